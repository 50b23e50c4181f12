/*
 * Fills a select with locales from getLocales, which is given the session's Client from attribute
 * "u" rather than returning one fixed list.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Client;
import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.util.web.taglib.SelectTag;

import javax.servlet.jsp.JspWriter;

public class LocalesTag extends SelectTag
                        implements WebConstants
{

    protected void setOptions(JspWriter out)
        throws Exception
    {
        Client u = (Client)pageContext.getSession().getAttribute("u");
        setOptions(out, GlobalVariables.db.getLocales(u));
    }
}
