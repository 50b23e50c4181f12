/*
 * Reports a rejected port string along with the bounds it had to fall within.
 */
package com.oblaro.cachalot.uiu.exception;

/**
 * Thrown when trying to save invalid port number.
 */
public class InvalidPortException extends InvalidInputException {
	/***** data *****/
	private String port;
	private int min, max;

	/***** creation *****/
	public InvalidPortException(final String port, final int min,
		final int max) {

		// Only the raw port enters the message; the bounds stay in fields for getMinPossible and
		// getMaxPossible.
		super(new StringBuffer("invalid port '").append(port).append('\'').
			toString());

		this.port = port;
		this.min = min;
		this.max = max;
	}

	/***** access *****/
	public String getPort() {
		return port;
	}

	public int getMinPossible() {
		return min;
	}

	public int getMaxPossible() {
		return max;
	}
}
