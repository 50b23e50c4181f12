package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.WebManager;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.exception.NoFreeUINException;
import com.oblaro.util.StringUtils;
import com.oblaro.util.web.Form;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.View;
import com.oblaro.util.web.exception.ParamDistortedException;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

/**
 * Custom forms having <i>Remove ?</i> functionality extend this class.
 *
 */
public abstract class RemovableForm extends AncestorForm
 implements WebConstants,GlobalVariables {
    protected final static String PARAM_ID="id";
    /**
     * 0 means no object is selected; it decides the view URL query, the remove button state and
     * the submit label.
     */
    protected short id;


/**
 * All instances must be called with a page context.
 *
 * @param page the page context
 */
    protected RemovableForm(PageContext page) {
        super(page);
    } // RemovableForm


    protected String urlView(boolean redirect) {
        // With id 0 the view URL has no query string.
        if(id!=0) {
            StringBuffer sb=new StringBuffer(getViewURL());
            sb.append("?id=").append(id);
            return url(sb.toString(),redirect);
        }
        else
            return url(getViewURL(),redirect);
    } // urlView


/**
 * Does the removal confirmation packet processing.
 *
 * @return <code>true</code> if the packet was handled
 *
 * @throws IOException May be thrown depending on the server environment
 * @throws SQLException Database error
 * @throws ServletException Servlet error
 * @throws ParamException If data is invalid
 * @throws DemoException If the form can't be used in the demo version
 * @throws ParamDistortedException The parameter is distorted
 */
    public boolean handle()
     throws IOException, SQLException, ServletException, ParamException,
      DemoException, ParamDistortedException {
        if(!prepareHandler())
            return false;
        try {
            handleLock();
            PostData mp=PostData.getPostData("v",request);
            // Removal requests and confirmation answers are handled first; only a packet that is
            // neither is assembled and stored.
            if(handleRemove(mp))
                return true;

            assembleModel(mp);
            store();
            response.sendRedirect(urlViewRedirect());
            return true;
        }
        finally {
            handleUnlock();
        } // finally
    } // handle


/**
 * A portion of {@link #handle}.
 *
 * @param mp the post data
 *
 * @throws IOException May be thrown depending on the server environment
 * @throws SQLException Database error
 * @throws ServletException Servlet error
 * @throws ParamException If a model component was invalid
 * @throws DemoException If the operation is unavailable in the demo version
 *
 * @return <code>true</code> if removal was handled
 *
 * @see #handle
 */
    protected boolean handleRemove(PostData mp)
     throws IOException, SQLException, ServletException, ParamException,
      DemoException {
        if(remove(mp))
            return true;
        else {
            if(mp.getValue(parRemove())!=null) {
                // The identifier is taken from the same packet that pressed the remove button.
                id=convertID(mp.getValue(PARAM_ID));
                if(id==0)
                    response.sendRedirect(urlViewRedirect());
                else {
                    // The form is kept under "q" so that the confirmation page can show it and the
                    // answer can later run actualRemove on it.
                    session.setAttribute("q",this);
                    // Forward rather than redirect, so the confirmation page is rendered within
                    // this request.
                    pageContext.forward("/WEB-INF/confirm.jsp");
                }
                return true;
            }
        } // else

        return false;
    } // handleRemove


      /* Locking */


    protected void handleLock() {
        WebManager.globalSync.lockForChange();
    }
    
    protected void handleUnlock() {
        WebManager.globalSync.unlockAfterChange();
    }


    protected boolean remove(PostData mp)
     throws IOException, SQLException, ServletException, ParamException,
      DemoException {        
        // "q" is present only while a confirmation is pending.
        RemovableForm rf=(RemovableForm)session.getAttribute("q");
        if(rf==null) {
            // An answer that arrives with no pending confirmation removes nothing and only
            // redirects back to the posted object.
            if(mp.getValue(parRemoveAction())==null&&
             mp.getValue(parRemoveYes())==null&&
             mp.getValue(parRemoveNo())==null)
                return false;
            else {
                id=convertID(mp.getValue(PARAM_ID));
                response.sendRedirect(urlViewRedirect());
                return true;
            } // else
        } // if

        String action;
        // "Y" wins over "N", and both win over the "A" value; a missing "A" becomes "" and falls
        // through to regular processing.
        if(mp.getValue(parRemoveYes())!=null)
            action=parRemoveYes();
        else if(mp.getValue(parRemoveNo())!=null)
            action=parRemoveNo();
        else {
            action=mp.getValue(parRemoveAction());
            if(action==null)
                action="";
        } // else

        if(action.equals(parRemoveYes())) {
            // The stored form still holds the page context of the request that showed the
            // confirmation, so it gets the current one before removing.
            rf.setPageContext(pageContext);
            rf.actualRemove();
            try {
                // removeAttribute throws IllegalStateException on an invalidated session; it is
                // ignored so that the redirect still happens.
                session.removeAttribute("q");
            } // try
            catch(IllegalStateException ise) {
            }
            response.sendRedirect(urlViewRedirect());
            return true;
        } // if
        else if(action.equals(parRemoveNo())) {
            session.removeAttribute("q");
            // The identifier comes from the stored form, so "No" returns to the view of the object
            // that was offered for removal.
            id=rf.id;
            response.sendRedirect(urlViewRedirect());
            return true;
        } // else
        else {
// No removal answer, continuing with regular processing
            session.removeAttribute("q");
            // "q" has already been dropped, so a stale confirmation cannot be answered after
            // regular processing.
            return false;
        }
    } // remove


/**
 * Initializes the removal confirmation view.<br>
 *
 * The steps are taken in the following way:
 * <ul>
 * <li>set the page context</li>
 * <li>obtain client</li>
 * <li>lock client's data for read</li>
 * <li>access control</li>
 * <li>prepare view data</li>
 * <li>remove the post data session attribute</li>
 * </ul>
 *
 * @param page the page context
 */
    public void initConfirm(PageContext page) {
        setPageContext(page);
        client=obtainClient();
        lockClientForRead();
        accessControl();
        prepareView();
// Dropping any pending post data
        session.removeAttribute("v");
    } // initConfirm


      /* Action parameters */


/**
 * Returns the parameter name for action (form removal).
 *
 * @return the parameter name
 */
    public static String parRemove() {
        return "rm";
    }

/**
 * Returns the positive removal response parameter.
 *
 * @return the parameter name
 */
    public static String parRemoveYes() {
        return "Y";
    }

/**
 * Returns the negative removal parameter.
 *
 * Used as for {@link #parRemoveYes}.
 *
 * @return the parameter name
 */
    public static String parRemoveNo() {
        return "N";
    }

/**
 * Returns the action parameter.
 *
 * @return the parameter name
 */
    public static String parRemoveAction() {
        return "A";
    }

/**
 * Returns the "disabled" string if <code>id</code> isn't set.<br>
 *
 * See {@link com.oblaro.util.web.Form Form} documentation.
 *
 * @return the "remove" button state
 */
    public String uiRemove() {
        // Removal is disabled while no object is selected.
        return Form.isDisabled(id==0);
    }

/**
 * Returns the localized {@code create} or {@code update} form submit button
 * label based on {@link #id}.
 *
 * @return the submit button label
 *
 * @see #id
 */
    public String msgSubmit() {
        return id==0?msg("common.create"):msg("common.update");
    } // msgSubmit


      /* URLs */

    
    public String urlView() {
        return urlView(false);
    }

    public String urlViewRedirect() {
        return urlView(true);
    }

    public String urlHandler() {
        StringBuffer sb=new StringBuffer(getHandlerURL());
        // The handler URL always carries the identifier, 0 for an object not yet created.
        sb.append("?").append(PARAM_ID).append("=").append(id);
        return url(sb.toString(),false);
    } // urlHandler


      /* Messages */


/**
 * Returns the confirmation message to be placed in
 * all implementors' JSP files.
 *
 * @return the formatted message
 *
 * @throws SQLException Database error
 * @throws ParamInvalidException If the represented database object is unavailable
 */
    public String msgConfirmRemove()
     throws SQLException, ParamInvalidException {
        // The message key is built from the form name, so each subclass needs a "confirm.remove."
        // key of its own.
        return StringUtils.formatPatternNAP(msg("confirm.remove."+getFormName()),
         new String[]{"<em>"+View.ui(getModelName())+"</em>"});
    }
    
/**
 * Returns the confirmation note for the removal,
 * read from the resource bundle.
 *
 * @return the resource bundle string
 *
 * @see #msg(String)
 */
    public String msgConfirmRemoveNote() {
        return msg("confirm.remove."+getFormName()+".note");
   }


      /* Abstract methods */


/**
 * Converts and identifier from {@code String}
 * to {@code Number}.
 *
 * @param s the string
 *
 * @return the identifier or 0 if not convertible
 */
    protected abstract short convertID(String s);

/**
 * Removes the object from database.
 *
 * @throws SQLException Database error
 * @throws ParamException The object can't be removed
 */
    protected abstract void actualRemove()
     throws SQLException, ParamException;

/**
 * Stores the model data.
 *
 * @throws SQLException Database error
 * @throws ParamException Invalid form parameter
 * @throws DemoException Function disabled
 * @throws NoFreeUINException No more unique identifiers available
 * @throws ParamDistortedException The object can't be saved
 */
    protected abstract void store()
     throws SQLException, DemoException, ParamException, ParamDistortedException,
      NoFreeUINException;


/**
 * Returns the view URL.
 *
 * @return the URL
 */
    protected abstract String getViewURL();

/**
 * Returns the form handler URL.
 *
 * @return the URL
 */
    protected abstract String getHandlerURL();

/**
 * Returns the object identification name.<br>
 *
 * Return value is formatted using {@link View#ui(String)}
 * and then sent to JSP via the
 * {@link #msgConfirmRemove} method.
 *
 * @return the object identification string
 *
 * @throws SQLException Database error
 * @throws ParamInvalidException If the represented database object is unavailable
 */
    protected abstract String getModelName()
     throws SQLException, ParamInvalidException;

} // class RemovableForm
