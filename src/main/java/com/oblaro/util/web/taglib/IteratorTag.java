package com.oblaro.util.web.taglib;

import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Iteration tag used to fill HTML elements (like teh form tags) with
 * Java <code>Iterator</code>. Example: 
 * {@literal <iterator for='iterator'>.......</iterator> }
 * Of course, Iterator must be a <code>PageContext</code> <b>attribute</b>.
 * 
 */
public class IteratorTag extends BodyTagSupport {

    private Iterator iterator;
    private String forName;

    /**
     * Interprets attribute which points to object.
     */
    public String getFor() {
        return this.forName;
    }

    /**
     * Sets object from attribute which will be used while generating
     * HTML.
     * @param name as name of object to be retrieved from
     * <code>javax.servlet.jsp.pageContext</code> (String).
     */
    public void setFor(final String name) {
		this.forName = name;
    }

    /**
     * Just retrieves specified iterator and skips body if there is no
     * element in Iterator.
     * @return  SKIP_BODY if iterator is empty, EVAL_BODY_INCLUDE otherwise (int).
     */
    public int doStartTag() throws JspException {
        // Reads the attribute from page scope only. A non-Iterator attribute there causes a
        // ClassCastException. A missing or empty one skips the body.
        this.iterator = (Iterator) this.pageContext.getAttribute(getFor());
        if (iterator == null || !iterator.hasNext()) return SKIP_BODY;
        // The element is consumed but not exposed, so the body runs once per element. With 3
        // elements the body runs three times.
        iterator.next();
        return EVAL_BODY_INCLUDE;
    }

    /**
     * If Iterator has more elements, advances it and evaluates the body again.
     * @return tag evaluation flags (int).
     */
    public int doAfterBody() throws JspException {
        if (iterator.hasNext()) {
            iterator.next();
            // EVAL_BODY_TAG asks the container to evaluate the body again.
            return EVAL_BODY_TAG;
        }
        // Clears both fields once the iterator is exhausted, so the for attribute must be set
        // again before the handler is reused.
        release();
        return SKIP_BODY;
    }

    /**
     * Deallocated supported attributes of this class.
     */
    public void release() {
        this.forName = null;
        this.iterator = null;
    }

}
