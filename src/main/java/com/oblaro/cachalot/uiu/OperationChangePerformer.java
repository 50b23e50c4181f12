/*
 * Deletes stored operation data through the connection source of WebManager's DB. removeUser
 * clears a cashier's done operations and that user's operation presets together with their
 * entries. removeData clears done operations within a date interval and returns how many rows were
 * deleted. Both methods are synchronized on the instance and release their connection in finally.
 */
package com.oblaro.cachalot.uiu;

import com.oblaro.cachalot.uiu.model.DateInterval;
import com.oblaro.util.db.DBConnectionSource;
import com.oblaro.util.db.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class OperationChangePerformer implements ChangePerformer
{
	public OperationChangePerformer()
	{
	}

	public synchronized void removeUser(short uin) throws SQLException
	{
		DBConnectionSource dbs = WebManager.getDB().dbsource;
		Connection conn = null;
		PreparedStatement ps = null;

		try
		{
			conn = dbs.getConnection();
			ps = conn.prepareStatement("DELETE FROM t_doneoperations WHERE f_cashier=?");
			ps.setShort(1, uin);
			ps.executeUpdate();
			// Each statement is closed before ps is reassigned, because finally closes only the
			// last one.
			ps.close();
			ps = conn.prepareStatement("DELETE FROM t_operationspresetoperations WHERE f_useruin=?");
			ps.setShort(1, uin);
			ps.executeUpdate();
			ps.close();
			ps = conn.prepareStatement("DELETE FROM t_operationspresets WHERE f_useruin=?");
			ps.setShort(1, uin);
			ps.executeUpdate();
			ps.close();
		}
		finally
		{
			DBUtils.safeCloseStatement(ps);
			dbs.releaseConnectionSafe(conn);
		}
	}

	public synchronized long removeData(DateInterval interval)
		throws SQLException
	{
		DBConnectionSource dbs = WebManager.getDB().dbsource;
		long count = 0;
		Connection conn = null;
		PreparedStatement ps = null;

		try
		{
			conn = dbs.getConnection();

			// Both bounds are inclusive; a null bound leaves that side open, and both null deletes
			// every row of t_doneoperations.
			if (interval.from == null && interval.to == null)
			{
				ps = conn.prepareStatement(
					"DELETE FROM t_doneoperations");
			}
			else if (interval.to == null)
			{
				ps = conn.prepareStatement(
					"DELETE FROM t_doneoperations WHERE f_moment>=?");

				ps.setTimestamp(1, interval.from);
			}
			else if (interval.from == null)
			{
				ps = conn.prepareStatement(
					"DELETE FROM t_doneoperations WHERE f_moment<=?");

				ps.setTimestamp(1, interval.to);
			}
			else
			{
				ps = conn.prepareStatement(
					"DELETE FROM t_doneoperations WHERE f_moment>=? AND f_moment<=?");

				ps.setTimestamp(1, interval.from);
				ps.setTimestamp(2, interval.to);
			}

			count += ps.executeUpdate();
			ps.close();
		}
		finally
		{
			DBUtils.safeCloseStatement(ps);
			dbs.releaseConnectionSafe(conn);
		}

		return count;
	}
}
