/*
 * Builds a select of eight date output types whose values are 0 to 7, labelled by the session
 * Client's strings "datetime.out.date.0" to "datetime.out.date.7".
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Client;
import com.oblaro.util.web.UIElement;
import com.oblaro.util.web.taglib.SelectTag;

import javax.servlet.jsp.JspWriter;

public class DateOutTypeTag extends SelectTag {

    protected void setOptions(JspWriter out)
        throws Exception
    {
        Client u = (Client)pageContext.getSession().getAttribute("u");

        UIElement[] options = new UIElement[8];
        // i and type start together and step together, so each option's value equals its array
        // index.
        for (byte i = 0, type = 0;
             i < 8;
             i++, type++)
            options[type] = new UIElement((short)i,
                u.getString("datetime.out.date." + i));

        setOptions(out, options);
    }
}
