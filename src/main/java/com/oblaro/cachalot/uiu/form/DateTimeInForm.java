/*
 * Edits a user's date and time input settings. prepareModel shows the client's current DateTimeIn.
 * On POST, assembleModel validates the four posted fields into a new DateTimeIn, which the
 * inherited handle() stores under the client's username and then sets on the client.
 */
package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.uiu.model.DateTime;
import com.oblaro.cachalot.uiu.model.DateTimeIn;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.exception.ParamErrorException;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.sql.SQLException;

import javax.servlet.jsp.PageContext;

/**
 * Date and time input settings form.
 */
public class DateTimeInForm extends DateTimeForm {
	/***** constants *****/
	private static final byte DATE_TYPE = 0;
	private static final byte DATE_CHAR = 1;
	private static final byte TIME_TYPE = 2;
	private static final byte TIME_CHAR = 3;

	/**
	 * Entries line up with PARAM by index and are handed to checkParameters together with it.
	 */
	private static final byte[] PARAM_REQ = new byte[] {
		0, 2, 1, 2};
	/**
	 * The DATE_TYPE to TIME_CHAR indices select from this array, and the par* accessors expose
	 * these names to the JSP page.
	 */
	private static final String[] PARAM = new String[] {
		"dt0", "dt1", "dt2", "dt3"};

	/***** data *****/
	private DateTimeIn datetime;

	/***** creation *****/
	public DateTimeInForm(final PageContext ctxt) {
		super(ctxt);
	}

	/***** view services *****/
	public static String parDateType() {
		return PARAM[DATE_TYPE];
	}

	public static String parDateChar() {
		return PARAM[DATE_CHAR];
	}

	public static String parTimeType() {
		return PARAM[TIME_TYPE];
	}

	public static String parTimeChar() {
		return PARAM[TIME_CHAR];
	}

	/***** initialization *****/
	protected String getFormName() {
		return "datetime.in";
	}

	protected void prepareModel() throws SQLException, ParamInvalidException {
		datetime = client.getDateTimeIn();
	}

	protected void assembleModel(final PostData data) throws ParamException {
		String[] params = checkParameters(data, PARAM, PARAM_REQ, null);

		// get time character first to perform check against date character a
		// forward date type
		char timeChar = params[TIME_CHAR].charAt(0);
		if (!DateTimeIn.isSeparator(timeChar))
			throw new ParamErrorException("dti.char.time");

		// Parse failures and out-of-range values both end up as NumberFormatException, so either
		// one gives a single ParamInvalidException naming dt0. For example, "5" parses but exceeds
		// 3, and "300" overflows a byte.
		byte dateType;
		try {
			dateType = Byte.parseByte(params[DATE_TYPE]);
			if ((dateType < 0) ||
					(dateType > 3))
				throw new NumberFormatException();
		} catch (NumberFormatException nfe) {
			throw new ParamInvalidException(parDateType(),
				params[DATE_TYPE]);
		}

		char dateChar = params[DATE_CHAR].charAt(0);
		if (!DateTimeIn.isSeparator(dateChar))
			throw new ParamErrorException("dti.char.date");

		// date and time characters must differ
		if (dateChar == timeChar)
			throw new ParamErrorException("dti.chars");

		// TIME_TYPE contributes only its presence: any non-null value makes the third argument
		// true.
		datetime = new DateTimeIn(dateType, dateChar, params[TIME_TYPE] != null,
			timeChar);
	}

	/**
	 * handle() calls this after assembleModel, so datetime is the freshly validated value here.
	 */
	protected void store() throws SQLException, ParamInvalidException {
		db.setDateTimeIn(client.getUsername(), datetime);
	}

	protected String getURL() {
		return "datetimein.jsp";
	}

	protected void updateClient() {
		client.setDateTimeIn(datetime);
	}

	protected DateTime getDateTime() {
		return datetime;
	}
}
