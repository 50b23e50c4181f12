/*
 * Renders a host select: the list from getHosts goes to SelectTag, after a leading option whose
 * label comes from the session Client's "card.host.createNew" string.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Client;
import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.util.web.taglib.SelectTag;

import javax.servlet.jsp.JspWriter;

public class HostsTag extends SelectTag {

    protected void setOptions(JspWriter out)
        throws Exception
    {
        /* First option offers creating a new host. */
        Client c = (Client)pageContext.getSession().getAttribute("u");
        // The leading option is set before the host list is passed to setOptions.
        setFirstOption(c.getString("card.host.createNew"));

        setOptions(out, GlobalVariables.db.getHosts());
    }
}
