/*
 * Builds and runs one aggregate SQL query over v_alltraffic from a TrafficPreset's filters and
 * switches, then returns the results as rows of display strings. The constructor assembles lists
 * of columns, tables, conditions and GROUP BY terms, binds the collected params and executes the
 * query. hasNext and next then walk the inherited result set. Total traffic is not queried but
 * summed in Java from the in and out sums, so display positions and JDBC positions differ. Sums
 * needed only for the total are fetched as hidden trailing columns.
 */
package com.oblaro.cachalot.uiu;

import com.oblaro.cachalot.common.CommonDB;
import com.oblaro.cachalot.uiu.model.TrafficPreset;
import com.oblaro.util.StoringUtils;
import com.oblaro.util.StringUtils;
import com.oblaro.util.db.StringRowsEnumeration;
import com.oblaro.util.exception.ExceptionUtils;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;

public class TrafficStatistics extends Statistics implements StringRowsEnumeration {
  private TrafficPreset preset;
  
  /**
   * Count of display columns that come straight from the query, excluding the computed total;
   * hidden auxiliary sums start after it.
   */
  private byte realcolnum;
  /**
   * The plain ...Index fields are 0-based positions in row, the real... fields are 1-based JDBC
   * positions, and the aux... fields are 1-based offsets past realcolnum; -1 means the column is
   * not requested.
   */
  private int trafficInIndex = -1, trafficOutIndex = -1, realTrafficInIndex = -1, realTrafficOutIndex = -1, auxTrafficInIndex = -1, auxTrafficOutIndex = -1, trafficAllIndex = -1, portIndex = -1;
  /**
   * Stays true only while no grouping column is chosen, that is while the query has no GROUP BY.
   */
  private boolean agronly = true;

