/*
 * Builds one SQL query over the session table from a usage preset, runs it and turns each result
 * row into display strings. The constructor works out the display columns and extra helper
 * columns, and fills the index fields that next() later uses to map display positions to
 * result-set columns. Grouping, user, group and host filters and the date range are added as WHERE
 * and GROUP BY parts, with the date values bound as parameters. When remote host or port columns
 * are requested, a UsageStatisticsRemote object is kept; next() passes it each row's logon, user,
 * group and host and re-runs it. In period mode a second query is kept and re-prepared on later
 * executions.
 */
package com.oblaro.cachalot.uiu;

import com.oblaro.cachalot.common.CommonDB;
import com.oblaro.cachalot.uiu.model.UsagePreset;
import com.oblaro.util.StoringUtils;
import com.oblaro.util.StringUtils;
import com.oblaro.util.db.StringRowsEnumeration;
import com.oblaro.util.exception.ExceptionUtils;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Three kinds of columns: display columns read straight from SQL, computed columns (session time,
 * total traffic) that have no SQL column, and helper columns selected after the display ones only
 * to feed the computed values or the remote sub-rows.
 */
public class UsageStatistics extends Statistics implements StringRowsEnumeration
{
  /**
   * Non-null only when hostToOn or portToOn is set; it gets the per-row keys filled in by next().
   */
  private UsageStatisticsRemote subrows;

  /**
   * True while a remote sub-row pass is still owed; hasNext() uses it when rs is null.
   */
  private boolean remote = false;
  /**
   * Stays true only when no per-user, group, host or per-session column is shown; then next()
   * returns null for a row whose aggregates are all null.
   */
  private boolean agronly = true;
  /**
   * Set after the first execution in the constructor, so later executeQuery() calls in period mode
   * switch to secondquery.
   */
  private boolean secondRow = false;
  private String secondquery;
  private boolean emptyRow = false;

  private UsagePreset preset;
  /**
   * Number of SQL columns holding displayed or aggregated data; helper columns start right after
   * it, so a helper at offset k is read at realcolnum + k.
   */
  private byte realcolnum;

  /**
   * The plain *Index fields are 0-based positions in the output row, with -1 meaning the column is
   * off. The real* fields are 1-based SQL column numbers, and the aux* fields are 1-based offsets
   * past realcolnum.
   */
  private int logonDateIndex = -1;
  private int logoffDateIndex = -1;
  private int realLogonDateIndex = -1;
  private int realLogoffDateIndex = -1;
  private int auxLogonDateIndex = -1;
  private int auxLogoffDateIndex = -1;
  private int sessionTimeIndex = -1;
  private int totalTimeIndex = -1;
  private int trafficInIndex = -1;
  private int trafficOutIndex = -1;
  private int realTrafficInIndex = -1;
  private int realTrafficOutIndex = -1;
  private int auxTrafficInIndex = -1;
  private int auxTrafficOutIndex = -1;
  private int trafficAllIndex = -1;
  private int calculatedIndex = -1;
  private int collectedIndex = -1;
  private int nickIndex = -1;
  private int groupIndex = -1;
  private int hostIndex = -1;
  private int auxHostIndex = -1;

  /**
   * Logon and logoff columns given to the database-specific date-difference expression for total
   * time.
   */
  private static String[] datediffargs =
  {
    "s.f_logon",
    "s.f_logoff"
  };

  private static final String gtable = "t_groups g";
  private static final String stable = "t_sessions s";

