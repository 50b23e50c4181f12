/*
 * Builds a select of three precision choices, values 0, 1 and 2. Each is labelled with its own
 * number as text, so value 2 shows "2".
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.util.web.UIElement;
import com.oblaro.util.web.taglib.SelectTag;

import javax.servlet.jsp.JspWriter;

public class PrecisionTag extends SelectTag {

    protected void setOptions(JspWriter out)
        throws Exception
    {
        UIElement[] options = new UIElement[3];
        for (byte i = 0; i < 3; i++)
            options[i] = new UIElement((short)i, Byte.toString(i));
        setOptions(out, options);
    }
}
