/*
 * Fills a select list with all users from the shared db handle, preceded by a first option
 * labelled with the session user's "card.user.createNew" string.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Client;
import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.util.web.taglib.SelectTag;

import javax.servlet.jsp.JspWriter;

/**
 * Users list tag
 */
public class UsersTag extends SelectTag
{
    protected void setOptions(final JspWriter jout)
        throws Exception
    {
        Client u = (Client) pageContext.getSession().getAttribute("u");        
        setFirstOption( u.getString("card.user.createNew") );
        setOptions( jout, GlobalVariables.db.getUsers() );
    }
}
