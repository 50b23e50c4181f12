/*
 * Renders a multiple select of the operations from OperationDB. As a second argument it passes the
 * operations of the session's "po" OperationsPreset for one username. That username comes from the
 * Client in request attribute "q".
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Client;
import com.oblaro.cachalot.uiu.OperationConstants;
import com.oblaro.cachalot.uiu.OperationDB;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.model.OperationsPreset;
import com.oblaro.util.web.taglib.MultipleSelectTag;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class OperationsMultipleTag extends MultipleSelectTag
                                   implements WebConstants, OperationConstants
{

    protected void setOptions(JspWriter out)
        throws Exception
    {
        // The Client is read from request scope under "q", not from the session's "u" as the other
        // tags here do.
        Client u = (Client)pageContext.getAttribute("q", PageContext.REQUEST_SCOPE);
        OperationsPreset preset = (OperationsPreset)pageContext.getAttribute(
            "po", PageContext.SESSION_SCOPE);
        setOptions(out, OperationDB.getInstance().getOperations(),
            preset.getOperations(u.getUsername()));
    }
}
