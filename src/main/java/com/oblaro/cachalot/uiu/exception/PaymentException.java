package com.oblaro.cachalot.uiu.exception;

import com.oblaro.cachalot.uiu.Client;
import com.oblaro.cachalot.uiu.DBCache;
import com.oblaro.util.StoringUtils;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * This exception is thrown in various payment-related situations, described
 * by its type.
 */
public class PaymentException extends RuntimeException
		implements Serializable {
	/***** constants *****/
	/**
	 * Payment finds nothing to pay as everything was already paid for.
	 */
	public static final byte ALREADY_PAID = 1;

	/**
	 * Payment tried to exceed the allowed maximum of unpaid minutes.
	 */
	public static final byte DIFFERENCE_EXCEED = 2;

	/**
	 * Client tried to catch up minutes even though some are still running.
	 */
	public static final byte STILL_ACTIVE = 3;

	/**
	 * Invalid user input.
	 */
	public static final byte INVALID_AMOUNT = 4;

	/***** data *****/
	private byte type;
	/**
	 * Host id as stored; getMessage maps it back to a name through the host cache.
	 */
	private byte host;
	private Timestamp logonMoment;
	/**
	 * Null unless the four-argument constructor supplied it.
	 */
	private String userinput;

	/***** creation *****/
	public PaymentException(final byte type, final byte host,
		final Timestamp logonMoment) {

		// type should be one of the constants above; nothing here checks it.
		this.type = type;
		this.host = host;
		this.logonMoment = logonMoment;
		this.userinput = null;
	}

	/**
	 * Creates new exception with user input that caused this problem.
	 */
	public PaymentException(final byte type, final byte host,
		final Timestamp logonMoment, final String userinput) {

		this(type, host, logonMoment);
		this.userinput = userinput;
	}

	/***** access *****/
	public byte getType() {
		return type;
	}

	public byte getHost() {
		return host;
	}

	public Timestamp getLogonMoment() {
		return logonMoment;
	}

	public String getUserInput() {
		return userinput;
	}

	/***** message creation *****/
	/**
	 * Localizes the exception message for the given client.
	 */
	public String getMessage(Client client, DBCache cache)
			throws SQLException, ParamInvalidException {
		String msgHost = client.getString("payment.host");
		// Boxed as Byte so it can match the map's values; the key found is used as the host name.
		String validHost = (String) StoringUtils.getKeyByValue(
			cache.getCachedHostNames(), new Byte(host));

		String msgLogon = client.getString("payment.logon");
		String validLogon = client.formatDate(logonMoment);

		// This is an overload, not an override: plain getMessage() stays null because no message
		// reaches the superclass. The result has the form "( <host label>='pc3', <logon label>='…'
		// )".
		return new StringBuffer("( ").
			append(msgHost).append("='").append(validHost).append("', ").
			append(msgLogon).append("='").append(validLogon).append("' )")
			.toString();
	}
}
