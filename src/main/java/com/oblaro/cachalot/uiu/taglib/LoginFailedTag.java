/*
 * Conditional tag: its body is included only while the session has a non-null attribute "t", and
 * skipped otherwise.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.WebConstants;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class LoginFailedTag extends BodyTagSupport
                            implements WebConstants
{

    public int doStartTag()
        throws JspException
    {
        boolean failed =
            pageContext.getSession().getAttribute("t") != null;
        return failed ? EVAL_BODY_INCLUDE : SKIP_BODY;
    }
}
