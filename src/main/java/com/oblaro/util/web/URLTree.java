package com.oblaro.util.web;

import com.oblaro.util.db.DBUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * URL tree utilities
 */
public class URLTree {
	
	/**
	 * Creates a URL tree menu from a SQL table
	 * @param creator	URL tree creator that creates URLTreeItem from the id, title and URL
	 *					read from the table.  
	 */
	public static URLTreeItem[] createFromDB(URLTreeItemDBCreator creator) throws SQLException{
		// Top-level items are the rows whose parent is 0.
		return getChildrenFromDB(creator, (short) 0);
	}
	
	// -------------------------------------------------------------------------
	// Private helper methods
	// -------------------------------------------------------------------------
	
	private static URLTreeItem[] getChildrenFromDB(URLTreeItemDBCreator creator, short parent) throws SQLException {
		ArrayList al = new ArrayList();
		PreparedStatement ps = null;
		URLTreeItem uti;
		short id;
		try {
			// Read whole next level
			ps = creator.connection.prepareStatement("SELECT f_id,f_title,f_url,f_islist FROM " + creator.table + " WHERE f_parent=? ORDER BY f_sortorder");
			ps.setShort(1, parent);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				id = rs.getShort(1);
				uti = creator.createTreeItem(id, rs.getString(2), rs.getString(3));
				if (uti != null) {
					// Only rows flagged f_islist are descended into. Recursion happens while this
					// level's result set is still open, so the connection must allow several open
					// statements.
					if (rs.getBoolean(4))
						uti.setChildren(getChildrenFromDB(creator, id));
					al.add(uti);
				}
			}
			rs.close();
			// An empty level yields null, not an empty array.
			return URLTreeItem.toArray(al);
		}
		finally {
			// The statement is closed even when reading or recursion throws.
			DBUtils.safeCloseStatement(ps);
		}
	}
}
