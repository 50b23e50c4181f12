/*
 * Conditional tag that loads state rows for the page's StateForm and shows its body only when
 * there are any. The type attribute chooses active sessions or unpaid ones ("ready"). Both are
 * limited to the last N hours given by the Client's state preset. The rows are stored in the form
 * for the body to read. Any failure, an unknown type included, becomes a JspException carrying
 * only its message.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.form.StateForm;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class StateTag extends BodyTagSupport
                      implements GlobalVariables
{

    private String type;

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public int doStartTag()
        throws JspException
    {
        try {
            // The one-argument getAttribute looks in page scope, so the form must be stored there
            // under "form".
            StateForm form = (StateForm)pageContext.getAttribute("form");
            short lastNHours = form.getClient().getStatePreset()
                .getLastNHours();
            ArrayList rows;
            if (type.equals("active"))
                rows = db.getActiveSessionsState(lastNHours);
            else if (type.equals("ready"))
                rows = db.getUnpaidSessionsState(lastNHours);
            else
                throw new IllegalArgumentException(
                    "'type' argument must be 'active' or 'ready'");
            // release clears type once the rows are fetched, so each use must set type again.
            release();

            // An empty list skips the body and leaves the form's rows unchanged.
            if (rows.size() == 0)
                return SKIP_BODY;

            form.setStateRows(rows);
            return EVAL_BODY_INCLUDE;
        } catch (Exception e) {
            throw new JspException(e.getMessage());
        }
    }

    public void release() {
        type = null;
    }
}
