/*
 * Builds and runs a grouped SQL query over v_alltraffic that sums inbound and outbound bytes per
 * remote host and/or port, then hands the results out row by row as strings. The constructor
 * assembles the column, WHERE and GROUP BY lists from the preset and prepares the statement on a
 * pooled connection. Callers set the package fields for host, user, group and logon, call
 * executeQuery, then loop over hasNext and next. With periodOn a second query is also built, and
 * every executeQuery after the first switches to it. Any failure while reading releases both this
 * object and the owning superquery before the exception leaves.
 */
package com.oblaro.cachalot.uiu;

import com.oblaro.cachalot.common.CommonDB;
import com.oblaro.cachalot.uiu.model.UsagePreset;
import com.oblaro.util.StoringUtils;
import com.oblaro.util.db.DBUtils;
import com.oblaro.util.db.StringRowsEnumeration;
import com.oblaro.util.exception.ExceptionUtils;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class UsageStatisticsRemote implements WebConstants, GlobalVariables, StringRowsEnumeration
{
	/**
	 * Filter values bound by executeQuery; user, group, host and logon are assigned from outside
	 * and must be set before it runs.
	 */
	short user; byte group, host; Timestamp logon, fromdate, todate;
	private Statistics superquery; private UsagePreset preset;
	private Connection connection; private PreparedStatement statement; private ResultSet rs;
	private byte colnum, realcolnum; private String[] row;
	/**
	 * Row positions (0-based) of computed columns, -1 when absent; the real ones are the matching
	 * 1-based JDBC column numbers, and the aux ones are 1-based offsets past realcolnum.
	 */
	private int trafficInIndex=-1, trafficOutIndex=-1, trafficAllIndex=-1, realTrafficInIndex=-1, realTrafficOutIndex=-1, auxTrafficInIndex=-1, auxTrafficOutIndex=-1, portIndex=-1;
	private boolean periodOn, secondRow=false;
	private String secondquery;
	private List params=new ArrayList();
	private long t;
	public boolean hasNext() throws SQLException
	{
		try
		{
			boolean hasNext=rs.next();
			// Closes the result set once exhausted; the statement and connection stay open for
			// another executeQuery or close.
			if (!hasNext) rs.close();
			return hasNext;
		}
		catch (SQLException e)
		{
			superquery.release();
			release();
			throw e;
		}
		catch (Throwable t)
		{
			superquery.release();
			release();
			log.log(ExceptionUtils.stackTraceToString(t));
			throw new RuntimeException(t.toString());
		}
	}
	public String[] next() throws SQLException
	{
		try
		{
			BigInteger trIn=null, trOut=null;
			// Sums are read as BigDecimal with scale 0 and unwrapped to BigInteger, so large byte
			// totals cannot overflow a long; when only the total is requested they come from the
			// auxiliary columns after the visible ones.
			if (trafficInIndex!=-1) trIn=rs.getBigDecimal(realTrafficInIndex,0).unscaledValue();
			else if (auxTrafficInIndex!=-1) trIn=rs.getBigDecimal(realcolnum+auxTrafficInIndex,0).unscaledValue();
			if (trafficOutIndex!=-1) trOut=rs.getBigDecimal(realTrafficOutIndex,0).unscaledValue();
			else if (auxTrafficOutIndex!=-1) trOut=rs.getBigDecimal(realcolnum+auxTrafficOutIndex,0).unscaledValue();
			for (byte i=0;i<colnum;i++)
			{
				if (i==trafficInIndex) row[i]=trIn.toString();
				else if (i==trafficOutIndex) row[i]=trOut.toString();
				else if (i==trafficAllIndex) row[i]=trIn.add(trOut).toString();
				else if (i==portIndex)
				{
					// ports are stored as signed shorts
					short port=rs.getShort(i+1);
					// Ports above 32767 come back negative; masking restores the unsigned value,
					// so -1 becomes 65535, and 0 also takes this branch and stays 0.
					if (port>0) row[i]=Short.toString(port);
					else row[i]=Integer.toString(port&0xFFFF);
				}
				else row[i]=rs.getString(i+1);
			}
		}
		catch (SQLException e)
		{
			superquery.release();
			release();
			throw e;
		}
		catch (Throwable t)
		{
			superquery.release();
			release();
			log.log(ExceptionUtils.stackTraceToString(t));
			throw new RuntimeException(t.toString());
		}
		// The same array is reused for every row, so a caller that keeps rows must copy them.
		return row;
	}
	public int getColumnsNumber()
	{
		return colnum;
	}
	UsageStatisticsRemote(UsageStatistics superquery, UsagePreset preset, Timestamp fromdate, Timestamp todate, boolean periodOn) throws SQLException
	{
		this.superquery=superquery;
		this.preset=preset;
		this.fromdate=fromdate;
		this.todate=todate;
		this.periodOn=periodOn;
		// Counts row columns with no SQL column of their own; only the computed total adds one.
		int i=0;
		ArrayList cols=new ArrayList(10), auxCols=new ArrayList(5), wr=new ArrayList(10), wr2=new ArrayList(10);
		String grby="";
		if (preset.hostToOn) cols.add("t.f_rhost");
		if (preset.portToOn)
		{
			portIndex=cols.size();
			cols.add("t.f_rport");
		}
		if (!preset.recordType)
		{
			// Session mode keeps rows of one host inside the session that began at the given
			// logon; executeQuery binds host, then logon.
			wr.add("t.f_host=? AND EXISTS(SELECT 0 FROM t_sessions s WHERE s.f_host=t.f_host AND s.f_logon=? AND t.f_moment>=s.f_logon AND t.f_moment<=s.f_logoff)");
		}
		else
		{
			String u="",q="",q2="";
			if (preset.hostFromOn) 
			{
				wr.add("t.f_host=?");
				wr2.add("t.f_host=?");
			}
			// A user filter takes precedence over a group filter; the chosen one adds one
			// parameter, bound right after the optional host.
			if (preset.nickNameOn) u="AND s.f_useruin=? ";
			else if (preset.groupOn) u="AND EXISTS(SELECT 0 FROM t_useringroup r WHERE r.f_useruin=s.f_useruin AND r.f_groupuin=?) ";
			if (fromdate!=null)
			{
				if (todate!=null)
				{
					// Without periodOn the range is inclusive at both ends; with it the upper
					// bound is exclusive and the second query gets the same range.
					if (!periodOn)
					{
						q="AND (s.f_logoff>=? AND s.f_logoff<=?)";
						q2="";
					}
					else
					{
						q="AND (s.f_logoff>=? AND s.f_logoff<?)";
						q2="AND (s.f_logoff>=? AND s.f_logoff<?)";
					}
				}
				else
				{
					q="AND s.f_logoff>=?";
					q2="";
				}
			}
			else
			{
				if (todate!=null)
				{
					q="AND s.f_logoff<=?";
					q2="";
				}
				else
				{
					q="";
					q2="";
				}
			}
			wr.add("EXISTS(SELECT 0 FROM t_sessions s WHERE s.f_logoff IS NOT NULL "+u+q+" AND s.f_host=t.f_host AND t.f_moment>=s.f_logon AND t.f_moment<=s.f_logoff)");
			if (periodOn) wr2.add("EXISTS(SELECT 0 FROM t_sessions s WHERE s.f_logoff IS NOT NULL "+u+q2+" AND s.f_host=t.f_host AND t.f_moment>=s.f_logon AND t.f_moment<=s.f_logoff)");
		}
		// Built before any SUM column is added, so it groups only by remote host and port.
		grby=" GROUP BY "+StoringUtils.listToString(cols,",");
		if (preset.trafficInOn)
		{
			trafficInIndex=cols.size();
			realTrafficInIndex=trafficInIndex+1;
			cols.add("SUM("+db.getConvBigInt("t.f_inbytes")+")");
		}
		if (preset.trafficOutOn)
		{
			trafficOutIndex=cols.size();
			realTrafficOutIndex=trafficOutIndex+1;
			cols.add("SUM("+db.getConvBigInt("t.f_outbytes")+")");
		}
		if (preset.trafficAllOn)
		{
			// total traffic is computed on the client, missing sums are fetched as extra columns
			trafficAllIndex=cols.size();
			// Example: with host, port and only the total on, cols is [rhost, rport],
			// trafficAllIndex is 2, the in and out sums become aux columns 1 and 2, realcolnum is
			// 2 and colnum 3, so JDBC columns 3 and 4 hold them and row[2] gets their sum.
			++i;
			if (!preset.trafficInOn)
			{
				auxTrafficInIndex=auxCols.size()+1;
				auxCols.add("SUM("+db.getConvBigInt("t.f_inbytes")+")");
			}
			if (!preset.trafficOutOn)
			{
				auxTrafficOutIndex=auxCols.size()+1;
				auxCols.add("SUM("+db.getConvBigInt("t.f_outbytes")+")");
			}
		}
		// Each call appends its pattern values to params, which executeQuery binds in this order
		// after all other placeholders.
		String cond=Statistics.remotePatternCondition(preset.hostTo,false,params);
		if (cond!=null)
		{
			wr.add("(t.f_rhost IN ("+cond+"))");
			if (periodOn) wr2.add("(t.f_rhost IN ("+cond+"))");
		}
		cond=Statistics.remotePatternCondition(preset.portTo,true,params);
		if (cond!=null)
		{
			wr.add("(t.f_rport IN ("+cond+"))");
			if (periodOn) wr2.add("(t.f_rport IN ("+cond+"))");
		}
		// realcolnum counts the SQL columns shown in the row; colnum adds the computed total, and
		// the aux columns follow both in the SELECT list.
		realcolnum=(byte)cols.size();
		colnum=(byte)(realcolnum+i);
		cols.addAll(auxCols);
		String s="",wherePart="";
		s=StoringUtils.listToString(cols,",");
		if (wr.size()!=0) wherePart=" WHERE "+StoringUtils.listToString(wr," AND ");
		String q="SELECT "+s+" FROM v_alltraffic t"+wherePart
			+grby;
		if (periodOn)
		{
			wherePart="";
			if (wr2.size()!=0) wherePart=" WHERE "+StoringUtils.listToString(wr2," AND ");
			secondquery="SELECT "+s+" FROM v_alltraffic t"+wherePart
				+grby;
		}
		// If preparing fails the connection is returned at once; otherwise it stays held until
		// release or close.
		connection=db.dbsource.getConnection();
		try
		{
			statement=connection.prepareStatement(q);
		}
		catch (SQLException e)
		{
			release();
			throw e;
		}
		row=new String[colnum];
	}
	void executeQuery() throws SQLException
	{
		if (rs!=null) rs.close();
		if (periodOn)
		{
			// The first execution reuses the statement prepared in the constructor; later ones
			// replace it with the second query.
			if (secondRow)
			{
				statement.close();
				statement=connection.prepareStatement(secondquery);
			}
			secondRow=true;
		}
		// Binding order must match placeholder order in the WHERE clause: host and logon, or else
		// host, user or group, dates, then pattern parameters.
		int i=1;
		if (!preset.recordType)
		{
			statement.setShort(i++,CommonDB.cb(host));
			statement.setTimestamp(i++,logon);
		}
		else
		{
			if (preset.hostFromOn) statement.setShort(i++,CommonDB.cb(host));
			if (preset.nickNameOn) statement.setShort(i++,user);
			else if (preset.groupOn) statement.setShort(i++,CommonDB.cb(group));
			if (fromdate!=null)
			{
				if (todate!=null)
				{
					statement.setTimestamp(i++,fromdate);
					statement.setTimestamp(i++,todate);
				}
				else statement.setTimestamp(i++,fromdate);
			}
			else
			{
				if (todate!=null) statement.setTimestamp(i++,todate);
			}
		}
		for (int j=0,sz=params.size();j<sz;j++) statement.setObject(i++,params.get(j));
		rs=statement.executeQuery();
	}
	void release()
	{
		// Closes without throwing, for the error paths; close below lets failures propagate.
		DBUtils.safeCloseStatement(statement);
		db.dbsource.releaseConnectionSafe(connection);
	}
	void close() throws SQLException
	{
		statement.close();
		db.dbsource.releaseConnection(connection);
	}
}
