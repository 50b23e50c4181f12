package com.oblaro.util.web;

import java.util.ArrayList;

/**
 * Item of generated URL tree. Property id is public for enabling omitting
 * unnecessary getters.
 */
public class URLTreeItem {

	/**
	 * The id may be changed after construction, while title and url are fixed.
	 */
	public short id;
	
	// Obvious necessitude. Since the URL tree view controlls multiple information
	// printing we need to get this particular data units.
	public final String title;
	public final String url;

	// Refers to array of children
	private URLTreeItem[] children;

	public URLTreeItem(short id, String title, String url) {
		this.id = id;
		this.title = title;
		this.url = url;
	}
	
	public URLTreeItem(short id, String title, String url, URLTreeItem[] children) {
		this(id, title, url);
		this.children = children;
	}
	
	public URLTreeItem(short id, String title, String url, ArrayList al) {
		this(id, title, url);
		// An empty list leaves children null.
		children = toArray(al);
	}

	public URLTreeItem[] getChildren() {
		return children;
	}

	public void setChildren(URLTreeItem[] children) {
		this.children = children;
	}

	/**
	 * Converts given ArrayList to array of this objects.
	 * Returns null for an empty list.
	 */
	public static URLTreeItem[] toArray(ArrayList al) {
		// An empty list gives null, so callers must test getChildren for null before reading its
		// length.
		int len = al.size();
		if (len > 0) {
			// Every element must be a URLTreeItem, or the cast throws ClassCastException.
			Object[] oArray = al.toArray();
        	final URLTreeItem[] uti = new URLTreeItem[len];
        	for (int i = 0; i < len; i++)
        		uti[i] = (URLTreeItem)oArray[i];
        	return uti;
		}
		else
			return null;
	}
}
