package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.OperationConstants;
import com.oblaro.cachalot.uiu.OperationDB;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.WebManager;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.exception.InvalidInputException;
import com.oblaro.cachalot.uiu.model.Operation;
import com.oblaro.util.StringUtils;
import com.oblaro.util.web.ClientContext;
import com.oblaro.util.web.Form;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.View;
import com.oblaro.util.web.exception.ParamErrorException;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

/**
 * Handles the operation registration form.
 */
public class RegisterOperationForm extends AncestorForm
 implements Iterator,WebConstants,OperationConstants,GlobalVariables {
    /**
     * Null until prepareModel runs; after a successful store it holds the operation returned by
     * registerOperation.
     */
    private Operation o=null;

    /**
     * 0 means no operation was requested or the identifier could not be converted.
     */
    private byte id=0;
    /**
     * Stays -1 until a packet has been parsed.
     */
    private short count=-1;
/** <code>true</code> if an operation is available */
    private boolean hasOperation;
    private boolean registered=false;


/** Parameter indexes */
    private final static byte ID=0;
    private final static byte COUNT=1;
/** Parameter lengths */
    private static final short[] PARAM_LEN={-1,4};
    /**
     * assembleModel passes null instead of PARAM_LEN, so PARAM_LEN is read only through maxCount;
     * its 4 digits match MAX_COUNT.
     */
    private final static byte[] PARAM_REQ={2,2};
/** Packet parameter names */
    private static final String[] PARAM={"o0","do1"};

/** Minimum allowable count */
    private static final int MIN_COUNT=1;
/** Maximum allowable count */
    private static final int MAX_COUNT=9999;
    

/**
 * The constructor.
 *
 * @param page the page context
 */
    public RegisterOperationForm(PageContext page) {
        super(page);
    } // constructor


/**
 * Implements the superclass method.
 */
    protected String getFormName() {
        // The form name switches once registration succeeds, so the registered view uses its own
        // message keys.
        return !registered?"operation.register":"operation.registered";
    } // getFormName


/**
 * Implements the superclass method.
 */
    protected byte canAccess() {
        return 2;
    } // canAccess


/**
 * Implements the superclass method.
 */
    protected void prepareModel() throws SQLException {
// Dropping a previously registered operation
        session.removeAttribute("op");
// Reading the requested operation
        id=(byte)new OperationCard(pageContext).convertID(request.getParameter("id"));
        // Identifier 0 skips the lookup; both that case and a failed lookup fall through to a
        // blank Operation with hasOperation false, so the iterator yields nothing.
        if(id!=0)
            o=OperationDB.getInstance().getOperationByID(id);
        if(o==null) {
            o=new Operation();
            hasOperation=false;
        }
        else
            hasOperation=true;
    } // prepareModel


/**
 *
 * @throws SQLException Database error
 * @throws ParamInvalidException Invalid form parameter
 */
    protected void assembleModel(PostData packet)
     throws SQLException, ParamException {
        String[] is=Form.checkParameters(packet,PARAM,PARAM_REQ,null);
        id=(byte)new OperationCard(pageContext).convertID(is[ID]);
        // Identifier 0 is not validated and reaches store unchanged.
        if(id!=0)
            if(!OperationDB.getInstance().isValidOperationID(id))
                throw new ParamInvalidException(parID(),is[ID]);
        
        try {
            // Text outside the short range, such as "40000", also throws NumberFormatException and
            // gets the same error, and so does a count outside MIN_COUNT..MAX_COUNT.
            count=Short.parseShort(is[COUNT]);
            if(count<MIN_COUNT || count>MAX_COUNT)
                throw new NumberFormatException();
        }
        catch(NumberFormatException nfe) {
            throw new ParamInvalidException(parCount(),
             is[COUNT],MIN_COUNT,MAX_COUNT);
        }
    } // assembleModel


/**
 * Implements the superclass method.
 */
    protected void store()
     throws SQLException, DemoException, ParamInvalidException, ParamErrorException {
        try {
            // Any InvalidInputException from registration is reported under the single key
            // "doop.exceed".
            o=OperationDB.getInstance().registerOperation(client.
             getUsername(),id,count);
        }
        catch(InvalidInputException iie) {
            throw new ParamErrorException("doop.exceed");
        }
    } // store


/**
 * Implements the superclass method.
 */
    protected void handleLock() {
        // Registration takes only the read side of the global lock, unlike the price change.
        WebManager.globalSync.lockForRead();
    } // handleLock


/**
 * Implements the superclass method.
 */
    protected void handleUnlock() {
        WebManager.globalSync.unlockAfterRead();
    } // handleUnlock


/**
 * Does operation registration packet processing.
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
      ParamException {
        if(!prepareHandler())
            return false;
        try {
            handleLock();
            assembleModel(PostData.getPostData("v",request));
            store();
            // Set before the form goes into the session so that the redirected page sees
            // "operation.registered" as the form name.
            registered=true;
// Keeping the form for the registered view
            session.setAttribute("op",this);
            response.sendRedirect(urlRedistredRedirect());
            return true;
        }
        finally {
            handleUnlock();
        } // finally
    } // handle


/**
 * Initializes the view data.
 */
    public void initRegisteredView() {
        prepareView();
        lockClientForRead();
    } // initRegisteredView


    public String urlView() {
        return url("operation.jsp",false);
    }

    public String urlViewRedirect() {
        return url("operation.jsp",true);
    }
    
    public String urlRedistredRedirect() {
        return url("operation.registered.jsp",true);
    }

/**
 * Returns the handler URL with the operation
 * identifier parameter added.
 *
 * @return the bare URL
 *
 * @see #parID
 * @see #id
 */
    public String urlHandler() {
        StringBuffer sb=new StringBuffer("operation.jsp");

        // The identifier is always appended, as 0 when none is set.
        sb.append("?").append(parID()).append("=").append(id);

        return url(sb.toString(),false);
    } // urlHandler


// UI and result

    public String uiID() {
        return o.uiID();
    }

    public String uiName() {
        return o.uiName();
    }

    public String uiDescr() {
        return View.ui(o.getDescr());
    }

    public String uiPrice() {
        return NumberFormat.getInstance(((ClientContext)client).getLocale()).
         format(o.getPrice());
    }

    public String uiAmount() {
        // Price times count in the client's locale with up to three decimals, e.g. 2.5 times 4
        // gives "10".
        return new DecimalFormat("#.###",new DecimalFormatSymbols(
         ((ClientContext)client).getLocale())).format(o.getPrice()*count);
    }


// Static

    public static String parID() {
        return PARAM[ID];
    }

    public static String parCount() {
        return PARAM[COUNT];
    }

    public static short maxCount() {
        return PARAM_LEN[COUNT];
    } // maxCount


    public String msgOperationRegistered() {
        return StringUtils.formatPatternNAP(msg("operation.registered"),
         new String[]{"<em>"+uiName()+"</em>",uiAmount()});
    }


      /* Iterator */


    public boolean hasNext() {
        return hasOperation;
    }
    
// One iteration step
    public Object next() {
        if(!hasNext())
            throw new NoSuchElementException();
        // Clearing the flag makes this a one-element iterator: the operation is returned once and
        // hasNext is false afterwards.
        hasOperation=false;
        return o;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
