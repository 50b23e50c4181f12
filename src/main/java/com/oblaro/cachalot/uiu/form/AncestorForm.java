package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.Constants;
import com.oblaro.cachalot.uiu.Client;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.exception.AccessDeniedException;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.exception.NotAuthorizedException;
import com.oblaro.cachalot.uiu.model.Prefs;
import com.oblaro.util.web.Form;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.WebEngine;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

/**
 * Provides base functionality of every form in the application model+view
 * part. Extending classes provide the model, its assembly from posted data
 * and its storing.
 * <p>
 * Form classes use JavaBean properties to store data. These are available in
 * JSP pages.
 */
public abstract class AncestorForm extends Form
		implements Constants, WebConstants {
	/***** data *****/
	protected Client client;

	/**
	 * @return current <code>Client</code>
	 */
	public Client getClient() {
		return client;
	}

	/***** creation *****/
	protected AncestorForm(final PageContext ctxt) {
		super(ctxt);
	}

	/**
	 * Checks wheter current client can access the form (has the correct roles).
	 *
	 * @throws AccessDeniedException
	 */
	protected void accessControl() throws AccessDeniedException {
		// Roles are ordered bytes, and any role at or above canAccess() passes. client must
		// already be set.
		if (client.getRole() < canAccess())
			throw new AccessDeniedException();
	}

	/***** model management *****/
	/**
	 * Handles the posted form data.
	 *
	 * @return false if there were no form data to handle
	 */
	public abstract boolean handle() throws IOException, SQLException,
		UnsupportedEncodingException, ServletException, DemoException,
		ParamException;

	/**
	 * Obtains necessary information and stores it into the JavaBean
	 * properties to be used in JSP pages.
	 *
	 * @throws SQLException
	 * @throws ParamInvalidException
	 */
	protected abstract void prepareModel() throws SQLException,
			ParamInvalidException;

	/**
	 * Processes the form data and stores the result to properties. Exceptions
	 * arise where the user should be notified about problems with their
	 * input.
	 *
	 * @throws ParamException
	 */
	protected abstract void assembleModel(PostData post)
			throws SQLException, ParamException;

	/**
	 * Locks whatever has to be locked while handling the form data.
	 */
	protected abstract void handleLock();

	/**
	 * Releases the lock obtained by {@link #handleLock()}.
	 */
	protected abstract void handleUnlock();

	/***** view services - set or process parameters on the remote side *****/
	public String msgViewTitle() {
		// The title is the localized "<formName>.title" followed by " - " and the product name.
		return new StringBuffer(msg(getFormName() + ".title")).
				append(" - ").append("Acme Cachalot System").toString();
	}

	public String msgViewHead() {
		return msg(getFormName() + ".head");
	}

	public static String msgViewProduct() {
		return "Acme Cachalot System";
	}

	public static String msgViewCopyright() {
		return "<a href='http://www.acme.example/products/cachalot/'>Acme Cachalot System</a> 1.2.0. Copyright 2001-2003 <a href='http://www.acme.example/'>Acme Group</a>.";
	}

	public byte getViewMenuType() {
		return client.getPrefs().getMenuType();
	}
	/**
	 * @return either <code>logo.gif</code> or <code>logoNY.gif</code> (it is
	 *	Christmas period)
	 */
	public String getLogoFilename() {
		// Uses the server's default time zone, not the client's.
		Calendar cal = new GregorianCalendar();

		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// The holiday logo shows from 25 December through 7 January inclusive, a window that wraps
		// the year end.
		if ((month == Calendar.DECEMBER && day >= 25) ||
				(month == Calendar.JANUARY && day <= 7))
			return "logoNY.gif";
		else
			return "logo.gif";
	}

	/***** view initialization *****/
	/**
	 * Automatic initialization of form. Obtains and checks the client,
	 * prepares the view and the model and keeps the form in page scope.
	 *
	 * @throws SQLException
	 * @throws ParamInvalidException
	 */
	public void initView() throws SQLException, ParamInvalidException {

		// If the session holds no client, this throws NotAuthorizedException before any lock is
		// taken.
		client = obtainClient();
		// The read lock stays held on return, and also if a later step throws; the caller must
		// release it with unlockClientAfterRead.
		lockClientForRead();

		// access control (every form has to have one - must declare what roles
		// allow access)
		accessControl();

		// initialize client view
		prepareView();

		// prepare form
		prepareModel();

		// post data are no longer necessary (should be only useful for handler)
		session.removeAttribute("v");

		// keep the form itself in scope
		pageContext.setAttribute("form", this);
	}

	/**
	 * Initialization method for forms accessible without being logged on,
	 * used instead of {@link #initView()}.
	 * <p>
	 * If there is no client in session, a fake client is created, so
	 * <code>client</code> is never <code>null</code> afterwards.
	 */
	public void initNobodyView() {
		// obtain client for reading (may be null - that means nobody)
		client = (Client) session.getAttribute("u");
		// The fake client has ROLE_NONE, so isClientAuthorized() is false for it. It must exist
		// before lockClientForRead dereferences client.
		if (client == null)
			// get a fake to keep client invariant
			client = new Client(null, ROLE_NONE, new Prefs(),
					WebEngine.getLocales(request), false);
		// There is no access control here. The lock is also left for the caller to release.
		lockClientForRead();

		// keep client in scope
		request.setAttribute("q", client);

		// initialize client view (no prepareModel here)
		prepareView();

		// keep the form itself in scope
		pageContext.setAttribute("form", this);
	}

	/**
	 * @return true if there is a client and it is not anonymous
	 */
	public boolean isClientAuthorized() {
		// Role 0 marks the anonymous client created by initNobodyView.
		return (client != null) && (client.getRole() != ROLE_NONE);
	}

	/***** locking *****/
	public void lockClientForRead() {
		// Lock calls need a non-null client. The unlock methods tolerate null, so cleanup can
		// still run when obtaining the client failed.
		client.sync.lockForRead();
	}

	public void unlockClientAfterRead() {
		if (client != null)
			client.sync.unlockAfterRead();
	}

	/**
	 * DateTimeForm.handle takes this lock while already holding the global read lock.
	 */
	public void lockClientForChange() {
		client.sync.lockForChange();
	}

	public void unlockClientAfterChange() {
		if (client != null)
			client.sync.unlockAfterChange();
	}

	/***** initialization *****/
	/**
	 * Returns name of form. The name is used for obtaining the title of the
	 * page and the heading from resources.
	 *
	 * @return form name as a String constant
	 */
	protected abstract String getFormName();

	/**
	 * Determines the minimum possible role to access the page with this form.
	 * <p>
	 * Obviously, the client reference should be fetched before calling this.
	 *
	 * @return byte representation of minimum role allowed
	 */
	protected abstract byte canAccess();

	/**
	 * Obtains the logged-on client from session and keeps it in request
	 * scope.
	 *
	 * @throws NotAuthorizedException if there is no client in session; it
	 *	carries the post data of the request
	 */
	protected Client obtainClient() {
		// Only the session attribute "u" counts; the request attribute "q" is written here for the
		// pages.
		Client client = (Client) pageContext.getSession().getAttribute("u");

		// The exception carries this request's post data, so they are not lost when access is
		// refused.
		if (client == null)
			throw new NotAuthorizedException(
				PostData.getPostData("v", request));
		else
			// keep client in scope
			request.setAttribute("q", client);

		return client;
	}

	/**
	 * Adds public view data to ServletRequest scope and sets the MIME type of
	 * response.
	 */
	protected void prepareView() {
		// client must be non-null here; both init methods set it before calling this.
		super.prepareView();

		setClientContext(client);

		// set output MIME type (all JSP pages produce text/html)
		response.setContentType("text/html;charset=utf-8");
	}

	/***** handler mode *****/
	/**
	 * Checks whether the request carries form data, obtains the client and
	 * checks that it is allowed to process the form.
	 *
	 * @return false - if server wasn't expectiong any form data, otherwise true
	 */
	protected boolean prepareHandler() throws UnsupportedEncodingException {
		// ignore GETs (stored post data take precedence over the request)
		PostData data = (PostData) session.getAttribute("v");
		// If post data were stored in the session, their method decides instead of the current
		// request's.
		if ((data == null) ? !request.getMethod().equals("POST") :
			!data.getMethod().equals("POST"))
			return false;

		// authentication and authorization
		client = obtainClient();

		// access control (every form has to have one - must declare what roles
		// allow access)
		accessControl();

		// make sure UTF-8 is used
		request.setCharacterEncoding("utf-8");

		// A true result means the caller goes on to read and store the form data; no client lock
		// is held yet.
		return true;
	}
}
