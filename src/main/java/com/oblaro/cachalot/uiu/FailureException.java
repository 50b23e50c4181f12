/*
 * Checked exception that carries the DB instance involved in the failure.
 */
package com.oblaro.cachalot.uiu;

class FailureException extends Exception
{
	private final DB db;

	FailureException(DB db)
	{
		this.db = db;
	}
}
