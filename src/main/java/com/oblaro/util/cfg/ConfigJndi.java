package com.oblaro.util.cfg;

import com.oblaro.util.exception.InvalidConfigurationException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Class that reads configuration from JNDI enviroment
 * (based on class InitialContext)
 *
 */
public class ConfigJndi extends Config {
	
	private static final String ENV = "java:comp/env/";

	private InitialContext envCtx;
	private String preffix;

	/**
	 * Creates new instance that reads from java:comp/env
	 */
	public ConfigJndi() throws NamingException {
		this(ENV, new InitialContext());
	}

	/**
	 * Creates new instance that reads from given preffix
	 */
	public ConfigJndi(String preffix) throws NamingException {
		this(preffix, new InitialContext());
	}

	/**
	 * Creates new instance using given InitialContext as enviroment
	 * and given preffix 
	 */
	public ConfigJndi(String preffix, InitialContext envCtx) throws NamingException {
		this.preffix = preffix;
		this.envCtx = envCtx;
	}

	protected String getCfgPropertyImpl(String name) throws InvalidConfigurationException {
		try {
			// The prefix and name are joined with no separator, so a custom prefix must end with
			// '/' where the naming tree needs one. A bound value that is not a String throws
			// ClassCastException.
			return (String)envCtx.lookup(preffix + name);
		}
		catch (NamingException e) {
			// Any NamingException, not only a missing name, is reported as an undefined value.
			throw new InvalidConfigurationException("value '" + name + "' not defined in configuration");
		}
	}
}
