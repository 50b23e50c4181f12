/*
 * Edits a user's date and time output settings across twelve posted fields. prepareModel loads the
 * client's DateTimeOut for display, and the ui* methods compare its values against candidates for
 * isChecked. On POST, assembleModel range-checks each numeric field through parseParam and builds
 * a new DateTimeOut. The inherited handle() stores it and then sets it on the client.
 */
package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.uiu.model.DateTime;
import com.oblaro.cachalot.uiu.model.DateTimeOut;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.sql.SQLException;

import javax.servlet.jsp.PageContext;

/**
 * Date and time output settings form.
 */
public class DateTimeOutForm extends DateTimeForm {
	/***** constants *****/
	private static final byte DATE_TYPE = 0;
	private static final byte DATE_DAY = 1;
	private static final byte DATE_MONTH = 2;
	private static final byte DATE_YEAR = 3;
	private static final byte DATE_CHAR = 4;
	private static final byte DATE_WEEK = 5;
	private static final byte TIME_TYPE = 6;
	private static final byte TIME_HOUR = 7;
	private static final byte TIME_MIN = 8;
	private static final byte TIME_SECONDS = 9;
	private static final byte TIME_CHAR = 10;
	private static final byte ORDER = 11;

	/**
	 * Matches PARAM by index and goes to checkParameters with it.
	 */
	private static final byte[] PARAM_REQ = new byte[] {
		2, 2, 2, 2,
		2, 0, 2, 2,
		2, 0, 2, 2};
	/**
	 * Four names are the same as in DateTimeInForm for the shared fields (dt0 to dt3). The order
	 * follows the index constants above, not the numeric suffixes, so TIME_SECONDS maps to dto5.
	 */
	private static final String[] PARAM = new String[] {
		"dt0", "dto1", "dto2", "dto3", "dt1", "dto4", "dt2", "dto7",
		"dto8", "dto5", "dt3", "dto6"};

	/***** data *****/
	private DateTimeOut datetime;

	/***** creation *****/
	public DateTimeOutForm(final PageContext ctxt) {
		super(ctxt);
	}

	/***** UI output checking *****/
	public String uiDateDay(final int day) {
		// Compares the stored flag with day != 0, so uiDateDay(0) is checked when getDateDay() is
		// false and uiDateDay(1) when it is true.
		return isChecked(datetime.getDateDay() == (day != 0));
	}

	public String uiDateMonth(final int month) {
		// The int is narrowed to byte before the comparison, so uiDateMonth(2) matches a stored
		// month of 2.
		return isChecked(datetime.getDateMonth() == (byte) month);
	}

	public String uiDateYear(final int year) {
		return isChecked(datetime.getDateYear() == (byte) year);
	}

	public String uiDateWeek() {
		return isChecked(datetime.isDateDayOfWeek());
	}

	public String uiTimeHour(final int hour) {
		return isChecked(datetime.getTimeHour() == (hour != 0));
	}

	public String uiTimeMin(final int min) {
		return isChecked(datetime.getTimeMin() == (min != 0));
	}

	public String uiTimeSeconds() {
		return isChecked(datetime.isTimeSeconds());
	}

	public String uiTimeBeforeDate() {
		return isChecked(datetime.isTimeBeforeDate());
	}

	public String uiDateBeforeTime() {
		return isChecked(!datetime.isTimeBeforeDate());
	}

	/***** view services *****/
	public static String parDateType() {
		return PARAM[DATE_TYPE];
	}

	public static String parDateDay() {
		return PARAM[DATE_DAY];
	}

	public static String parDateMonth() {
		return PARAM[DATE_MONTH];
	}

	public static String parDateYear() {
		return PARAM[DATE_YEAR];
	}

	public static String parDateWeek() {
		return PARAM[DATE_WEEK];
	}

	public static String parDateChar() {
		return PARAM[DATE_CHAR];
	}

	public static String parTimeType() {
		return PARAM[TIME_TYPE];
	}

	public static String parTimeHour() {
		return PARAM[TIME_HOUR];
	}

	public static String parTimeMin() {
		return PARAM[TIME_MIN];
	}

	public static String parTimeChar() {
		return PARAM[TIME_CHAR];
	}

	public static String parTimeSeconds() {
		return PARAM[TIME_SECONDS];
	}

	public static String parTimeBeforeDate() {
		return PARAM[ORDER];
	}

	/***** initialization *****/
	protected String getFormName() {
		return "datetime.out";
	}

	protected byte canAccess() {
		return 2;
	}

	protected void prepareModel() throws SQLException, ParamInvalidException {
		datetime = client.getDateTimeOut();
	}

	protected void assembleModel(final PostData data) throws ParamException {
		String[] params = checkParameters(data, PARAM, PARAM_REQ, null);

		// Date type must be 0 to 7, month 0 to 2 and year 0 to 1. Day, hour and minute are parsed
		// in 0 to 1 and become booleans through == 1. Week and seconds count only by their
		// presence, while time type and order are true only for the exact string "0".
		datetime = new DateTimeOut(
			parseParam(parDateType(), params[DATE_TYPE], (byte) 0,
				(byte) 7),
			parseParam(parDateDay(), params[DATE_DAY], (byte) 0, (byte) 1) == 1,
			parseParam(parDateMonth(), params[DATE_MONTH], (byte) 0,
				(byte) 2),
			parseParam(parDateYear(), params[DATE_YEAR], (byte) 0, (byte) 1),
			params[DATE_CHAR].charAt(0),
			params[DATE_WEEK] != null,
			params[TIME_TYPE].equals("0"),
			parseParam(parTimeHour(), params[TIME_HOUR], (byte) 0, (byte) 1) == 1,
			parseParam(parTimeMin(), params[TIME_MIN], (byte) 0, (byte) 1) == 1,
			params[TIME_SECONDS] != null,
			params[TIME_CHAR].charAt(0),
			params[ORDER].equals("0"));
	}

	/**
	 * handle() runs this after assembleModel and before updateClient, so the database is written
	 * before the client changes.
	 */
	protected void store() throws SQLException, ParamInvalidException {
		db.setDateTimeOut(client.getUsername(), datetime);
	}

	protected String getURL() {
		return "datetimeout.jsp";
	}

	protected void updateClient() {
		client.setDateTimeOut(datetime);
	}

	protected DateTime getDateTime() {
		return datetime;
	}

	/***** for internal use *****/
	private byte parseParam(final String param, final String value,
		final byte min, final byte max) throws ParamInvalidException {

		// Range failures are rethrown as NumberFormatException so they share one handler with
		// unparsable input. For example, month "3" against max 2 and month "x" both give
		// ParamInvalidException(dto2, value, 0, 2).
		try {
			byte bval = Byte.parseByte(value);
			if ((bval < min) || (bval > max))
				throw new NumberFormatException();
			return bval;
		} catch (NumberFormatException nfe) {
			throw new ParamInvalidException(param, value, min, max);
		}
	}
}
