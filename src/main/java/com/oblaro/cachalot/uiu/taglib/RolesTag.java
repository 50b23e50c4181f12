/*
 * Builds a select of four roles, values 0 to 3 for none, user, observer and admin, labelled by the
 * session Client's "role.none", "role.user", "role.observer" and "role.admin" strings.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Client;
import com.oblaro.util.web.UIElement;
import com.oblaro.util.web.taglib.SelectTag;

import javax.servlet.jsp.JspWriter;

public class RolesTag extends SelectTag {

    protected void setOptions(JspWriter out)
        throws Exception
    {
        Client u = (Client)pageContext.getSession().getAttribute("u");

        UIElement[] options = {
            new UIElement((short)0, u.getString("role.none")),
            new UIElement((short)1, u.getString("role.user")),
            new UIElement((short)2, u.getString("role.observer")),
            new UIElement((short)3, u.getString("role.admin"))
        };
        setOptions(out, options);
    }
}
