package com.oblaro.util.web;

import com.oblaro.util.HTMLUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Abstract base for all views with internationalization,
 * contains source objects (like PageContext,
 * Request, Response, etc.).
 *
 */
public abstract class View {

	// -------------------------------------------------------------------------
	// Abstract methods
	// -------------------------------------------------------------------------

	/**
	 * Generates the title of this view as specialized view.
	 */
	public abstract String msgViewTitle();

	// -------------------------------------------------------------------------
	// I18N methods
	// -------------------------------------------------------------------------

	public void setClientContext(ClientContext clientCtx) {
		// msg and msgViewLang need a context set first, because none is set by default.
		this.clientContext = clientCtx;
	}

	public ClientContext getClientContext() {
		return clientContext;
	}

	/**
	 * Returns value from table of common resources (labels, messages, etc. used
	 * by all pages) for current view depending on actual set locale.
	 */
	public String msg(String key) {
		// This throws NullPointerException until setClientContext has been called.
		return clientContext.getString(key);
	}

	/**
	 * Returns language of the locale actually set in the client context.
	 */
	public String msgViewLang() {
		return clientContext.getLocale().getLanguage();
	}

	// -------------------------------------------------------------------------
	// URL functions
	// -------------------------------------------------------------------------

	/**
	 * Encodes URL to contain sessionId in URL if necessary for cookie-less clients. For more
	 * detailed info see HttpServletResponse.encodeURL().
	 */
	protected String url(String url, boolean redir) {
		// Redirect targets use encodeRedirectURL, which may decide differently whether to add the
		// session ID.
		if (redir)
			return response.encodeRedirectURL(url);
		return response.encodeURL(url);
	}

	// -------------------------------------------------------------------------
	// Working parts
	// -------------------------------------------------------------------------

	protected HttpSession session;
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected PageContext pageContext;
	protected ClientContext clientContext;

	// -------------------------------------------------------------------------
	// Utilities
	// -------------------------------------------------------------------------

	/**
	 * Converts <code>textuser</code> into HTML display form
	 */
	public static String ui(String textuser) {
		return HTMLUtils.HTMLEncode(textuser);
	}

	// -------------------------------------------------------------------------
	// Setters and getters
	// -------------------------------------------------------------------------

	/**
	 * Sets all basic objects: page context, session, request and response.
	 */
	public void setPageContext(PageContext pageCtx) {
		pageContext = pageCtx;
		// PageContext returns a null session for a page that takes no part in sessions.
		session = pageContext.getSession();
		// These casts assume an HTTP request and response.
		request = (HttpServletRequest)pageContext.getRequest();
		response = (HttpServletResponse)pageContext.getResponse();
	}

	public PageContext getPageContext()				{ return pageContext; }
	public HttpServletRequest getRequest()			{ return request; }
	public HttpServletResponse getResponse()		{ return response; }
	public HttpSession getSession()					{ return session; }

	// -------------------------------------------------------------------------
	// Rendering and work methods
	// -------------------------------------------------------------------------

	/**
	 * Performs some common operations right before content render starts.
	 * It is recommended to call this method in beginning of processing
	 * of every view.
	 */
	protected void prepareView() {
		// An Expires date of 0 is the epoch, so the response is stale at once. Unlike
		// WebEngine.initView, this sets no Cache-Control header.
		response.setDateHeader("Expires", 0);		// no cache
		response.setHeader("Pragma", "no-cache");	// no cache
	}
	
	// -------------------------------------------------------------------------
	// Constructor(s)
	// -------------------------------------------------------------------------

	protected View(PageContext pageCtx) {
		// The constructor calls setPageContext, so an override runs before the subclass fields are
		// initialised.
		setPageContext(pageCtx);
	}

}
