/*
 * Builds a select of four date input types whose values are 0 to 3. Each label is the session
 * Client's text for "datetime.in.date." followed by the value, from "datetime.in.date.0" to
 * "datetime.in.date.3".
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Client;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.util.web.UIElement;
import com.oblaro.util.web.taglib.SelectTag;

import javax.servlet.jsp.JspWriter;

public class DateInTypeTag extends SelectTag
                           implements WebConstants
{

    protected void setOptions(JspWriter out)
        throws Exception
    {
        Client u = (Client)pageContext.getSession().getAttribute("u");

        UIElement[] options = new UIElement[4];
        // The byte counter is both the array index and the option value, so option 2 sits at index
        // 2 with value 2.
        for (byte type = 0;
             type < 4;
             type++)
            options[type] = new UIElement((short)type,
                u.getString("datetime.in.date." + type));

        setOptions(out, options);
    }
}
