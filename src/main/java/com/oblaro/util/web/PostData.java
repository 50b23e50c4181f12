package com.oblaro.util.web;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Permits to store and recognize a POST-request data set
 * (one set of data stored as parameters in a POST).
 * After restoring the request the method isFromSession() makes it
 * possible to decide if the result is really the desired original POST
 * data or is just direct request without POST.
 *
 */
public class PostData {

	/**
	 * Gets from session object with name <code>idname</code> (presumably
	 * PostData object). Returned PostData object is "from session"
	 * if the <code>idname</code> object had been found in the session and
	 * <code>request</code> has the same URI as the <code>idname</code>
	 * object; it is then removed from the session. If one of premises is not
	 * accomplished the method returns newly created PostData object from the
	 * request parameters instead, for inspection using next
	 * PostData.isFromSession() call.
	 */
	public static PostData getPostData(String idname, HttpServletRequest request) {
		// getSession() creates a session when none exists yet.
		HttpSession session = request.getSession();
		PostData pd = (PostData)session.getAttribute(idname);
		// A stored set is used only for the same request URI. Otherwise it stays in the session
		// untouched and a fresh set is built.
		if ((pd != null)  &&  pd.path.equals(request.getRequestURI())) {
			// Removing the set means it is returned at most once. A repeated request gets a fresh
			// set built from its own parameters.
			session.removeAttribute(idname);
			pd.isFromSession = true;
			return pd;
		}
		// The fresh set is not put into the session here, and isFromSession stays false.
		return new PostData(extractParams(request), request.getRequestURI(), request.getQueryString(), request.getMethod());
	}
	
	/**
	 * Returns value of a parameter <code>name</code> from the POST
	 * data set. If the parameter has not been found, returns null.
	 * The method assumes the parameter occurs only one time.
	 */
	public String getValue(String name) {
		String[] pval = (String[])map.get(name);
		if (pval == null)
			return null;
		// For a parameter with several values, only the first is returned.
		return pval[0];
	}
	
	/**
	 * Inserts a new <code>value</code> of already <code>name</code>-existing parameter
	 * or a value of a new parameter with the <code>name</code> to the POST data set.
	 */
	public void setValue(String name, String value) {
		// Any earlier values of this name are replaced by this single value.
		map.put(name, new String[] { value });
	}
	
	/**
	 * Returns all values of a parameter <code>name</code> from the POST
	 * data set. If the parameter has not been found, returns null.
	 */
	public String[] getValues(String name) {
		return (String[])map.get(name);
	}
	
	/**
	 * Returns set of all parameter names from the POST data set.
	 */
	public Set getNames() {
		// The key set is a view backed by the map, so removing names from it removes their values.
		return map.keySet();
	}
	
	/**
	 * Returns path (RequestURI) of the stored POST data set.
	 */
	public String getRequestURI() {
		return path;
	}
	
	/**
	 * Returns query (QueryString) of the stored POST data set.
	 */
	public String getQuery() {
		return query;
	}
	
	/**
	 * Returns method (GET/POST) of the stored POST data set.
	 */
	public String getMethod() {
		return method;
	}
	
	/**
	 * Returns true if the PostData object has been found in a session.
	 */
	public boolean isFromSession() {
		return isFromSession;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[PostData: requestURI='").append(path).append("', queryString='").append(query).append("', method='").append(method).append("', ").append(map.toString()).append("]");
		return sb.toString();
	}

	// -------------------------------------------------------------------------
	// Constructors and private methods
	// -------------------------------------------------------------------------
	
	/*
	 * Used by PostData class to hold data independently on their original objects.
	 */
	protected String path;
	protected String query;
	protected String method;
	protected String name;
	protected boolean isFromSession;
	protected Map map;
	
	protected PostData(Map map, String path, String query, String method) {
		this.map = map;
		this.path = path;
		this.query = query;
		this.method = method;
		isFromSession = false;
	}
	
	/*
	 * Extracts all parameters from a POST request into a map.
	 */
	protected static Map extractParams(HttpServletRequest request) {
		Enumeration en = request.getParameterNames();
		String name;
		Map map = new HashMap();
		while (en.hasMoreElements()) {
			name = (String)en.nextElement();
			// Each name maps to the whole String[] from getParameterValues. HashMap keeps no
			// request order.
			map.put(name, request.getParameterValues(name));
		}
		return map;
	}
	
}
