package com.oblaro.cachalot.uiu.exception;

/**
 * Exception used in demo mode.
 */
public class DemoException extends Exception {
	/***** creation *****/
	public DemoException() {
		// Checked, unlike the other exceptions here, so handle() has to declare it.
		super();
	}

	public DemoException(final String message) {
		super(message);
	}
}