  public TrafficStatistics(TrafficPreset preset, Client client) throws SQLException, ParamInvalidException {
    super(client, preset);
    this.preset = preset;
    
    parseDates();
    
    if (preset.periodOn) {
      prepareForPeriod(
        "SELECT MIN(f_moment) FROM v_alltraffic",
        "SELECT MAX(f_moment) FROM v_alltraffic"
      );
    };
    
    // Number of computed display columns placed so far; only the total adds one, and it comes
    // after every queried display column.
    int extraColumns = 0;
    ArrayList columns = new ArrayList();
    ArrayList auxColumns = new ArrayList();
    ArrayList tables = new ArrayList();
    ArrayList conditions = new ArrayList();
    ArrayList groupBy = new ArrayList();
    
    tables.add("v_alltraffic t");
    
    String hostCond;
    // Each pattern condition yields an IN list, or null for no restriction; the remote ones may
    // also add bind values to params, which are bound in that order later.
    hostCond = entityPatternCondition("host", preset.hostFrom, GlobalVariables.db.getCachedHostNames());
    if (hostCond!=null) {
      conditions.add(new StringBuffer().append("(t.f_host IN (").append(hostCond).append("))").toString());
    };

    hostCond = remotePatternCondition(preset.hostTo, false, params);
    if (hostCond!=null) {
      conditions.add(new StringBuffer().append("(t.f_rhost IN (").append(hostCond).append("))").toString());
    };
    
    hostCond = remotePatternCondition(preset.portTo, true, params);
    if (hostCond!=null) {
      conditions.add(new StringBuffer().append("(t.f_rport IN (").append(hostCond).append("))").toString());
    };

    String momentCond = momentCondition("t");
    if (momentCond!=null) conditions.add(momentCond);
    
    // Grouping columns come first in row, in this order: host name, remote host, remote port.
    if (preset.hostFromOn) {
      agronly = false;
      columns.add("h.f_name");
      conditions.add("h.f_uin=t.f_host");
      tables.add("t_hosts h");
      groupBy.add("h.f_name");
    };
    
    if (preset.hostToOn) {
      agronly = false;
      columns.add("t.f_rhost");
      groupBy.add("t.f_rhost");
    };
    
    if (preset.portToOn) {
      portIndex = columns.size()+extraColumns;
      agronly = false;
      columns.add("t.f_rport");
      groupBy.add("t.f_rport");
    };
    
    // Example: with host name and port chosen, the inbound sum is list index 2, so trafficInIndex
    // is 2 and realTrafficInIndex is 3 for JDBC.
    if (preset.trafficInOn) {
      realTrafficInIndex = columns.size();
      trafficInIndex = realTrafficInIndex + extraColumns;
      realTrafficInIndex++;
      columns.add(new StringBuffer().append("SUM(").append(GlobalVariables.db.getConvBigInt("t.f_inbytes")).append(")").toString());
    };
    if (preset.trafficOutOn) {
      realTrafficOutIndex = columns.size();
      trafficOutIndex = realTrafficOutIndex + extraColumns;
      realTrafficOutIndex++;
      columns.add(new StringBuffer().append("SUM(").append(GlobalVariables.db.getConvBigInt("t.f_outbytes")).append(")").toString());
    };
    
    // The total's display slot follows the queried ones; if in or out is not shown, its sum is
    // still fetched as a hidden column so the total can be computed.
    if (preset.trafficAllOn) {
      trafficAllIndex = columns.size()+extraColumns;
      extraColumns++;
      if (!preset.trafficInOn) {
        auxTrafficInIndex = auxColumns.size()+1;
        auxColumns.add(new StringBuffer().append("SUM(").append(GlobalVariables.db.getConvBigInt("t.f_inbytes")).append(")").toString());
      };
      if (!preset.trafficOutOn) {
        auxTrafficOutIndex = auxColumns.size()+1;
        auxColumns.add(new StringBuffer().append("SUM(").append(GlobalVariables.db.getConvBigInt("t.f_outbytes")).append(")").toString());
      };
    };

    // With nothing to select, no statement is prepared or executed, and hasNext returns false
    // while rs is null.
    if (columns.size()==0 && auxColumns.size()==0) return;
    
    String query;
    
    realcolnum = (byte)columns.size();
    // Example: name, port and in shown plus the total gives realcolnum 3 and colnum 4; a hidden
    // out sum becomes SQL column 4, read as realcolnum+auxTrafficOutIndex.
    colnum = (byte)(realcolnum+extraColumns);
    
    columns.addAll(auxColumns);
    
    query = new StringBuffer().append("SELECT ").append(StoringUtils.listToString(columns, ",")).append(" FROM ").append(StoringUtils.listToString(tables, ",")).toString();
    if (conditions.size()!=0)
      query = new StringBuffer().append(query).append(" WHERE ").append(StoringUtils.listToString(conditions, " AND ")).toString();
    if (groupBy.size()!=0)
      query = new StringBuffer().append(query).append(" GROUP BY ").append(StoringUtils.listToString(groupBy, ",")).toString();
    
    try {
      connection = GlobalVariables.db.dbsource.getConnection();
      statement = connection.prepareStatement(query);
      Object param;
      // Binds values in the order the conditions appended them; Byte values go through CommonDB.cb
      // and are bound as shorts.
      for (short index = 0, paramsnum = (short)params.size(); index < paramsnum; index++) {
        param = params.get(index);
        if (param instanceof Byte) statement.setShort((short)(index+1), CommonDB.cb(((Byte)param).byteValue()));
        else statement.setObject(index+1, param);
      };
      row = new String[colnum];
      executeQuery();
    } catch (SQLException e) {
      // Releases resources before rethrowing so a failed build holds nothing open; other failures
      // are logged and rethrown unchecked.
      release();
      throw e;
    } catch (Throwable e) {
      release();
      GlobalVariables.log.log(ExceptionUtils.stackTraceToString(e));
      throw new RuntimeException(e.toString());
    };
    
  };

