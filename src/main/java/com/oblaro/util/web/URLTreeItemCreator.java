package com.oblaro.util.web;

/**
 * Creator of new URLTreeItem objects
 */
public interface URLTreeItemCreator {
	
	/**
	 * Creates a new URLTreeItem from given data. The object can be eventualy
	 * initialised by some default values. If null is returned, the item
	 * is left out of the tree.
	 */
	public URLTreeItem createTreeItem(short id, String name, String url);

}
