/*
 * Renders and handles the state page, which shows a list of state rows and lets the user set how
 * that page reloads. When the page is shown, prepareModel takes the user's state preset from the
 * client and sends a Refresh header if reloading is on. A post that carries the apply parameter is
 * checked by assembleModel, saved with store and then pushed to the client. Any other post is read
 * by doPayment as payment amounts. The form is also an Iterator over the rows given to
 * setStateRows, and each row-level ui method reads the row last returned by next(), so next() must
 * be called first.
 */
package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.Statistics;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.WebManager;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.exception.PaymentException;
import com.oblaro.cachalot.uiu.model.Payment;
import com.oblaro.cachalot.uiu.model.Period;
import com.oblaro.cachalot.uiu.model.StatePreset;
import com.oblaro.cachalot.uiu.model.StateRow;
import com.oblaro.util.web.Form;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.View;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

public class StateForm extends AncestorForm implements Iterator,
		WebConstants,
		GlobalVariables {

	/**
	 * Read from the client by prepareModel; assembleModel replaces it with the values just posted.
	 */
	private StatePreset preset;

	/* param's order */
	private static final byte LAST_N_HOURS = 0, RELOAD_TIME = 1, RELOAD_TYPE = 2,
			RELOAD_SW = 3;

	/* preliminary param values */
	private static final short[] PARAM_LEN = { 4, 4, 1, -1 };
	/**
	 * PARAM, PARAM_REQ and PARAM_LEN are parallel arrays indexed by LAST_N_HOURS..RELOAD_SW.
	 * assembleModel checks only the lower bounds; the upper limits of 9999 go into the error
	 * messages and match the 4-character lengths.
	 */
	private static final byte[] PARAM_REQ = { 2, 1, 1, 0 };
	private static final String[] PARAM = { "ms0", "ms1", "ms2", "q" };

	/* preliminary param's limits */
	private static final int	MIN_LAST_N_HOURS = 1, MAX_LAST_N_HOURS = 9999,
								MIN_RELOAD_TIME = 1, MAX_RELOAD_TIME = 9999;

	/* iteration */
	private Iterator rows;
	/**
	 * Null until the first call to next(); the row-level ui methods dereference it.
	 */
	private StateRow row;
	/**
	 * Starts at 0 in setStateRows and flips on each next(), so rows get 1, 0, 1 and so on.
	 */
	private byte rowParity;

	/**
	 * English symbols give a dot as the decimal separator and "#.##" keeps at most two decimals,
	 * so 12.5 prints as "12.5" and 3.456 as "3.46".
	 */
	private static final java.text.DecimalFormat format = new java.text.DecimalFormat(
			"#.##", new java.text.DecimalFormatSymbols(
					new java.util.Locale("en", "")));

	public StateForm(PageContext pageContext) {
		super(pageContext);
	}

	/* Helping */
	public String urlView() {
		return url("state.jsp", false);
	}

	public String urlViewRedirect() {
		return url("state.jsp", true);
	}

	public String urlHandler() {
		return url("state.jsp", false);
	}

	/* Handling */
	public boolean handle() throws IOException, java.sql.SQLException,
								ServletException, DemoException, ParamException {
		// When the preliminary checks fail, the method returns false without locking or
		// redirecting.
		if (!prepareHandler()) return false;
		try {
			handleLock();

			// constructing data wrapper
			PostData data = PostData.getPostData("v", request);

			// determining, what should we perform: apply or process payments
			if (data.getValue(parApply()) != null) {
				// preliminary params check
				assembleModel(data);
				// storing data
				store();
				// all windows update
				try {
					// The database is written first, so if store throws, the client keeps its old
					// preset. The unlock sits in finally so a failing setStatePreset cannot leave
					// the client locked.
					lockClientForChange();
					client.setStatePreset(preset);
				} finally {
					unlockClientAfterChange();
				}
			}
			else doPayment(data);

			// Both branches end in a redirect to the view, so a reload of the result page does not
			// post again.
			response.sendRedirect(urlViewRedirect());
			return true;
		} finally {
			handleUnlock();
		}
	}

	/* Construction */
	public String uiLastNHours() {
		return String.valueOf(preset.getLastNHours());
	}

	public String uiReloadOn() {
		return Form.isChecked(preset.isReloadOn());
	}

	public String uiReloadTime() {
		return String.valueOf(preset.getReloadPeriod().getTime());
	}

	public String uiReloadType() {
		return String.valueOf(preset.getReloadPeriod().getType());
	}

	/* Retrieval of properties */
	public static String parLastNHours() {
		return PARAM[LAST_N_HOURS];
	}

	public static String parReloadOn() {
		return PARAM[RELOAD_SW];
	}

	public static String parReloadTime() {
		return PARAM[RELOAD_TIME];
	}

	public static String parReloadType() {
		return PARAM[RELOAD_TYPE];
	}

	public static String parApply() {
		return "a";
	}

	public static short maxLastNHours() {
		return PARAM_LEN[LAST_N_HOURS];
	}

	public static short maxReloadTime() {
		return PARAM_LEN[RELOAD_TIME];
	}

	/* Iteration */
	public void setStateRows(ArrayList staterows)
			throws java.sql.SQLException, ParamInvalidException {
		rows = staterows.iterator();
		rowParity = 0;
	}

	/**
	 * Returns <code>true</code> if the rows were set and the iteration has
	 * another element, <code>false</code> otherwise.
	 * @return true if the iterator has more elements.
	 */
	public boolean hasNext() {
		return rows != null && rows.hasNext();
	}

	/**
	 * Returns next state row
	 */
	public Object next() {
		if (!hasNext())
			throw new java.util.NoSuchElementException();
		// For example, from 0 the first row gives (0+1)%2 = 1 and the second gives 0.
		rowParity = (byte) ((rowParity + 1) % 2);
		return row = (StateRow) rows.next();
	}

	/**
	 * Unsupported operation.
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}

	public byte getRowParity() {
		return rowParity;
	}

	public String uiUser() {
		return View.ui(row.getUsername());
	}

	public String uiHost() {
		return View.ui(row.getHostname());
	}

	public String uiLogonDate() throws java.sql.SQLException,
									ParamInvalidException {
		// The logon date is formatted with the client's date-time format and locale, and the
		// client has to be a ClientContext for the cast to work.
		return View.ui(client.getDateTimeOut().format(
				row.getLogonDate(),
				((com.oblaro.util.web.ClientContext) client).getLocale()));
	}

	public String uiDuration() {
		return Statistics.formatDuration(row.getDuration());
	}

	public String uiInTraffic() {
		// The long counter is wrapped in a BigInteger because rankFormatNumber takes one.
		return String.valueOf(com.oblaro.util.StringUtils
				.rankFormatNumber(java.math.BigInteger.valueOf(row
						.getInTraffic())));
	}

	public String uiOutTraffic() {
		return String.valueOf(com.oblaro.util.StringUtils
				.rankFormatNumber(java.math.BigInteger.valueOf(row
						.getOutTraffic())));
	}

	public String uiAllTraffic() {
		return String.valueOf(com.oblaro.util.StringUtils
				.rankFormatNumber(java.math.BigInteger.valueOf(row
						.getAllTraffic())));
	}

	public String uiCalculated() throws java.sql.SQLException {
		// The session bill is computed against the database cache and printed with the shared
		// two-decimal format.
		return format.format(row.getSessionBill(db.getCache()));
	}

	public String uiSessionId() {
		return row.getSessionId(db.getCache());
	}

	/* Template methods */
	protected String getFormName() {
		return "state";
	}

	protected byte canAccess() {
		return 2;
	}

	protected void prepareModel() throws java.sql.SQLException,
	ParamInvalidException {
		// obtaining preset
		preset = client.getStatePreset();
		/* Setting appropriate header */
		if (preset.isReloadOn())
			response.setIntHeader("Refresh", (int) preset.getReloadPeriod()
					.toSeconds());
	}

	protected void assembleModel(PostData data) throws java.sql.SQLException,
			ParamException {
		// preliminary params check
		String v[] = Form.checkParameters(data, PARAM, PARAM_REQ, PARAM_LEN);
		// params preliminary check
		short lnh;
		try {
			// Both an input that does not parse (text, or above 32767) and an input below the
			// minimum end in the same error with the range 1..9999. For example, "0" is rejected.
			lnh = Short.parseShort(v[LAST_N_HOURS]);
			if (lnh < MIN_LAST_N_HOURS) throw new NumberFormatException();
		} catch (NumberFormatException e) {
			throw new ParamInvalidException(parLastNHours(), v[LAST_N_HOURS],
					MIN_LAST_N_HOURS, MAX_LAST_N_HOURS);
		}

		short rt;
		try {
			rt = Short.parseShort(v[RELOAD_TIME]);
			if (rt < MIN_RELOAD_TIME) throw new NumberFormatException();
		} catch (NumberFormatException e) {
			throw new ParamInvalidException(parReloadTime(),
					v[RELOAD_TIME], MIN_RELOAD_TIME, MAX_RELOAD_TIME);
		}

		byte rp;
		try {
			// The reload type is checked only as a byte here; any further check is left to
			// StatePreset and Period.
			rp = Byte.parseByte(v[RELOAD_TYPE]);
		} catch (NumberFormatException e) {
			throw new ParamInvalidException(parReloadType(),
					v[RELOAD_TYPE]);
		}

		if (rp == Period.SEC && rt < 5) rt = 5; // a reload time in seconds is at least 5
		// The reload switch is a checkbox, so it is on exactly when its parameter is present.
		preset = new StatePreset(lnh, v[RELOAD_SW] != null, rt, rp);
	}

	protected void store() throws java.sql.SQLException, ParamInvalidException, DemoException {
		// updating database
		db.setStatePreset(client.getUsername(), preset);
	}

	protected void handleLock() {
		// A read lock on the lock that is shared with the other forms' handlers; it is held for
		// the whole post.
		com.oblaro.cachalot.uiu.WebManager.globalSync.lockForRead();
	}

	protected void handleUnlock() {
		com.oblaro.cachalot.uiu.WebManager.globalSync.unlockAfterRead();
	}

	/* Helper methods */
	private void doPayment(PostData data) throws java.sql.SQLException,
													ParamInvalidException, DemoException {
		// Every posted name is scanned. A field counts as a payment only if its value is not empty
		// and its name has the form "hostid,date".
		java.util.Iterator i = data.getNames().iterator();
		ArrayList payments = new ArrayList();
		HostCard helper = new HostCard(pageContext);

		while (i.hasNext()) {

			// obtaining parameter
			String name = (String) i.next();
			String amount = data.getValue(name);

			// if parameter is not transaction
			if (amount.length() == 0) continue;

			// host id is located before ',', date is after it
			int sep = name.indexOf(',');

			// if parameter is not transaction too
			if (sep == -1) continue;

			// obtaining host id
			byte host = (byte) helper.convertID(name.substring(0, sep));
			// obtaining date
			java.sql.Timestamp time = new java.sql.Timestamp(
					WebManager.convertDate(name.substring(sep + 1)));

			// converting amount to float
			float a;
			// The amount is stored in hundredths, truncated: "12.5" becomes 1250. Zero is
			// accepted. A negative or non-numeric amount aborts the whole post with INVALID_AMOUNT, and no
			// payment is recorded.
			try {
				a = Float.parseFloat(amount);
				if (a < .0F || !Float.isFinite(a)) throw new NumberFormatException();
			} catch (NumberFormatException e) {
				throw new PaymentException(PaymentException.INVALID_AMOUNT, host, time,
						amount);
			}

			// adding object
			payments.add(new Payment(host, time, (int) (a * 100)));

		}

		// do we have any payments?
		if (payments.size() != 0) { // if so
			// The list holds only Payment objects, so this copies them into the typed array that
			// db.doPayment takes.
			Object[] pa = payments.toArray();
			Payment[] p = new Payment[pa.length];
			for (int u = 0; u < p.length; u++)
				p[u] = (Payment) pa[u];

			// processing payments
			db.doPayment(client.getUsername(), p);
		}
	}

}
