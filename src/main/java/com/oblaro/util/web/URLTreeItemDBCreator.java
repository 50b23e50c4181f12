package com.oblaro.util.web;

import java.sql.Connection;

/**
 * Basic implementation of an URLTreeItemCreator that creates an URLTreeItem object
 * from database result set.
 */
public class URLTreeItemDBCreator implements URLTreeItemCreator {
	
	/**
	 * URLTree reads these fields directly to build its query.
	 */
	protected Connection connection;
	protected String table;
	
	public URLTreeItemDBCreator(Connection connection, String table) {
		this.connection = connection;
		this.table = table;
	}
	
	/**
	 * This never returns null, so every row read is kept in the tree.
	 */
	public URLTreeItem createTreeItem(short id, String title, String url) {
		return new URLTreeItem(id, title, url);
	}

}
