/*
 * Deletes stored data inside a date interval in two requests, the second confirming the first. On
 * the first post, handle parses the dates, keeps the form under session attribute "q" and forwards
 * to the confirmation page, with a message chosen by which dates are open. On the answer, the
 * inherited remove reads "q" back; on "Y" it calls actualRemove on that stored form. actualRemove
 * deletes the rows, records the count, keeps the form under "r" for the result page and logs the
 * event. Each handle runs under the global read lock and the client read lock.
 */
package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.WebManager;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.exception.InvalidDateException;
import com.oblaro.cachalot.uiu.model.DateInterval;
import com.oblaro.util.StringUtils;
import com.oblaro.util.web.Form;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.WebEngine;
import com.oblaro.util.web.exception.ParamErrorException;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

public class RemoveDataForm extends RemovableForm
 implements WebConstants {
    private DateInterval interval;
    /**
     * Stays -1 until actualRemove runs, so msgDataRemoved shows -1 if it is called before any
     * removal.
     */
    private long rowsRemoved;
    private boolean removed=false;


/** Parameter indexes */
    private final static byte DATE_FROM=0;
    private final static byte DATE_TO=1;
/** Parameters required for a form to be complete */
    private final static byte[] PARAM_REQ={1,1};
/** Packet parameter names */
    private static final String[] PARAM={"ad0","ad1"};


/**
 * The constructor.
 *
 * @param page the page context
 */
    public RemoveDataForm(PageContext page) {
        super(page);
        rowsRemoved=-1;
    } // constructor


/**
 * Initializes the view data for the removal result.
 */
    public void initRemovedView() {
        prepareView();
        lockClientForRead();
    } // initRemovedView


/**
 * Does data removal packet processing.
 *
 * @return <code>true</code> if the packet was handled
 *
 * @throws IOException May be thrown depending on the server environment
 * @throws SQLException Database error
 * @throws ServletException Servlet error
 * @throws DemoException The function has been disabled
 * @throws ParamException If data is invalid
 */
    public boolean handle()
     throws IOException, SQLException, ServletException, DemoException,
      ParamException, InvalidDateException {
        if(!prepareHandler())
            return false;
        try {
            handleLock();
            // Drops any earlier result before this packet is processed, so an old row count is not
            // shown again.
            session.removeAttribute("r");
            PostData mp=PostData.getPostData("v",request);
            // True once a confirmation answer has been answered with a redirect; false after any
            // pending "q" has been dropped, so a fresh date submission goes on to parsing.
            if(remove(mp))
                return true;
            assembleModel(mp);
            // The stored form, holding the parsed interval, is what the next answer's remove call
            // acts on.
            session.setAttribute("q",this);
            pageContext.forward("/WEB-INF/confirm.jsp");
            return true;
        }
        finally {
            handleUnlock();
        } // finally
    } // handle


    public String urlHandler() {
        return url(getHandlerURL(),false);
    }

    public String urlViewRedirect() {
        return url("data.removed.jsp",true);
    }

    /**
     * Because convertID always gives 0, id stays 0, and the inherited URL is plain
     * "data.remove.jsp" with redirect flags set.
     */
    public String urlViewRedirectOrig() {
        return super.urlViewRedirect();
    }



    public String msgConfirmRemove() {
        String s;
        // A null end means an open end; for example, a set from with a null to selects
        // "confirm.remove.data.from". Both formatted dates are always passed, as pattern arguments
        // 0 and 1.
        if(interval.from==null&&interval.to==null)
            s=msg("confirm.remove.data.all");
        else if(interval.to==null)
            s=msg("confirm.remove.data.from");
        else if(interval.from==null)
            s=msg("confirm.remove.data.to");
        else
            s=msg("confirm.remove.data.interval");
        
        try {
            return StringUtils.formatPatternNAP(s,new String[]{
             "<em>"+client.formatDate(interval.from)+"</em>",
             "<em>"+client.formatDate(interval.to)+"</em>"});
        }
        catch(SQLException sqle) {
            // This override declares no checked exceptions, so formatting failures are rethrown
            // unchecked, carrying only their text.
            throw new RuntimeException(sqle.toString());
        }
        catch(ParamInvalidException pie) {
            throw new RuntimeException(pie.toString());
        }
    } // msgConfirmRemove


    public String msgConfirmRemoveNote() {
        return "";
    }

    public String msgDataRemoved() {
        return StringUtils.formatPatternNAP(msg("data.removed"),
         new String[]{"<em>"+String.valueOf(rowsRemoved)+"</em>"});
    }


      /* Static */


    public static String parFromDate() {
        return PARAM[DATE_FROM];
    }

    public static String parToDate() {
        return PARAM[DATE_TO];
    }


      /* Model */


    public boolean isDataRemoved() {
        return removed;
    }


      /* Overrides */


    protected String getFormName() {
        return removed?"data.removed":"data";
    } // getFormName


    protected byte canAccess() {
        return 3;
    } // canAccess


    protected void assembleModel(PostData packet)
     throws SQLException, ParamException, InvalidDateException {
        String[] is=Form.checkParameters(packet,PARAM,PARAM_REQ,null);
        // Either end may come back null, and the checks below and msgConfirmRemove treat null as
        // an open end.
        interval=new DateInterval(client.getDateTimeIn(),is[0],is[1]);
// Both timestamps exist, but the order is invalid
        if(interval.from!=null&&interval.to!=null&&interval.from.after(interval.to))
            throw new ParamErrorException("data.dates");
    } // assembleModel

    
    /**
     * Always 0; this form identifies its target by the interval, not by an id.
     */
    protected short convertID(String s) {
        return 0;
    }

    protected String getViewURL() {
        return "data.remove.jsp";
    }
    
    protected String getHandlerURL() {
        return "data.remove.jsp";
    }

    protected void actualRemove() throws SQLException {
        rowsRemoved=db.removeData(interval);
        removed=true;
        // Kept for the result page; handle and prepareModel both drop "r" again before new work.
        session.setAttribute("r",this);
        log.logDataRemoved(interval,WebEngine.makePretty(client.getUsername(),
         request.getRemoteHost()));
    } // actualRemove


    protected String getModelName() {
        return null;
    }

    /**
     * Empty, because this class's handle never calls store.
     */
    protected void store() {
    }


      /* Locking */


    protected void handleLock() {
        // The global lock is taken before the client lock, and handleUnlock releases them in
        // reverse order.
        WebManager.globalSync.lockForRead();
        lockClientForRead();
    }
    
    protected void handleUnlock() {
        unlockClientAfterRead();
        WebManager.globalSync.unlockAfterRead();
    }


    protected void prepareModel() {
// Dropping a previous removal result
        session.removeAttribute("r");
    }


}
