package com.oblaro.socketserver;

/**
* Interface for transaction handlers to implement.
*/

public interface TransactionHandler {
	
	/** Commits transaction. */
	public void commit();
	/** Rollbacks transaction. */
	public void rollback();
	/** Releases resources associated with transaction. */
	public void release();
	
}
