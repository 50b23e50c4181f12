/*
 * Builds a select of the three menu layouts, values 0, 1 and 2, labelled by the session Client's
 * "menu.list", "menu.icons" and "menu.combo" strings.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Client;
import com.oblaro.util.web.UIElement;
import com.oblaro.util.web.taglib.SelectTag;

import javax.servlet.jsp.JspWriter;

public class MenuTypesTag extends SelectTag {

    protected void setOptions(JspWriter out)
        throws Exception
    {
        Client u = (Client)pageContext.getSession().getAttribute("u");

        UIElement[] options = {
            new UIElement((short)0, u.getString("menu.list")),
            new UIElement((short)1, u.getString("menu.icons")),
            new UIElement((short)2, u.getString("menu.combo"))
        };
        setOptions(out, options);
    }
}