  /**
   * Both SQLException and other failures after the connection is taken release the resources
   * before the exception leaves.
   */
  public UsageStatistics(UsagePreset preset, Client client) throws SQLException, ParamInvalidException
  {
    super(client, preset);
    this.preset = preset;
    parseDates();

    if(preset.recordType && preset.periodOn)
      prepareForPeriod(
        "SELECT MIN(f_logon) FROM t_sessions WHERE f_logoff IS NOT NULL",
        "SELECT MAX(f_logon) FROM t_sessions WHERE f_logoff IS NOT NULL");
    // Counts computed output columns that have no SQL column, so each display index after one is
    // i1 larger than its SQL position.
    int i1=0;
    ArrayList fields = new ArrayList();
    ArrayList aggr_fields = new ArrayList();
    ArrayList aux_fields = new ArrayList();
    ArrayList aggr_aux_fields = new ArrayList();
    ArrayList tables = new ArrayList();
    ArrayList conditions = new ArrayList();
    // Second condition list, copied from the filters before any date condition, for the period
    // query.
    ArrayList conditions2 = new ArrayList();
    ArrayList groupby = new ArrayList();

    String nicks = entityPatternCondition("user", preset.nickName, GlobalVariables.db.getCachedUsers());
    if(nicks != null)
      conditions.add("(s.f_useruin IN (" + nicks + "))");

    String groupnames = entityPatternCondition("group", preset.group, GlobalVariables.db.getCachedGroups());
    // A group filter needs the users and groups tables joined through t_useringroup; the user join
    // condition is added later, once, for either list.
    if(groupnames != null)
    {
      conditions.add("(g.f_uin IN (" + groupnames + "))");
      tables.add(gtable);
      tables.add("t_users u");
      conditions.add("EXISTS(SELECT 0 FROM t_useringroup WHERE f_useruin=u.f_uin AND f_groupuin=g.f_uin)");
    }

    String hostnames = entityPatternCondition("host", preset.hostFrom, GlobalVariables.db.getCachedHostNames());
    if(hostnames != null)
      conditions.add("(s.f_host IN (" + hostnames + "))");

    tables.add(stable);
    conditions.add("s.f_logoff IS NOT NULL");

    // From here on, conditions added to both lists stay identical except the date condition when
    // only one bound exists.
    conditions2.addAll(conditions);

    if(fromdate != null)
    {
      if(todate != null)
      {
        // Records where the two date parameters start in params.
        dateIndex = params.size();
        // Period mode uses a half-open range [from, to), so adjacent periods do not count a
        // session twice; otherwise both ends are included.
        if(periodOn)
        {
          conditions.add("(s.f_logoff>=? AND s.f_logoff<?)");
          conditions2.add("(s.f_logoff>=? AND s.f_logoff<?)");
        }
        else
          conditions.add("(s.f_logoff>=? AND s.f_logoff<=?)");
        params.add(fromdate);
        params.add(todate);
      }
      else
      {
        conditions.add("s.f_logoff>=?");
        params.add(fromdate);
      }
    }
    else if(todate != null)
    {
      conditions.add("s.f_logoff<=?");
      params.add(todate);
    }

    if(preset.nickNameOn)
    {
      agronly = false;
      nickIndex = fields.size()+i1;
      fields.add("u.f_nick");
      // The table list is matched by exact string, so "t_users u" must be spelled the same
      // everywhere it is added.
      if(!tables.contains("t_users u"))
        tables.add("t_users u");
      groupby.add("u.f_nick");
    }

    if(preset.groupOn)
    {
      agronly = false;
      groupIndex = fields.size()+i1;
      fields.add("g.f_name");
      // Only adds the group join when a group filter has not already added it, so the EXISTS
      // clause is not repeated.
      if(!tables.contains(gtable))
      {
        String x = "EXISTS(SELECT 0 FROM t_useringroup WHERE f_useruin=u.f_uin AND f_groupuin=g.f_uin)";
        conditions.add(x);
        conditions2.add(x);
        tables.add(gtable);
      }
      if(!tables.contains("t_users u"))
        tables.add("t_users u");
      groupby.add("g.f_name");
    }

    if(preset.hostFromOn)
    {
      agronly = false;
      hostIndex = fields.size()+i1;
      fields.add("h.f_name");
      tables.add("t_hosts h");
      conditions.add("h.f_uin=s.f_host");
      conditions2.add("h.f_uin=s.f_host");
      groupby.add("h.f_name");
    }

    if(preset.hostToOn || preset.portToOn)
    {
      remote = true;
      subrows = new UsageStatisticsRemote(this, preset, fromdate, todate, periodOn);
    }

    // Added after every branch that may pull in the users table, so the join appears once.
    if(tables.contains("t_users u"))
    {
      conditions.add("u.f_uin=s.f_useruin");
      conditions2.add("u.f_uin=s.f_useruin");
    }

    if(!preset.recordType)
    {
      agronly = false;

      // With nick shown, fields.size() is 1, so logonDateIndex is 1 and realLogonDateIndex becomes
      // the 1-based column 2.
      if(preset.sessionLogonDateOn)
      {
        realLogonDateIndex = fields.size();
        logonDateIndex = realLogonDateIndex + i1;
        realLogonDateIndex++;
        fields.add("s.f_logon");
      }

      if(preset.sessionLogoffDateOn)
      {
        realLogoffDateIndex = fields.size();
        logoffDateIndex = realLogoffDateIndex + i1;
        realLogoffDateIndex++;
        fields.add("s.f_logoff");
      }

      // Session time is computed in Java from logon and logoff; any date not shown is fetched as a
      // helper column.
      if(preset.timeOn)
      {
        sessionTimeIndex = fields.size() + i1;
        i1++;
        if(!preset.sessionLogonDateOn)
        {
          auxLogonDateIndex = aux_fields.size()+1;
          aux_fields.add("s.f_logon");
        }
        if(!preset.sessionLogoffDateOn)
        {
          auxLogoffDateIndex = aux_fields.size()+1;
          aux_fields.add("s.f_logoff");
        }
      }

      if(subrows != null)
      {
        // remote sub-rows need the session logon time and host
        if(!preset.sessionLogonDateOn && !preset.timeOn)
        {
          auxLogonDateIndex = aux_fields.size()+1;
          aux_fields.add("s.f_logon");
        }
        if(!preset.hostFromOn)
        {
          auxHostIndex = aux_fields.size()+1;
          aux_fields.add("s.f_host");
        }
      }
    }
    else if(preset.timeOn)
    {
      // In record mode total time is a summed date difference, placed right after the grouping
      // columns.
      totalTimeIndex = fields.size() + i1;
      aggr_fields.add(GlobalVariables.db.getConvDateDiff(datediffargs));
    }

    if(preset.trafficInOn)
    {
      // SQL position counts both plain and aggregate fields; the display index also adds i1 for
      // computed columns before it.
      realTrafficInIndex = fields.size() + aggr_fields.size();
      trafficInIndex = realTrafficInIndex + i1;
      realTrafficInIndex++;
      aggr_fields.add("s.f_intraffic");
    }

    if(preset.trafficOutOn)
    {
      realTrafficOutIndex = fields.size() + aggr_fields.size();
      trafficOutIndex = realTrafficOutIndex + i1;
      realTrafficOutIndex++;
      aggr_fields.add("s.f_outtraffic");
    }

    // Total traffic is computed from in and out traffic, so a missing side is selected as a helper
    // aggregate.
    if(preset.trafficAllOn)
    {
       trafficAllIndex = fields.size() + aggr_fields.size() + i1;
       i1++;

       if(!preset.trafficInOn)
       {
         // aggr_aux_fields are appended after aux_fields, so their offset counts both lists.
         auxTrafficInIndex = aux_fields.size() + aggr_aux_fields.size() + 1;
         aggr_aux_fields.add("s.f_intraffic");
       }

       if(!preset.trafficOutOn)
       {
         auxTrafficOutIndex = aux_fields.size() + aggr_aux_fields.size() + 1;
         aggr_aux_fields.add("s.f_outtraffic");
       }
    }

    // Amounts are read at display index plus one minus the computed columns passed, so no real*
    // index is kept.
    if(preset.amountCalculatedOn)
    {
      calculatedIndex = fields.size() + aggr_fields.size() + i1;
      aggr_fields.add("s.f_calculated");
    }

    if(preset.amountCollectedOn)
    {
      collectedIndex = fields.size() + aggr_fields.size() + i1;
      aggr_fields.add("s.f_paid");
    }

    // With no column selected, no statement is prepared and row stays unset; hasNext() then only
    // drives the remote pass.
    if(fields.size() == 0 && aggr_fields.size() == 0 && aux_fields.size() == 0 && aggr_aux_fields.size() == 0)
    {
      rs = null;
      executeQuery();
      return;
    }

    // In record mode every aggregate is cast to a big integer and summed, so GROUP BY rows carry
    // totals.
    if(preset.recordType)
      for(int i=0, n=aggr_fields.size(); i<n; i++)
        aggr_fields.set(i, "SUM(" + GlobalVariables.db.getConvBigInt(aggr_fields.get(i).toString()) + ")");
    fields.addAll(aggr_fields);

    if(preset.recordType)
      for(int i=0, n=aggr_aux_fields.size(); i<n; i++)
        aggr_aux_fields.set(i, "SUM(" + GlobalVariables.db.getConvBigInt(aggr_aux_fields.get(i).toString()) + ")");
    aux_fields.addAll(aggr_aux_fields);

    // saving actual column count
    realcolnum = (byte)fields.size();

    // storing actual column count for output and setting column number for data retrieving
    colnum = (byte)(realcolnum+i1);

    // filling up the real field list with auxiliary fields
    fields.addAll(aux_fields);

    // building the query
    String query = "SELECT " + StoringUtils.listToString(fields, ",") + " FROM " + StoringUtils.listToString(tables, ",");
    // SELECT ... FROM part without WHERE, reused to build the period query.
    String query1 = query;

    // Kept so the period query gets the same GROUP BY; set only in record mode with grouping
    // columns.
    String gb = "";
    if(conditions.size() != 0)
    {
      query += " WHERE " + StoringUtils.listToString(conditions, " AND ");
      if(preset.recordType)
        if(groupby.size() != 0)
        {
          gb = " GROUP BY " + StoringUtils.listToString(groupby, ",");
          query += gb;
        }
    }

try
{
    connection = GlobalVariables.db.dbsource.getConnection();
    statement = connection.prepareStatement(query);
    int z = 0;
    short sc = 0;
    Object o;
    // Parameters are bound in list order from 1; Byte values go through CommonDB.cb and are bound
    // as short.
    for(int s = params.size(); sc < s; sc++)
    {
      o = params.get(sc);
      if(o instanceof Byte)
        statement.setShort(++z, CommonDB.cb(((Byte)o).byteValue()));
      else
        statement.setObject(++z, o);
    }

    // Same select and grouping as the main query, but with conditions2.
    if(periodOn)
      secondquery = query1 + " WHERE " + StoringUtils.listToString(conditions2, " AND ") + gb;

    // Sized to colnum so computed columns have slots; one array is reused for every row.
    row = new String[colnum];
    executeQuery();
    secondRow = true;
}
catch(SQLException e){release(); throw e;}
catch(Throwable e){release();GlobalVariables.log.log(ExceptionUtils.stackTraceToString(e)); throw new RuntimeException(e.toString());}
  }

