/*
 * Renders a statistics result as an HTML table for a JSP tag. doStartTag reads the page attribute
 * "form" and the page writer into fields that every output helper uses. doOut then checks that the
 * apply parameter was sent and asks the subclass's getRows for the data. It prints a header row,
 * then numbered, striped data rows, with a spanning period heading before each period's rows when
 * the data is split by period.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.Statistics;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.exception.InvalidInputException;
import com.oblaro.cachalot.uiu.form.StatisticsForm;
import com.oblaro.util.web.View;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base class for the (all) statistics tags
 */
public abstract class StatisticsTag extends TagSupport
    implements WebConstants, GlobalVariables
{

    /**
     * Output stream
     */
    protected JspWriter out;

    /**
     * Set again from the page attribute "form" on every doStartTag; it supplies the request, the
     * header labels and message lookups.
     */
    protected StatisticsForm form;

    //---------------------------
    //--------- methods ---------
    //---------------------------
    
    public int doStartTag()
        throws JspException
    {
        // If the attribute is missing, form is null, and the NullPointerException raised in doOut
        // is wrapped as a JspException below.
        form = (StatisticsForm) super.pageContext .
            getAttribute( "form" );
        out = super.pageContext.getOut();

        // InvalidInputException propagates unchanged; any other failure, including SQL and I/O
        // errors, becomes a JspException that carries only the message, so the cause is dropped.
        try
        {
            doOut();
        }
        catch(InvalidInputException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new JspException( e.getMessage() );
        }
        
        // release() is reached only after doOut succeeds; SKIP_BODY means a body inside the tag is
        // never evaluated, so all output comes from doOut.
        release();
        return SKIP_BODY;
    }

    protected boolean isOutRequired()
    {
        // Only the presence of the apply parameter matters; an empty value still counts as
        // present.
        if( form.getRequest().getParameter(StatisticsForm.parApply()) == null )
            return false;
        return true;
    }

    /**
     * Returning null makes doOut print nothing at all, not even an empty table.
     */
    protected abstract Statistics getRows() throws SQLException,
        ParamInvalidException;

    //-------------------------------------
    protected void outTH(final String cont)
        throws IOException
    {
        out.print("<th>");
        // Cell text goes through View.ui, while the surrounding tags are printed literally.
        out.print( View.ui(cont) );
        out.print("</th>");
    }
    protected void outTD(final String cont)
        throws IOException
    {
        out.print("<td>");
        out.print( View.ui(cont) );
        out.print("</td>");
    }
    
    /**
     * Any of the three early returns (no apply parameter, no headers, null rows) leaves the page
     * without a table.
     */
    protected void doOut()
        throws SQLException, IOException, ParamInvalidException
    {
        //---------  check ---------
        if( ! isOutRequired() )
            return;
        
        // Each data row is read for exactly headers.length cells, so the header count fixes the
        // column count.
        final String[] headers = form.getHeaders();
        if( headers . length == 0 )
            return;

        Statistics rows = getRows();
        if( rows == null )
            return;
        
        final boolean periodOn = rows.isPeriodOn();
        final int length = headers . length;

        //---------  table  ---------
        //---------  header ---------
        out.print("<table><tr class='sf'>");
        // The extra first column holds the running row number, which is why period headings span
        // length+1 columns.
        outTH(form.msg("stat.column.number"));
        
        for(byte i=0; i<length; i++)
        {
            outTH(headers[i]);
        }
        out.print("</tr>");

        //----------------------------
        int jr, rn = 1;
        String[] row;
        // Each pass handles one result set. A continue jumps straight to the while condition, so
        // an empty set is skipped and the loop moves on while periods are on; without periods the
        // loop runs once.
        do
        {
            if( ! rows.hasNext() )
                continue;
            row = rows.next();
            if( row == null )
                continue;

            // The heading is printed only after a non-null first row is read, so an empty period
            // gets no heading.
            if( periodOn )
            {
                out.print("<tr><th class='nw' colspan='");
                out.print(length+1);
                out.print("'>");
                out.print(rows.getPeriod());
                out.print("</th></tr>");
            }
            
            // row striping restarts for every period
            jr = 1;
            // rn keeps counting across periods while jr restarts: periods of 3 and 2 rows are
            // numbered 1 to 5 with classes s1 s0 s1, then s1 s0.
            while( row != null )
            {
                out.print("<tr class='s");
                out.print(jr%2);
                out.print("'>");

                outTD( String.valueOf(rn++) );
                 
                for(int j=0; j<length; j++)
                {
                    outTD(row[j]);
                }
                out.print("</tr>");
                
                // A period ends when its current result set has no next row.
                if( rows.hasNext() )
                {
                    jr++;
                    row = rows.next();
                }
                else
                    row = null;
            }
        }
        while( periodOn && rows.hasNextRS() );

        
        out.print("</table>");
        return;
    }


}
