package com.oblaro.util;

/**
 * General listener for a single event.
 */
public interface SingleEventListener
{
	/**
	 * Called when the event is heard.
	 */
	public void hear();
}
