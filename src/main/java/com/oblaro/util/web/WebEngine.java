package com.oblaro.util.web;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Encapsulates the server-side part of the application called "web engine"
 *
 */
public class WebEngine {

	/**
	 * First initialization processed in each HttpServlet outputing service
	 * @param request same variable as in HttpServlet.service function
	 * @param response same variable as in HttpServlet.service function
	 */
	public static void initView(HttpServletRequest request, HttpServletResponse response) {
		// Disable caching for HTTP/1.0 and HTTP/1.1 clients
		response.setDateHeader ("Expires", 0);
		response.setHeader     ("Pragma", "no-cache");
		if (request.getProtocol().equals("HTTP/1.1"))
			response.setHeader ("Cache-Control", "no-cache");
	}
	
	/**
	 * Makes user readable string from two strings <[name], [value]>.
	 */
	public static String makePretty(String name, String value) {
		// For example, makePretty("a", "b") gives "<a, b>".
		return new StringBuffer("<").append(name).append(", ").append(value).append('>').toString();
	}
	
	/**
	 * Returns name of "file" of current page (without "server" part).
	 * Ex. for application "http://localhost/general/help/index.jsp?referer=..."
	 * the result will be index.jsp.
	 */
	public static String getCurrentPage(HttpServletRequest request) {
		String servletPath = request.getServletPath();
		// For example, "/general/help/index.jsp" gives "index.jsp". A path ending in '/' gives an
		// empty string, and a path with no '/' is returned whole.
		return servletPath.substring(servletPath.lastIndexOf('/') + 1);
	}
	
	public static Enumeration getLocales(HttpServletRequest request) {
		// If no Accept-Language is in header, we must return null.
		String al = request.getHeader("Accept-Language");
		// Without the header, getLocales would return only the server default locale, so null is
		// used to tell that case apart.
		if (al == null)
			return null;
		else
			return request.getLocales();
	}

}
