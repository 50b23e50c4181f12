package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.WebManager;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.model.DateTime;
import com.oblaro.util.web.ClientContext;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.View;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

/**
 * Base class of all date-time forms. Handles identical stuff. Has no
 * functionality of its own.
 */
public abstract class DateTimeForm extends AncestorForm
		implements GlobalVariables {
	/***** data *****/
	protected static final Date dateExample =
		// May 1, 2003 8:09:20
		new Date(103, 4, 1, 8, 9, 20);

	/***** creation *****/
	public DateTimeForm(final PageContext ctxt) {
		super(ctxt);
	}

	/***** url creation *****/
	/**
	 * URL of the view page (non-redirect).
	 */
	public String urlView() {
		// urlView and urlHandler give the same non-redirect URL, so the page posts to itself.
		return url(getURL(), false);
	}

	/**
	 * URL redirected to after acceptance of data from user.
	 */
	public String urlViewRedirect() {
		return url(getURL(), true);
	}

	/**
	 * URL of the page handling the data (non-redirect).
	 */
	public String urlHandler() {
		return url(getURL(), false);
	}

	/**
	 * Assembles the model from the posted data, stores it, updates the client
	 * and redirects to the view.
	 */
	public boolean handle() throws IOException, SQLException, ServletException,
			DemoException, ParamException {

		// This returns before the try, so handleUnlock never runs unless handleLock was attempted.
		if (!prepareHandler())
			return false;
		try {
			handleLock();

			// read POST parameters
			PostData data = PostData.getPostData("v", request);
			// Invalid input throws here, before anything is stored or the client changes.
			assembleModel(data);

			// The database is written first; the in-memory client is updated only after the store
			// succeeds.
			store();

			try {
				// The client write lock nests inside the global read lock taken by handleLock.
				lockClientForChange();
				updateClient();
			} finally {
				unlockClientAfterChange();
			}

			// Redirect after POST, so reloading the result page does not resubmit the form.
			response.sendRedirect(urlViewRedirect());

			return true;
		} finally {
			handleUnlock();
		}
	}

	/***** UI output *****/
	public String uiDateType() {
		return String.valueOf(getDateTime().getDateType());
	}

	public String uiDateChar() {
		return View.ui(String.valueOf(getDateTime().getDateChar()));
	}

	public String uiTimeChar() {
		return View.ui(String.valueOf(getDateTime().getTimeChar()));
	}

	public String uiTime12() {
		return isChecked(!getDateTime().isTime24());
	}

	public String uiTime24() {
		return isChecked(getDateTime().isTime24());
	}

	public String uiCurrentSettings() {
		// Formats the fixed dateExample in the client's locale so the user sees the effect of the
		// settings. client must also be a ClientContext, or the cast fails.
		return new StringBuffer(msg("datetime.current")).append(": ").
			append(View.ui(getDateTime().format(dateExample,
				((ClientContext) client).getLocale()))).toString();
	}

	/***** structure initialization *****/
	/**
	 * Stores the assembled model into the database.
	 *
	 * @throws SQLException
	 */
	protected abstract void store() throws SQLException, ParamInvalidException;

	/**
	 * URL of the form page.
	 */
	protected abstract String getURL();

	/**
	 * Applies changes from assembled model to the client.
	 */
	protected abstract void updateClient();

	/**
	 * Gets the DateTime object shown and edited by the form.
	 */
	protected abstract DateTime getDateTime();

	/***** locking *****/
	/**
	 * Locks global sync for read while handling the data.
	 */
	protected void handleLock() {
		WebManager.globalSync.lockForRead();
	}

	protected void handleUnlock() {
		WebManager.globalSync.unlockAfterRead();
	}

	/***** initialization *****/
	protected byte canAccess() {
		// Only clients with role 2 or above may use the date-time forms.
		return 2;
	}
}
