package com.oblaro.util.snt;

import com.oblaro.util.log.LoggerInterface;

/**
 * Class realizes counting semaphore that allows multiple
 * readers and one writer.<br>
 */
public class RCSSSync {
	
	public static final boolean DEBUG = false;

	public LoggerInterface logger;
	public String name;
	private int inReadCount;
	private int inChangeCount;

	/**
	 * Locks the object for reading.
	 * If the object has already been locked for changing,
	 * the method blocks the calling thread
	 * until the object is unlocked.
	 */
	public synchronized void lockForRead() {
		// Interrupts are swallowed and the condition is tested again, so interrupting a waiting
		// reader does not cancel it.
		while (inChangeCount != 0) {
			try {
				wait();
			} catch (InterruptedException ex) {
			}
		}
		inReadCount++;
	}

	/**
	 * Unlocks the object for the thread that has already called lockForRead()
	 */
	public synchronized void unlockAfterRead() {
		inReadCount--;
		// Readers never wait for other readers, so only the last reader to leave needs to wake a
		// waiting writer.
		if (inReadCount == 0)	notifyAll();	// notify waiting writers
	}

	/**
	 * Locks the object for changing.
	 * If the object has already been locked for changing or reading,
	 * the method blocks the calling thread
	 * until the object is unlocked.
	 */
	public synchronized void lockForChange() {
		// A writer waits until there are no readers and no writer, so inChangeCount is only ever 0
		// or 1 here.
		while ((inReadCount != 0) || (inChangeCount != 0)) {
			try {
				wait();
			} catch (InterruptedException ex) {
			}
		}
		inChangeCount++;
	}

	/**
	 * Unlocks the object for the thread that has already called lockForChange()
	 */
	public synchronized void unlockAfterChange() {
		inChangeCount--;
		if (inChangeCount == 0)	notifyAll();	// notify waiting readers and writers
	}
}
