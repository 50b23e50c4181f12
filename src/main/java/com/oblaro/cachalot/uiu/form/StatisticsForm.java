package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.DBConstants;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.WebManager;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.model.Period;
import com.oblaro.cachalot.uiu.model.StatisticsPreset;
import com.oblaro.util.StringUtils;
import com.oblaro.util.web.Form;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.View;
import com.oblaro.util.web.exception.ParamDistortedException;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

/**
 * Base for statistics forms that keep a named preset. Subclasses supply the preset, the table
 * headers and the session key. This class handles load, save, apply and remove.
 */
public abstract class StatisticsForm extends RemovableForm implements
		WebConstants, DBConstants {

	/**
	 * Special variable for hashing URL if user agent is Internet Explorer
	 */
	private static long msieWorkaround = 0L;

	/*
	 * Parameter indexes
	 */
	private static final byte ID = 0, NAME = 1, PERIOD_TIME = 2, PERIOD_TYPE = 3, SW_PERIOD = 4, DATE_FROM = 5, DATE_TO = 6;

	/*
	 * Preliminary param values
	 */
	private static final String[] PARAM = { "sp0", "sp1", "sp2", "sp3", "sp4",
			"sp5", "sp6" };
	/**
	 * PARAM, PARAM_REQ and PARAM_LEN follow the index constants ID to DATE_TO and must stay in
	 * that order.
	 */
	private static final byte[] PARAM_REQ = { 2, 1, 1, 1, 0, 1, 1 };
	private static final short[] PARAM_LEN = { -1, 64, -1, -1, -1, 32, 32 };

	/**
	 * Period limits
	 */
	private static final int MIN_PERIOD = 1, MAX_PERIOD = 32767;

	/**
	 * Retrieves { the collection of } headers of statistics table.
	 * @return headers collection
	 */
	public abstract String[] getHeaders();

	/**
	 * Retrieves current preset.
	 * @return current preset
	 */
	public abstract StatisticsPreset getPreset();

	/**
	 * Session key under which the preset is kept between requests. It is cleared after a remove.
	 */
	protected abstract String getSessionAttribute();

	/**
	 * Creates <code>StatisticsForm</code> with defined <code>pageContext<code>
	 * @param pageContext page context form will reside on
	 */
	protected StatisticsForm(PageContext pageContext) {
		super(pageContext);
	}

	/*
	 * Definition of template methods
	 */
	@Override
	protected byte canAccess() {
		return 2;
	}

	/**
	 * Converts string to database ID.
	 * @param id string to convert to database ID
	 * @return database ID
	 */
	protected short convertID(String id) {
		// The ID is narrowed to short here and to byte in assemblePreset.
		return WebManager.convertByte(id);
	}

	/**
	 * Retrieves web page to be viewed after redirect.
	 * @param id ID of object to be subsequently processed
	 * @return web page to be viewed after redirect
	 */
	protected String urlViewRedirect(String id) {
		return url(new StringBuffer(getViewURL()).append("?id=").append(id)
				.toString(), true);
	}

	/**
	 * Retrieves URL of web page that performs data request for stored object.
	 * @return web page that requests object's data
	 */
	@Override
	public String urlHandler() {
		return url(getHandlerURL(), false);
	}

	/*
	 * Helper methods
	 */
	/**
	 * Assembles preset from <code>data</code>, checking only common parameters
	 * @param data {@link PostData wrapper}, holding request parameters
	 * @return assembles preset
	 * @throws ParamException if any parameter {@link ParamException distorted}
	 */
	protected StatisticsPreset assemblePreset(PostData data)
			throws ParamException {
		// params check
		String[] v = Form.checkParameters(data, PARAM, PARAM_REQ, PARAM_LEN);
		// returns assembled preset
		return new StatisticsPreset((byte) convertID(v[ID]), v[NAME], v[DATE_FROM],
				v[DATE_TO], v[SW_PERIOD] != null, constructPeriod(
						v[PERIOD_TIME], v[PERIOD_TYPE]));
	}

	/*
	 * Handling procedure
	 */
	@Override
	public boolean handle() throws IOException, java.sql.SQLException,
			ServletException, DemoException, ParamException,
			ParamDistortedException {
		/* Assisting checking */
		if (!prepareHandler()) return false;
		try {
			// The lock is released in finally on every path, including the early return after a
			// remove. The ID is copied under "id" so that the remove step sees the same ID as the
			// other actions.
			handleLock();

			/* Handling */
			// constructing data wrapper
			PostData data = PostData.getPostData("v", request);
			/*
			 * ID values at the moment of remove and others had're to be equal
			 */
			data.setValue("id", data.getValue(parID()));
			/* all the "Remove" staff */
			if (handleRemove(data)) {
				/* clean-up */
				session.removeAttribute(getSessionAttribute());
				// Dropping the session copy keeps the removed preset from being shown again.
				return true;
			}
			/*
			 * ID values at the moment of remove and others has the same name
			 * "id" which is impossible on form.
			 */

			// params check
			assembleModel(data);

			/* Checking, what should we perform: apply or save */
			if (data.getValue(parLoad()) != null) {
				/* redirect on view of loaded preset */
				response.sendRedirect(urlViewRedirect(data.getValue(parID())));
			} else {
				/* building redirect address to the view */
				StringBuffer r = new StringBuffer(url(getViewURL(), true));
				// Save writes to the database and apply does not. Both then put the assembled
				// preset in the session for the view. Load skips the session and redirects by ID
				// only.
				if (data.getValue(parSave()) != null) {
					// storing data
					store();
				} else {
					// assembling redirect address
					r.append('?').append(parApply()).append('=');
					// hashing for MSIE
					boolean msieHash = false;
					// User agents containing "MSIE" but not "Opera" get a counter appended. This
					// gives each apply redirect a distinct URL: "?ap=1", then "?ap=2", and so on.
					// Other browsers get "?ap=".
					String ua = request.getHeader("user-agent");
					if (ua != null && ua.indexOf("MSIE") != -1
							&& ua.indexOf("Opera") == -1) msieHash = true;
					if (msieHash) synchronized (StatisticsForm.class) {
						msieWorkaround++;
						r.append(Long.toHexString(msieWorkaround));
					}
				}
				// saving to session...
				session.setAttribute(getSessionAttribute(), getPreset());
				response.sendRedirect(r.toString());
			}
		} finally {
			handleUnlock();
		}

		return true;
	}

	/*
	 * Construction methods
	 */
	public String uiID() {
		return getPreset().uiID();
	}

	public String uiName() {
		return getPreset().uiName();
	}

	public String uiFromDate() {
		return View.ui(getPreset().fromDate);
	}

	public String uiToDate() {
		return View.ui(getPreset().toDate);
	}

	public String uiRemove() {
		// Remove is disabled for ID 0, a preset that has not been saved.
		return Form.isDisabled(id == 0);
	}

	public String uiPeriodOn() {
		return Form.isChecked(getPreset().periodOn);
	}

	public String uiPeriodTime() {
		return Short.toString(getPreset().period.getTime());
	}

	public String uiPeriodType() {
		return Byte.toString(getPreset().period.getType());
	}

	/*
	 * Message handlers
	 */
	public String msgConfirmRemove() throws java.sql.SQLException,
			ParamInvalidException {
		return StringUtils.formatPatternNAP(
				msg("confirm.remove.preset"),
				new String[] { "<em>" + View.ui(getModelName()) + "</em>" });
	}

	public String msgConfirmRemoveNote() {
		return "";
	}

	/*
	 * Retrieval of properties
	 */
	public static String parID() {
		return PARAM[ID];
	}

	public static String parName() {
		return PARAM[NAME];
	}

	public static String parPeriodOn() {
		return PARAM[SW_PERIOD];
	}

	public static String parPeriodType() {
		return PARAM[PERIOD_TYPE];
	}

	public static String parPeriodTime() {
		return PARAM[PERIOD_TIME];
	}

	public static String parFromDate() {
		return PARAM[DATE_FROM];
	}

	public static String parToDate() {
		return PARAM[DATE_TO];
	}

	public static String parLoad() {
		return "ld";
	}

	public static String parSave() {
		return "sv";
	}

	public static String parApply() {
		return "ap";
	}

	public static short maxName() {
		return PARAM_LEN[NAME];
	}

	public static short maxFromDate() {
		return PARAM_LEN[DATE_FROM];
	}

	public static short maxToDate() {
		return PARAM_LEN[DATE_TO];
	}

	/*
	 * Helper method block
	 */
	protected void handleLock() {
		WebManager.globalSync.lockForRead();
	}

	protected void handleUnlock() {
		WebManager.globalSync.unlockAfterRead();
	}

	/**
	 * Time must parse as a short and be at least 1, so 1 to 32767. Type accepts any byte value.
	 */
	private static Period constructPeriod(String time, String type)
			throws ParamException {
		// params preliminary check
		short t;
		try {
			t = Short.parseShort(time);
			if (t < MIN_PERIOD) throw new NumberFormatException();
		} catch (NumberFormatException e) {
			throw new ParamInvalidException(parPeriodTime(), time,
					MIN_PERIOD, MAX_PERIOD);
		}

		byte p;
		try {
			p = Byte.parseByte(type);
		} catch (NumberFormatException e) {
			throw new ParamInvalidException(parPeriodType(), type);
		}

		return new Period(p, t);
	}

}
