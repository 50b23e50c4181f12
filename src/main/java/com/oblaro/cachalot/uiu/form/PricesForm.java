/*
 * Lets a user view and change the four stored prices: prepareModel loads them from the database,
 * and the ui methods render them with a fixed dot-separated format. handle takes a posted packet
 * from the "v" post data and holds the global change lock while it works. It parses and checks all
 * four values in assembleModel, writes them with store, and then redirects back to the view. The
 * difference is kept as a whole number of hundredths, so parsing multiplies it by 100 and display
 * divides it by 100.
 */
package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.Log;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.WebManager;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.model.Prices;
import com.oblaro.util.web.Form;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.WebEngine;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

/**
 * Handles the prices form.
 */
public class PricesForm extends AncestorForm
 implements WebConstants,GlobalVariables
{
    /**
     * Holds the database copy after prepareModel, and the posted copy once assembleModel has
     * accepted all four values; every ui method reads from it.
     */
    private Prices prices;


/** Parameter indexes */
    private static final byte HOUR=0;
    /**
     * Indexes into PARAM and PARAM_LEN and into the array from Form.checkParameters; for example,
     * TRIN=1 picks "ap1" with length 10.
     */
    private static final byte TRIN=1;
    private static final byte TROUT=2;
    private static final byte DIFF=3;
/** Parameter lengths */
    private static final short[] PARAM_LEN={10,10,10,10};
/** Parameters required for a form to be complete */
    public static final byte[] PARAM_REQ={2,2,2,2};
/** Packet parameter names */
    public static final String[] PARAM={"ap0","ap1","ap2","ap3"};
    

/**
 * The constructor.
 *
 * @param page the page context
 */
    public PricesForm(PageContext page) {
        super(page);
    } // constructor


    public String urlView() {
        return url("prices.jsp",false);
    }

    public String urlViewRedirect() {
        return url("prices.jsp",true);
    }
    
    public String urlHandler() {
        return url("prices.jsp",false);
    }


/**
 * Does prices packet processing.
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
            // The unlock in finally runs even when parsing, storing or redirecting throws, so a
            // rejected packet never leaves the global change lock held.
            handleLock();
            assembleModel(PostData.getPostData("v",request));
            store();
            // A redirect is sent only after store returns, so a failed write never reaches the
            // view redirect.
            response.sendRedirect(urlViewRedirect());
            return true;
        }
        finally {
            handleUnlock();
        } // finally
    } // handle


      /* Wrappers */

// UI

    public String uiHour() {
        // The pattern "#.###" with English symbols gives a dot separator, at most three fraction
        // digits and no trailing zeros; for example, 2.5 prints as "2.5".
        return format.format(prices.getHourPrice());
    }

    public String uiInTraffic() {
        return format.format(prices.getInTrafficPrice());
    }

    public String uiOutTraffic() {
        return format.format(prices.getOutTrafficPrice());
    }

    public String uiDifference() {
        // Converts stored hundredths back to units; for example, 1250 becomes 12.5f and prints
        // "12.5".
        return format.format(prices.getDifference()/100.0f);
    }


// Static

    public static String parHour() {
        return PARAM[HOUR];
    }
    
    public static String parInTraffic() {
        return PARAM[TRIN];
    }

    public static String parOutTraffic() {
        return PARAM[TROUT];
    }

    public static String parDifference() {
        return PARAM[DIFF];
    }

    public static short maxHour() {
        return PARAM_LEN[HOUR];
    }

    public static short maxInTraffic() {
        return PARAM_LEN[TRIN];
    }

    public static short maxOutTraffic() {
        return PARAM_LEN[TROUT];
    }

    public static short maxDifference() {
        return PARAM_LEN[DIFF];
    }


      /* Inheritance */


    protected String getFormName() {
        return "prices";
    }

    protected byte canAccess() {
        return 3;
    }


    protected void prepareModel() throws SQLException {
        prices=db.getPrices();
    }

    protected void assembleModel(PostData packet)
     throws SQLException, ParamException {
        // The code reads index i of the result as the text for PARAM[i], so is[0] is the hour
        // price and is[3] is the difference.
        String[] is=Form.checkParameters(packet,PARAM,PARAM_REQ,PARAM_LEN);
        float f;

        try {
            // Negative values, "NaN" and "Infinity" all fail this check; they, like unparsable
            // text, are rethrown as ParamInvalidException carrying the parameter name and the raw
            // text.
            if((f=Float.parseFloat(is[0]))<0 || !Float.isFinite(f))
                throw new NumberFormatException();
        }
        catch(NumberFormatException nfe) {
            throw new ParamInvalidException(parHour(),is[0]);
        }

        float in;

        try {
            if((in=Float.parseFloat(is[1]))<0 || !Float.isFinite(in))
                throw new NumberFormatException();
        }
        catch(NumberFormatException nfe) {
            throw new ParamInvalidException(parInTraffic(),is[1]);
        }

        float out;

        try {
            if((out=Float.parseFloat(is[2]))<0 || !Float.isFinite(out))
                throw new NumberFormatException();
        }
        catch(NumberFormatException nfe) {
            throw new ParamInvalidException(parOutTraffic(),is[2]);
        }

        int diff;
        
        try {
            // Scales to hundredths and truncates toward zero; for example, "12.5" becomes 1250 and
            // "0.019" becomes 1.
            if((diff=(int)(Float.parseFloat(is[3])*100.f))<0)
                throw new NumberFormatException();
        }
        catch(NumberFormatException nfe) {
            throw new ParamInvalidException(parDifference(),is[3]);
        }
        // The model is replaced only after all four values have passed, so a rejected packet
        // leaves the earlier prices in place.
        prices=new Prices(f,in,out,diff);
    } // assembleModel


    protected void store() throws SQLException, DemoException {
        db.setPrices(prices);
        // Logged only after setPrices returns, naming the user and remote host.
        log.logEvent(Log.SYSTEM,WebEngine.makePretty(client.getUsername(),request.
         getRemoteHost())+" changed prices");
    } // store


    protected void handleLock() {
        WebManager.globalSync.lockForChange();
    }
    
    protected void handleUnlock() {
        WebManager.globalSync.unlockAfterChange();
    }


// Fields

/** Decimal format */
    private final DecimalFormat format=new DecimalFormat("#.###",
     new DecimalFormatSymbols(new Locale("en","")));

} // class PricesForm
