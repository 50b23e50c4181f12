package com.oblaro.util.snt;

/**
   This is a Thread class which can be used to run several
   Runnable objects without (and hence heavy object creation)
   overhead.
*/
public final class ReusableThread extends Thread {
	private boolean running = false;
	private boolean  inrun  = false;
	private boolean torun;
	private Runnable runnable;
	/** notified once the thread has left its run loop */
	private Object waiting;
	/** creates a resuable Thread for the other Runnable */
	public ReusableThread(Runnable runnable, Object waiting) {
		this.runnable = runnable;
		this.waiting = waiting;
	};
	public synchronized void start() {
		if (!inrun) {
			inrun = true;
			torun = true;
			running = true;
			super.start();
		} else {
			if (running) {
				throw new IllegalThreadStateException
					("thread is already running");
			} else {
				running = true;
				// A second start() wakes the parked thread so it runs the same Runnable again,
				// instead of starting a new thread.
				this.notify();
			};
		};
	};
	public void run() {
		while (torun) {
			try {
				runnable.run();
			} catch (Throwable t) {
				// Printed, not rethrown, so one failing run does not end the reuse loop.
				t.printStackTrace();
			};
			synchronized(this) {
				running = false;
				if (torun) {
					try {
						this.wait();
					} catch (InterruptedException e) {};
				};
			};
		};
		inrun = false;
		synchronized(this) {
			synchronized(waiting) {
				waiting.notify();
			};
			// Wakes a caller blocked in finishAndWait().
			this.notify();
		};
	};
	public synchronized boolean isRunning () { return running; };
	public synchronized void finish() {
		// Seen at the next loop check; a thread parked in wait() leaves only after start() wakes
		// it.
		torun = false;
	};
	public synchronized void finishAndWait() throws InterruptedException {
		torun = false;
		// Wakes the thread if it is parked between runs, so it leaves its loop.
		this.notify();
		this.wait();
	};
};
