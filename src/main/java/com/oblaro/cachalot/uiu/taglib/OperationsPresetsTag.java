/*
 * Fills a select with the operations presets that OperationDB returns for the username of the
 * session's Client.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Client;
import com.oblaro.cachalot.uiu.OperationDB;
import com.oblaro.util.web.taglib.SelectTag;

import javax.servlet.jsp.JspWriter;

public class OperationsPresetsTag extends SelectTag {

    protected void setOptions(JspWriter out)
        throws Exception
    {
        Client u = (Client)pageContext.getSession().getAttribute("u");
        setOptions(out, OperationDB.getInstance()
            .getOperationsPresets(u.getUsername()));
    }
}
