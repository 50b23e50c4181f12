package com.oblaro.cachalot.uiu.exception;

/**
 * Thrown when a date ("from" or "to" bound) cannot be parsed.
 */
public class InvalidDateException extends InvalidInputException {
	/***** data *****/
	private String type;
	private String date;

	/***** creation *****/
	public InvalidDateException(final String type, final String date) {
		super(new StringBuffer("invalid '").append(type).append("' date '").
			append(date).append('\'').toString());

		this.type = type;
		this.date = date;
	}

	/***** access *****/
	public String getType() {
		return type;
	}

	public String getDate() {
		return date;
	}
}
