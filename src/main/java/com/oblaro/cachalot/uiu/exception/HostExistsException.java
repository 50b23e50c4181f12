package com.oblaro.cachalot.uiu.exception;

import com.oblaro.cachalot.uiu.model.Host;

/**
 * Thrown when a host being saved already exists.
 */
public class HostExistsException extends InvalidInputException {
	/***** data *****/
	private Host host;

	/***** creation *****/
	public HostExistsException(final Host host) {
		// The host must be non-null, because its toString() becomes the message.
		super(host.toString());

		this.host = host;
	}

	/***** access *****/
	public Host getHost() {
		return host;
	}

	/***** output *****/
	public String getHostAsString() {
		// Formats as "[<ip>, <name>]", independent of the message text.
		return new StringBuffer("[").
				append(host.getIP()).
				append(", ").
				append(host.getName()).
				append("]").toString();
	}
}