  public boolean hasNext() throws SQLException {
    if (rs==null) return false;
    try {
      boolean res;
      // In period mode, reaching the end closes nothing here; otherwise the exhausted set is
      // closed and close() is called.
      if ((res = rs.next()) || periodOn) return res;
      rs.close(); close();
      return false;
    } catch (SQLException e) {
      release();
      throw e;
    } catch (Throwable e) {
      release();
      GlobalVariables.log.log(ExceptionUtils.stackTraceToString(e));
      throw new RuntimeException(e.toString());
    }
  };

  
  /**
   * Converts the current result row into display strings, filling and returning the same row array
   * on every call, so callers must copy it to keep values.
   */
  public String[] next() throws SQLException {
    BigInteger bi, bo;
    bi = bo = null;
    byte noaui = 0;
    // Stays 1 until some traffic sum is non-null.
    int noaccountingdata = 1;
    try {
      if (trafficInIndex!=-1) {
        // Sums are read with scale 0, and unscaledValue gives the integer byte count as a
        // BigInteger.
        BigDecimal aux = rs.getBigDecimal(realTrafficInIndex, 0);
        if (aux==null) bi = null;
        else {
          noaccountingdata = 0;
          bi = aux.unscaledValue();
        };
      } else {
        if (auxTrafficInIndex!=-1) {
          BigDecimal aux = rs.getBigDecimal(realcolnum+auxTrafficInIndex, 0);
          if (aux==null) bi = null;
          else {
            noaccountingdata = 0;
            bi = aux.unscaledValue();
          };
        };
      };
      if (trafficOutIndex!=-1) {
        BigDecimal aux = rs.getBigDecimal(realTrafficOutIndex, 0);
        if (aux==null) bo = null;
        else {
          noaccountingdata = 0;
          bo = aux.unscaledValue();
        };
      } else {
        if (auxTrafficOutIndex!=-1) {
          BigDecimal aux = rs.getBigDecimal(realcolnum+auxTrafficOutIndex, 0);
          if (aux==null) bo = null;
          else {
            noaccountingdata = 0;
            bo = aux.unscaledValue();
          };
        };
      };
      // Walks display positions; noaui counts the computed columns passed so far, so later query
      // columns are read at ii+1-noaui.
      for (byte ii = 0; ii<colnum; ii++) {
        if (ii == trafficInIndex) {
          row[ii] = bi==null ? "" : StringUtils.rankFormatNumber(bi);
        } else if (ii == trafficOutIndex) {
          row[ii] = bo==null ? "" : StringUtils.rankFormatNumber(bo);
        } else if (ii == trafficAllIndex) {
          noaui++;
          // A missing side counts as absent, not zero: the total is empty only when both sums are
          // null.
          if (bi == null) {
            if (bo == null) row[ii] = "";
            else row[ii] = StringUtils.rankFormatNumber(bo);
          } else {
            if (bo == null) row[ii] = StringUtils.rankFormatNumber(bi);
            else row[ii] = StringUtils.rankFormatNumber(bi.add(bo));
          };
        } else if (ii == portIndex) {
          // ports are stored as signed shorts; show them unsigned
          short s = rs.getShort(ii+1-noaui);
          // For example, 443 prints as is, while -1 becomes 65535 and 0 stays 0.
          if (s>0) row[ii] = Short.toString(s);
          else row[ii] = Integer.toString(s&65535);
        } else {
          String auxs = rs.getString(ii+1-noaui);
          if (auxs==null) row[ii] = "";
          else row[ii] = auxs;
        };
      };
      // Without GROUP BY, an aggregate query returns one row even when no traffic matches, with
      // NULL sums; null tells the caller that this row holds no data.
      if (agronly && noaccountingdata==1) return null;
    } catch (SQLException e) {
      release();
      throw e;
    } catch (Throwable e) {
      release();
      GlobalVariables.log.log(ExceptionUtils.stackTraceToString(e));
      throw new RuntimeException(e.toString());
    };
    return row;
  };

};
