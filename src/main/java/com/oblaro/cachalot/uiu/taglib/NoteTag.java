/*
 * Shows its body only when the session Client's preferences enable notes and the message attribute
 * is unset or non-empty; an empty message hides the body.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Client;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class NoteTag extends BodyTagSupport {

    private String message = null;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int doStartTag() throws JspException {
        try {
            Client u = (Client)pageContext.getSession().getAttribute("u");

            if (u.getPrefs().getShowNotes() &&
                (message == null || message.length() > 0))
                return EVAL_BODY_INCLUDE;

            return SKIP_BODY;
        } finally {
            /* Lose the reference so that we don't hold on to it. */
            message = null;
        }
    }
}
