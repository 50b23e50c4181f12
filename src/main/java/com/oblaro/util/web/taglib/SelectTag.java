package com.oblaro.util.web.taglib;

import com.oblaro.util.web.UIElement;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Superclass for custom select options tag with single selection.
 * It has no multiple and so no multiple='multiple' attribute.
 * Inheriting tags must implement setOptions(JspWriter) method.
 * 
 */
public abstract class SelectTag extends TagSupport {

    protected String name;
    protected String attrs;
    protected String first;
    /**
     * Defaults to 0 until setSelected is called, so any element whose getID() is 0 is then marked
     * selected.
     */
    protected short selected;

    /**
     * Gets parameter name under which it will be submited to server.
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
     * Returns raw ID of selected option (if set).
     * @return raw ID of selected option (if set) (String).
     */
    public String getSelected() {
        // Returns "0" when no selection was ever set.
        return Short.toString(this.selected);
    }
    
    /**
     * Sets raw ID of selected option.
     * @param selected as raw ID of selected option (String).
     */
    public void setSelected(final String selected)
            throws NumberFormatException {
        // Throws NumberFormatException for null, non-numeric or out-of-range text, e.g. "40000",
        // which exceeds the short maximum 32767.
        this.selected = Short.parseShort(selected);
    }
    
    /**
     * Returns First option, which will be written to 
     * select list. 
     * @return First option, which will be written to 
     * select list (String).
     */
    public String getFirstOption() {
        return this.first;
    }
    
    /**
     * Sets first option, which will be written to 
     * select list (this option has ID as 0 value).
     * Default value of option is null ("no message").
     * @param option as textual message of first option (String).
     */
    public void setFirstOption(final String option) {
        this.first = option;
    }

    /**
     * Tag client calls this method when starting tag handling.
     * Writes the select element and invokes callback setOptions which is
     * implemented in subclasses.
     * @return evaluation flags (int).
     * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
     */
    public int doStartTag() throws JspException {
        JspWriter out = super.pageContext.getOut();
        //construct this html tag
        try {
            // name and attrs are written verbatim, with no escaping, so attrs must already be
            // well-formed attribute text.
            out.print("<select ");
            if (this.name != null) {
                out.print("name='");
                out.print(this.name);
                out.print('\'');
            }
            if (this.attrs != null) {
                out.print(' ');
                out.print(this.attrs);
            }
            out.print('>');
            // Subclasses write every option here. Any exception they throw is turned into a
            // JspTagException below.
            setOptions(out);
            out.print("</select>");
            return SKIP_BODY;
        } catch (Exception e) {
            // The stack trace goes to standard error, because the rethrown JspTagException keeps
            // only e.toString().
            e.printStackTrace();
            throw new JspTagException(e.toString());
        }
    }

    /**
     * Internal fitted callback for filling option elements.
     * Needs to be called in doStartTag at appropriate time.
     * 
     * @param out as JspWriter using to write content (JspWriter).
     * @param e as elements to write as &lt;option&gt;, it are cached (UIElement[]).
     * @throws Exception to covers other exceptions.
     */
    protected void setOptions(final JspWriter out, final UIElement[] e)
            throws Exception {
        // The first option always has value '0' and is never marked selected, even when selected
        // is 0. Its text is printed verbatim.
        if (this.first != null) {
            out.print("<option value='0'>");
            out.print(this.first);
            out.print("</option>");
        }
        // Unlike the multiple-select version, e must be non-null here. An empty array writes only
        // the first option, if one is set.
        for (int i = 0; i < e.length; i++) {
            out.print("<option value='");
            out.print(e[i].uiID());
            // Matching uses the raw short getID(), while the submitted value is uiID(). At most
            // one option matches unless IDs repeat.
            if (e[i].getID() == this.selected)
                out.print("' selected='selected'>");
            else
                out.print("'>");
            out.print(e[i].uiName());
            out.print("</option>");
        }
    }

    /**
     * Callback for methods implementing abstract behaviour in
     * subclasses. When called, it writes all tags between select
     * and /select (escape connection between these tags and java
     * code).
     * @param out as JspWriter using to write content (JspWriter).
     * @throws Exception to covers other exceptions.
     */
    protected abstract void setOptions(final JspWriter out) throws Exception;

}