  /**
   * On the first call only the base execution runs. In period mode later calls close the old
   * statement, prepare secondquery and rebind params with their current values, so changed period
   * dates take effect.
   */
  protected void executeQuery() throws SQLException
  {
    if(periodOn && secondRow)
    {
      statement.close();
      statement = connection.prepareStatement(secondquery);
      int z = 0;
      short sc = 0;
      Object o;
      for(int s = params.size(); sc < s; sc++)
      {
        o = params.get(sc);
        if(o instanceof Byte)
          statement.setShort(++z, CommonDB.cb(((Byte)o).byteValue()));
        else
          statement.setObject(++z, o);
      }
    }
    super.executeQuery();
    // Keeps the sub-rows' date range in step with the period just run.
    if(periodOn && subrows != null)
    {
      subrows.fromdate = fromdate;
      subrows.todate = todate;
    }
  }

  /**
   * When rs is null it returns true once if a remote pass is pending; on the next call it closes
   * the sub-rows and returns false.
   */
  public boolean hasNext() throws SQLException
  {
    if(rs == null)
      if(remote)
      {
        remote = false;
        return true;
      }
      else if(subrows != null)
      {
        subrows.close();
        return false;
      }
      else
        return false;

try
{
    boolean b = rs.next();
    // Outside period mode an exhausted result closes itself and the statement; in period mode they
    // stay open for the next execution.
    if(!b && !periodOn)
    {
      rs.close();
      close();
    }
    return b;
}
catch(SQLException e){release(); throw e;}
catch(Throwable e){release();GlobalVariables.log.log(ExceptionUtils.stackTraceToString(e)); throw new RuntimeException(e.toString());}
  }

