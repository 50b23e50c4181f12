package com.oblaro.cachalot.uiu.exception;

/**
 * Exception reporting an invalid input problem.
 */
public class InvalidInputException extends IllegalArgumentException {
	/***** creation *****/
	public InvalidInputException() {
		// Unchecked through IllegalArgumentException, so subclasses need no throws clause.
		super();
	}

	public InvalidInputException(final String message) {
		super(message);
	}
}
