/*
 * Fills a select with the groups from WebManager.getDB().getGroups() and hands them unchanged to
 * SelectTag's setOptions.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.WebManager;
import com.oblaro.util.web.taglib.SelectTag;

import javax.servlet.jsp.JspWriter;

public class GroupsTag extends SelectTag {

    protected void setOptions(JspWriter out)
        throws Exception
    {
        setOptions(out, WebManager.getDB().getGroups());
    }
}
