/*
 * Fills a select list with the traffic presets of the session user "u", fetched through the shared
 * db handle.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Client;
import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.util.web.taglib.SelectTag;

import javax.servlet.jsp.JspWriter;

public class TrafficPresetsTag extends SelectTag
    implements GlobalVariables
{
    protected void setOptions(final JspWriter jout)
        throws Exception
    {
        // Without a session attribute "u", u is null and getUsername throws.
        Client u = (Client) pageContext.getSession().getAttribute("u");        
        setOptions( jout, db.getTrafficPresets(u.getUsername()) );
    }
}
