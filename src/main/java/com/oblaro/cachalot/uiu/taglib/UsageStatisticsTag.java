/*
 * Renders usage statistics as an HTML table in which the CN_RHOST and CN_RPORT cells of each main
 * row show "-". When the statistics carry sub-rows, those are printed on extra rows aligned under
 * these two columns. doOut resets state, reads the preset's column codes and prints the header,
 * which records where the two columns sit. It then derives the sub-row layout from those positions
 * and walks periods and rows. All state lives in instance fields shared by the private helpers, so
 * they depend on doOut setting the fields in this order.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Statistics;
import com.oblaro.cachalot.uiu.UsageStatistics;
import com.oblaro.cachalot.uiu.UsageStatisticsRemote;
import com.oblaro.cachalot.uiu.form.UsageStatisticsForm;
import com.oblaro.cachalot.uiu.model.UsagePreset;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.io.IOException;
import java.sql.SQLException;

public class UsageStatisticsTag extends StatisticsTag
{
    //---------------------------
    //---------  properties -----
    //---------------------------
    private UsageStatisticsRemote subrows;
    private UsageStatistics rows;
    
    /**
     * Positions of the CN_RHOST and CN_RPORT codes within columns, found while printing the
     * header; 100 marks a code that is not in the preset.
     */
    private byte rhost, rport;
    /**
     * subrowStart is the colspan of the blank cell before the sub-row values, subrowLen is their
     * count, and subrowTail is the blank span after them. Example: colnum 5, rhost 2, rport 3 and
     * subrowLen 2 give start 3 and tail 5-(3+2)+1 = 1, so 3+2+1 = 6 cells match the 5 columns plus
     * the number column.
     */
    private byte subrowLen, subrowStart, subrowTail;
    /**
     * True while a sub-row is waiting to be printed; it is refreshed from subrows.hasNext after
     * each main row and after each printed sub-row.
     */
    private boolean nextSubrow = false;
    
    private byte[] columns;
    private byte colnum;
    /**
     * Running number and stripe source; it grows with each main row and each unlinked sub-row and
     * is not reset between periods.
     */
    private int rownum;

    
    //---------------------------
    //--------- methods ---------
    //---------------------------

    protected Statistics getRows()
        throws SQLException, ParamInvalidException
    {
        return new UsageStatistics(
             (UsagePreset) super.form.getPreset(),  super.form.getClient()
        );
    }

    //== out
    protected void doOut()
        throws IOException, SQLException, ParamInvalidException
    {

        if( ! isOutRequired() )
            return;

        // The reset must come before outTableStart, which sets rhost or rport only when the code
        // is present; otherwise positions from an earlier use of the tag could remain.
        initialize();
        
        columns = ((UsagePreset) super.form.getPreset()) .getColumns();
        colnum = (byte) columns.length;
        
        if( colnum == 0 )
            return;

        rows = (UsageStatistics) getRows();
        if( rows == null )
            return;

        //---------------------------
        String[] row = null;
        // eof is true here when there is a row to print, not at the end of data; it turns false
        // only when the first row is missing or null.
        boolean eof = rows.hasNext();
        boolean periodOn = rows.isPeriodOn();

        //~~~~~~~~~~~~~
        subrows = rows.getSubRows();
        
        // The header must be printed before the sub-row layout is computed below, because
        // outTableStart is where rhost and rport are found.
        outTableStart();

        if( eof )
        {//---- get the first row -----
            row = rows.next();
            if( subrows != null )
            {//---- there is subrows ----
                nextSubrow = subrows.hasNext();
                subrowLen = (byte) subrows.getColumnsNumber();
                // The +1 skips the row-number column, so the first sub-row cell lands under the
                // earlier of the two columns.
                subrowStart = (byte) ( Math.min(rhost, rport) + 1 );
                subrowTail = (byte) ( colnum - (subrowStart + subrowLen) + 1 );
            }
            if( row == null )
                eof = false;
        }
        
        rownum = 1;
        // With sub-rows present, a period heading for main rows is printed only if notEmptyRow
        // held here; a period with only pending sub-rows gets its heading through nextSubrow.
        boolean firstRow = rows.notEmptyRow();

        do
        { // ~~~~~~~~~ periods ---------------------------
            if( periodOn )
            {
                if( subrows == null )
                {
                    if( eof )
                        outPeriodHeader();
                }
                else
                {
                    if( nextSubrow )
                        outPeriodHeader();
                    else
                    if( eof && firstRow )
                        outPeriodHeader();
                }
            }
            
            // When the period has no main row, pending sub-rows are printed on their own as
            // numbered rows via outSubrow(false).
            if( eof )
            {//===================================================
                do
                {
                    // ---- output main row ----
                    outRowStart();

                    int i = 0;
                    // Host and port cells print "-" without using a row value, so for columns [A,
                    // rhost, B] the cells are row[0], "-", row[1].
                    for(int col=0; col<colnum; col++)
                        if( col == rhost || col == rport )
                            outTD("-");
                        else
                            outTD(row[i++]);
                    
                    outRowEnd();
                    
                    // Linked sub-rows are printed before rownum++, so they share the stripe class
                    // of their main row.
                    if( nextSubrow )
                        outSubrow(true);

                    rownum++;

                    if( ! rows.hasNext() )
                        break;
                    
                    rows.next();
                    if( subrows != null )
                        nextSubrow = subrows.hasNext();
                }
                while( true );
            }//===================================================
            else
                if( nextSubrow )
                    outSubrow(false);
            
            //==============================================
            if( periodOn && rows.hasNextRS() )
            {
                //-----------------------------------
                eof = rows.hasNext();
                if( eof )
                {
                    row = rows.next();
                    if( row == null )
                        eof = false;
                    if( subrows != null )
                        nextSubrow = subrows.hasNext();
                }
            }
            else
                break;
            
        }
        while( true );

        //===========
        outTableEnd();
    }

    /**
     * Header cells follow preset column order, the same order doOut uses for row values, so the
     * byte index i is also the position stored in rhost or rport.
     */
    private void outTableStart()
        throws IOException
    {
        ///---------  header ---------
        final String[] headers =
            ((UsageStatisticsForm) super.form) .getHeaders(columns);

        out.print("<table><tr class='sf'>");
        outTH(form.msg("stat.column.number"));
        
        for(byte i=0; i<colnum; i++)
        {
            outTH(headers[i]);
            if(columns[i]==UsagePreset.CN_RHOST)
                rhost = i;
            else
            if(columns[i]==UsagePreset.CN_RPORT)
                rport = i;
        }
        
        out.print("</tr>");
        ///-------------
    }
    private void outTableEnd()
        throws IOException
    {
        out.print("</table>");
    }
    /**
     * The stripe class alternates s1, s0 starting at rownum 1, and the first cell shows rownum
     * itself; callers advance rownum.
     */
    private void outRowStart()
        throws IOException
    {
        out.print("<tr class='s");
        out.print(rownum%2);
        out.print("'>");

        outTD( String.valueOf(rownum) );        
    }
    private void outRowEnd()
        throws IOException
    {
        out.print("</tr>");
    }
    /**
     * The span of colnum+1 covers the number column as well as every preset column.
     */
    private void outPeriodHeader()
        throws IOException
    {
        out.print("<tr><th colspan='");
        out.print(colnum+1);
        out.print("' class='nw'>");
        out.print(rows.getPeriod());
        out.print("</th></tr>");
    }
    
    /**
     * With link false, each sub-row becomes its own numbered, striped row of subrowLen cells. With
     * link true, each one is indented under its main row, with blank cells before and after and no
     * number.
     */
    private void outSubrow(final boolean link)
        throws IOException, SQLException
    {

        final String[] row1 = subrows.next();
        
        if( ! link )
        {
            while( nextSubrow )
            {
                outRowStart();
                rownum++;
                
                for(int i=0; i<subrowLen; i++)
                    outTD(row1[i]);
                
                outRowEnd();

                nextSubrow = subrows.hasNext();
                if( nextSubrow )
                    subrows.next();
                
            }//-while subrow
            return;
        }
        
        //else
        StringBuffer link1 = new StringBuffer("<tr class='s");
        // Built once per call; every linked sub-row of the main row shares this prefix and uses
        // the main row's stripe, because rownum is not advanced here.
        link1 .append(rownum%2)
              .append("'><td colspan='")
              .append(subrowStart)
              .append("'></td>");
        ;
        final String link0 = link1.toString();
        
        while( nextSubrow ) // =======
        {
            out.print(link0);
            
            for(int i=0; i<subrowLen; i++)
                outTD(row1[i]);
            
            // A tail of 0 or less means the sub-row cells already reach the last column, so no
            // padding cell is written.
            if( subrowTail > 0 )
            {
            out.print("<td colspan='");
            out.print( subrowTail );
            out.print("'></td>");
            }
            
            outRowEnd();
            
            //------
            nextSubrow = subrows.hasNext();
            if( nextSubrow )
                subrows.next();
        }
        return;
        
    }//=====

    //=========
    private void initialize()
    {
        // 100 stands for an absent column; the fields are reset on each doOut because the tag
        // instance can be reused for later requests.
        rhost = rport = 100;
        nextSubrow = false;
    }
    
}
