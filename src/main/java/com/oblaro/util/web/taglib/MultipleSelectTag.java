package com.oblaro.util.web.taglib;

import com.oblaro.util.web.UIElement;

import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Superclass for custom select options tag with multiple selection.
 * It has the multiple='multiple' attribute. Like the
 * SelectTag, inheriting tags must implement setOptions(JspWriter) method.
 * 
 * @see SelectTag
 */
public abstract class MultipleSelectTag extends TagSupport {
    
    private static final boolean DEBUG = false;

    protected String name;
    protected String attrs;

    /**
     * Gets parameter name under which it will be submited to server side.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Name of submited parameter.
     * @param name as parameter name (String).
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Gets whole list of set attributes as one string.
     */
    public String getAttributes() {
        return this.attrs;
    }

    /**
     * Sets all additional attributes of the select element.
     * Example: <code>class='red' style='blue' title='text' </code>.
     * @param list as list of attributes for this element (String).
     */
    public void setAttributes(final String list) {
        this.attrs = list;
    }

    /**
     * Tag client calls this method when starting tag handling.
     * Writes the select element and invokes callback setOptions which is
     * implemented in subclasses.
     * @return evaluation flags (int).
     * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
     */
    public final int doStartTag() throws JspException {
        JspWriter out = super.pageContext.getOut();
        //construct this html tag
        try {
            // name and attrs are printed as given, with no escaping. attrs must already be valid
            // attribute text, e.g. "class='red' title='x'".
            out.print("<select multiple='multiple'");
            if (name != null) {
                out.print(" name='");
                out.print(name);
                out.print('\'');
            }
            if (attrs != null) {
                out.print(' ');
                out.print(attrs);
            }
            out.print('>');
            // Subclass output lands between the tags. Any exception it throws is rethrown as a
            // JspTagException that carries only e.toString().
            setOptions(out);
            out.print("</select>");
            // SKIP_BODY means the tag's body content is never evaluated.
            return SKIP_BODY;
        } catch (Exception e) {
            throw new JspTagException(e.toString());
        }
    }

    /**
     * Internal callback for filling option elements.
     * Called from doStartTag at appropriate time.
     * 
     * @param out as JspWriter using to write content (JspWriter).
     * @param e as elements to write as &lt;option&gt;, it are cached (UIElement[]).
     * @param selected as set of raw numbers that identifies selected
     * elements (Set).
     * @throws Exception to covers other exceptions.
     */
    protected void setOptions(JspWriter out, UIElement[] e, Set selected)
            throws Exception {
        // A null or empty array still yields one empty option, so the select element is never left
        // without children.
        if(e == null || e.length == 0) {
            out.print("<option />");
        } else {
            for (int i = 0, l = e.length; i < l; i++) {
                out.print("<option value='");
                // The submitted value is uiID(), while selection is matched on the raw getID().
                out.print(e[i].uiID());
                // The set may hold Short or Byte keys, and Short 5 does not equal Byte 5, so both
                // forms are tried. The byte cast wraps: raw 300 becomes 44, so a Byte 44 in the
                // set also selects raw 300. selected must be non-null when there are elements.
                short raw = e[i].getID();
                if(!selected.contains(new Short(raw)) &&
                     !selected.contains(new Byte((byte) raw)))
                    out.print("'>");
                else out.print("' selected='selected'>");
                out.print(e[i].uiName());
                out.print("</option>");
            }
        }
    }

    /**
     * Callback for methods implementing abstract behaviour in
     * subclasses. When called, it writes all tags between &lt;select&gt;
     * and &lt;/select&gt; (escape connection between these tags and java
     * code).
     * @param out as JspWriter using to write content (JspWriter).
     * @throws Exception to covers other exceptions.
     */
    protected abstract void setOptions(JspWriter out)
            throws Exception;

}
