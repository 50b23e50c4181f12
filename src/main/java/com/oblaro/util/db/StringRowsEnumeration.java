package com.oblaro.util.db;

import java.sql.SQLException;

/**
 * Enumeration-like interface used as return from some functions. It is used when
 * we can't me sure about number of returned rows, so the {@link java.util.ArrayList} is not the
 * best answer.
 *
 */
public interface StringRowsEnumeration {
	
	/**
	 * Both row calls may throw SQLException, so the row count is known only once hasNext returns
	 * false.
	 */
	public boolean hasNext() throws SQLException;
	public String[] next() throws SQLException;
	public int getColumnsNumber();
}
