/*
 * Tag that always includes its body, unlike DemoTag, which always skips it.
 */
package com.oblaro.cachalot.uiu.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class NotDemoTag extends BodyTagSupport {

    public int doStartTag() throws JspException {
        return EVAL_BODY_INCLUDE;
    }
}