  /**
   * Reads helper columns first, because computed columns and sub-row keys need them before the
   * output loop runs.
   */
  public String[] next() throws SQLException
  {
    Timestamp logon = null;
    Timestamp logoff = null;
    BigInteger intraffic = null;
    BigInteger outtraffic = null;
    // Counts computed columns passed in the loop, so SQL column = i + 1 - minus.
    byte minus = 0;
    Object temp;
    BigDecimal tempdecimal;
    // Cleared by any non-null traffic, amount or total time; used with agronly to drop empty
    // aggregate rows.
    boolean isempty = true;
try
{
    if(!preset.recordType)
    {
      if(logonDateIndex != -1)
      {
        logon = rs.getTimestamp(realLogonDateIndex);
        if(subrows != null)
          subrows.logon = logon;
      }
      else if(auxLogonDateIndex != -1)
      {
        // Helper columns sit after the realcolnum data columns; with realcolnum 3 and offset 1,
        // column 4 is read.
        logon = rs.getTimestamp(realcolnum + auxLogonDateIndex);
        if(subrows != null)
          subrows.logon = logon;
      }

      if(logoffDateIndex != -1)
        logoff = rs.getTimestamp(realLogoffDateIndex);
      else if(auxLogoffDateIndex != -1)
        logoff = rs.getTimestamp(realcolnum + auxLogoffDateIndex);

      // Without a shown host column, the host id for the sub-rows comes from the helper column as
      // a byte.
      if(auxHostIndex != -1)
      {
    	  byte y = CommonDB.cb(rs.getShort(realcolnum + auxHostIndex));
    	  subrows.host = y;
      }
    }

    if(trafficInIndex != -1)
    {
      // Asked for scale 0, so unscaledValue() gives the whole-number traffic.
      tempdecimal = rs.getBigDecimal(realTrafficInIndex, 0);
      if(tempdecimal == null)
        intraffic = null;
      else
      {
        intraffic = tempdecimal.unscaledValue();
        isempty = false;
      }
    }
    else if(auxTrafficInIndex != -1)
    {
      tempdecimal = rs.getBigDecimal(realcolnum+auxTrafficInIndex, 0);
      if(tempdecimal == null)
        intraffic = null;
      else
      {
        intraffic = tempdecimal.unscaledValue();
        isempty = false;
      }
    }

    if(trafficOutIndex != -1)
    {
      tempdecimal = rs.getBigDecimal(realTrafficOutIndex, 0);
      if(tempdecimal == null)
        outtraffic = null;
      else
      {
        outtraffic = tempdecimal.unscaledValue();
        isempty = false;
      }
    }
    else if(auxTrafficOutIndex != -1)
    {
      tempdecimal = rs.getBigDecimal(realcolnum+auxTrafficOutIndex, 0);
      if(tempdecimal == null)
        outtraffic = null;
      else
      {
        outtraffic = tempdecimal.unscaledValue();
        isempty = false;
      }
    }

    // Example: nick, logon, session time, in traffic and total traffic give output 0 to 4; session
    // time raises minus to 1, so in traffic at index 3 maps to SQL column 3.
    for(byte i=0; i<colnum; i++)
    {
      if(!preset.recordType)
      {
        if(i == logonDateIndex)
        {
          row[i] = datetime.format(logon, locale);
          continue;
        }
        if(i == logoffDateIndex)
        {
          row[i] = datetime.format(logoff, locale);
          continue;
        }
        if(i == sessionTimeIndex)
        {
          // Needs both logon and logoff, which timeOn made sure are selected.
          minus++;
          row[i] = formatDuration(logoff.getTime() - logon.getTime());
          continue;
        }
      }

      if(i == nickIndex)
      {
        row[i] = rs.getString(i+1-minus);
        // Names must be in the in-memory cache; a name the cache lacks is reported as a DB
        // integrity error.
        Short val = (Short)GlobalVariables.db.getCachedUsers().get(row[i]);
        if(val == null)
          throw new SQLException("DB integrity violation detected. Try to restart server.");
        else if(subrows != null)
          subrows.user = val.shortValue();
      }
      else if(i == groupIndex)
      {
        row[i] = rs.getString(i+1-minus);
        Byte val = (Byte)GlobalVariables.db.getCachedGroups().get(row[i]);
        if(val == null)
          throw new SQLException("DB integrity violation detected. Try to restart server.");
        else if(subrows != null)
          subrows.group = val.byteValue();
      }
      else if(i == hostIndex)
      {
        row[i] = rs.getString(i+1-minus);
        Byte val = (Byte)GlobalVariables.db.getCachedHostNames().get(row[i]);
        if(val == null)
          throw new SQLException("DB integrity violation detected. Try to restart server.");
        else if(subrows != null)
          subrows.host = val.byteValue();
      }
      else if(i == trafficInIndex)
        row[i] = (intraffic==null) ? "" : StringUtils.rankFormatNumber(intraffic);
      else if(i == trafficOutIndex)
        row[i] = (outtraffic==null) ? "" : StringUtils.rankFormatNumber(outtraffic);
      else if(i == trafficAllIndex)
      {
        // Null means the sum was absent; one null side shows the other, and both null give an
        // empty cell.
        minus++;
        if(intraffic == null)
          if(outtraffic == null)
            row[i] = "";
          else
            row[i] = StringUtils.rankFormatNumber(outtraffic);
        else if(outtraffic == null)
          row[i] = StringUtils.rankFormatNumber(intraffic);
        else
          row[i] = StringUtils.rankFormatNumber(intraffic.add(outtraffic));
      }
      else if((i == calculatedIndex) || (i == collectedIndex))
      {
        tempdecimal = rs.getBigDecimal(i+1-minus, 0);
        if(tempdecimal == null)
          row[i] = "";
        else
        {
          isempty = false;
          row[i] = client.formatBigAmount(tempdecimal.unscaledValue());
        }
      }
      else if(i == totalTimeIndex)
      {
        // Checked with getObject first, because getLong would turn SQL NULL into 0.
        temp = rs.getObject(i+1-minus);
        if(temp == null)
          row[i] = "";
        else
        {
          row[i] = formatDuration(rs.getLong(i+1-minus));
          isempty = false;
        }
      }
      else
      {
        temp = rs.getString(i+1-minus);
        if(temp == null)
          row[i] = "";
        else
          row[i] = temp.toString();
      }
    }

    // Sub-rows are re-run with this row's keys, and remote is set so hasNext() reports the extra
    // pass.
    if(subrows != null)
    {
      remote = true;
      subrows.executeQuery();
      if(periodOn)
      {
        subrows.fromdate = fromdate;
        subrows.todate = todate;
      }
    }

    // Only for pure aggregate output: a row with every aggregate null yields null, not blank
    // cells.
    if(agronly && isempty)
      return null;
}
catch(SQLException e){release(); throw e;}
catch(Throwable e){release();GlobalVariables.log.log(ExceptionUtils.stackTraceToString(e)); throw new RuntimeException(e.toString());}

    return row;
  }

  /**
   * False when no column was selected and no result set was made.
   */
  public boolean notEmptyRow()
  {
    return rs != null;
  }

  /**
   * Sub-row resources go first, then this object's.
   */
  protected void release()
  {
    if(subrows != null)
      subrows.release();
    super.release();
  }

  /**
   * Closes this object's resources before the sub-rows'.
   */
  protected void close() throws SQLException
  {
    super.close();
    if(subrows != null)
      subrows.close();
  }

  public UsageStatisticsRemote getSubRows()
  {
    return subrows;
  }
}
