/*
 * Tag whose body is never rendered, because doStartTag always returns SKIP_BODY.
 */
package com.oblaro.cachalot.uiu.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class DemoTag extends BodyTagSupport {

    public int doStartTag() throws JspException {
        return SKIP_BODY;
    }
}
