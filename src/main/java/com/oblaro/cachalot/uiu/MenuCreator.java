/*
 * Builds menu tree items from a db table, keeping only those whose stored f_role is at most the
 * client's role, so higher role values see more items. A missing row for the id, or any db error,
 * becomes a RuntimeException.
 */
package com.oblaro.cachalot.uiu;

import com.oblaro.util.db.DBUtils;
import com.oblaro.util.web.URLTreeItem;
import com.oblaro.util.web.URLTreeItemDBCreator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MenuCreator extends URLTreeItemDBCreator implements WebConstants
{
	byte role;

	public MenuCreator(Connection c, String table, byte role)
	{
		super(c, table);
		this.role = role;
	}

	public URLTreeItem createTreeItem(short id, String title, String url)
	{
		PreparedStatement ps = null;
		URLTreeItem item = null;

		try
		{
			ps = connection.prepareStatement("SELECT f_role FROM "+table+
				" WHERE f_id=?");

			ps.setShort(1, id);

			ResultSet rs = ps.executeQuery();

			if (rs.next())
			{
				if (rs.getByte(1) <= role)
					item = new URLTreeItem(id, title, url);
			}
			else
			{
				throw new SQLException("DB integrity violation detected. Try to restart server.");
			}

			rs.close();
		}
		catch (Exception e)
		{
			throw new RuntimeException("Unexpected error: "+e.getMessage());
		}
		finally
		{
			DBUtils.safeCloseStatement(ps);
		}

		// Null means the role filtered this item out.
		return item;
	}
}
