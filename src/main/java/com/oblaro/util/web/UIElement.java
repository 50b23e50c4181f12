package com.oblaro.util.web;

import com.oblaro.util.HTMLUtils;

/**
 * Basic web user interface element with ID.
 * Offers storing and reaing @{link id} property especially for HTML user interface.
 *
 */
public class UIElement implements Comparable {

	// -------------------------------------------------------------------------
	// Properties
	// -------------------------------------------------------------------------

	protected short id;
	protected String name;

	// -------------------------------------------------------------------------
	// Getters and setters
	// -------------------------------------------------------------------------

	public short getID()				{ return id; }
	public void setID(short val)		{ id = val; }
	public String getName()				{ return name; }
	public void setName(String name)	{ this.name = name; }

	/**
	 * The id is written as decimal text, e.g. 42 gives "42".
	 */
	public String uiID()		{	return Short.toString(id); }
	/**
	 * The name is HTML-encoded for output. getName returns it raw.
	 */
	public String uiName()		{	return HTMLUtils.HTMLEncode(name); }

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	protected UIElement() {
		id = 0;
		name = null;
	}

	public UIElement(short id, String name) {
		setID(id);
		setName(name);
	}

	// -------------------------------------------------------------------------
	// Other methods
	// -------------------------------------------------------------------------

	public String getClassName() {
		// The class name is lowercased and the package is cut off, e.g.
		// com.oblaro.util.web.UIElement gives "uielement".
		String name = getClass().getName().toLowerCase();
		int index = name.lastIndexOf('.');
		if (index > -1)
			return name.substring(index + 1);
		return name;
	}

	public int compareTo(Object obj) {
		// Elements are ordered by name ignoring case, not by id, so equal names compare as 0
		// whatever their ids. A null name, or a non-UIElement argument, throws.
		return name.compareToIgnoreCase(((UIElement)obj).getName());
	}

	public String toString() {		// function that retreives user-friendly string for given object
		StringBuffer buff = new StringBuffer();
		buff.append("[");
		buff.append(getClassName());
		buff.append(": id='").append(id);
		buff.append("', name='").append(name).append("']");
		return buff.toString();
	}
}
