/*
 * Filters application events and writes them to a logger built from the cachalot.log.* config
 * properties. The constructor turns the comma-separated log.events list into one flag per event
 * kind, rejecting unknown names. When the list is absent it enables successful logins, failed
 * logins and entity changes. Each logging method checks its event's flag and builds a message that
 * starts with the caller's pretty prefix. logError and log write without any flag check.
 */
package com.oblaro.cachalot.uiu;

import com.oblaro.cachalot.uiu.model.DateInterval;
import com.oblaro.cachalot.uiu.model.Entity;
import com.oblaro.util.PropertyExtractor;
import com.oblaro.util.cfg.Config;
import com.oblaro.util.exception.InvalidConfigurationException;
import com.oblaro.util.exception.InvalidNamedValueException;
import com.oblaro.util.log.LoggerInterface;
import com.oblaro.util.log.PropertiesLoggerConfig;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class Log implements LoggerInterface, WebConstants
{
	/**
	 * Each value indexes both EVENTSNAMES and events, so the order of these constants must match
	 * that array.
	 */
	public static final byte
		AUTHSUCCESS = 0,
		AUTHFAILURE = 1,
		LOGOUT = 2,
		ENTITY = 3,
		SYSTEM = 4,
		DATAREMOVED = 5;

	/**
	 * Operation codes for logEntity; their values overlap the event indexes above but are a
	 * separate set.
	 */
	public static final byte
		CREATED = 1,
		UPDATED = 2,
		REMOVED = 3;

	private static final String LOGEVENTS = "log.events";
	private static final String[] EVENTSNAMES =
		{ "auth.success", "auth.failure", "logout", "entity", "system", "data.removed" };

	private LoggerInterface logger;
	private byte EVENTSNUM = (byte) EVENTSNAMES.length;
	private boolean[] events = new boolean[EVENTSNUM];

	public Log(Config config)
		throws InvalidConfigurationException, InvalidNamedValueException
	{
		Map configProperties = extractConfiguration(config);
		PropertyExtractor extractor = new PropertyExtractor(configProperties);
		// extractConfiguration stores every key with the "cachalot." prefix, so this lookup and
		// the logger factory below use it too.
		String property = extractor.get("cachalot."+LOGEVENTS, true);

		for (byte i = 0; i < EVENTSNUM; i++)
			events[i] = false;

		if (property != null)
		{
			// Names are trimmed and matched ignoring case, so "Logout, AUTH.SUCCESS" enables
			// LOGOUT and AUTHSUCCESS; a repeated name just sets the same flag again, and a blank
			// entry such as in ", ," is rejected as unknown.
			for (Enumeration e = new StringTokenizer(property, ","); e.hasMoreElements(); )
			{
				String eName = ((String) e.nextElement()).trim();
				byte i = 0;

				for (; i < EVENTSNUM; i++)
				{
					if (EVENTSNAMES[i].equalsIgnoreCase(eName))
						break;
				}

				// The search ran past the last name without a match.
				if (i == EVENTSNUM)
				{
					throw new InvalidNamedValueException(LOGEVENTS,
						"unknown event name '"+eName+"'");
				}

				events[i] = true;
			}
		}
		else
		{
			System.out.println("No events to log specified, use defaults");

			events[AUTHSUCCESS] = events[AUTHFAILURE] = events[ENTITY] = true;
		}

		logger = PropertiesLoggerConfig.create("cachalot.", extractor);
	}

	public void logError(String message, Throwable e, String pretty)
	{
		log(pretty+" "+message);
	}

	/**
	 * event must lie between 0 and 5; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public void logEvent(byte event, String message)
	{
		if (events[event])
			log(message);
	}

	/**
	 * Gives for example "<pretty> updated entity <entity> (new data)"; an unrecognised operation
	 * code adds no verb.
	 */
	public void logEntity(Entity entity, byte operation, String pretty)
	{
		if (events[ENTITY])
		{
			StringBuffer buf = new StringBuffer(pretty);

			if (operation == CREATED)
				buf.append(" created");
			else if (operation == UPDATED)
				buf.append(" updated");
			else if (operation == REMOVED)
				buf.append(" removed");

			buf.append(" entity ").append(entity);

			if (operation == UPDATED)
				buf.append(" (new data)");

			log(buf.toString());
		}
	}

	/**
	 * Only the three visit codes can write; ENTITY, SYSTEM or DATAREMOVED passed here log nothing.
	 */
	public void logVisit(byte operation, String pretty)
	{
		if (operation == AUTHSUCCESS && events[AUTHSUCCESS])
			log(new StringBuffer(pretty).append(" logged in").toString());
		else if (operation == AUTHFAILURE && events[AUTHFAILURE])
			log(new StringBuffer(pretty).append(" not logged in").toString());
		else if (operation == LOGOUT && events[LOGOUT])
			log(new StringBuffer(pretty).append(" logged out").toString());
	}

	/**
	 * The wording follows which ends of the interval are null, the same four cases removeData in
	 * OperationChangePerformer tells apart.
	 */
	public void logDataRemoved(DateInterval interval, String pretty)
	{
		if (events[DATAREMOVED])
		{
			StringBuffer buf = new StringBuffer(pretty).append(" removed ");

			if (interval.from == null && interval.to == null)
				buf.append("all data");
			else if (interval.from == null)
				buf.append("data before date ").append(interval.to);
			else if (interval.to == null)
				buf.append("data from date ").append(interval.from);
			else
				buf.append("data from date ").append(interval.from)
					.append(" to date ").append(interval.to);

			log(buf.toString());
		}
	}

	public void log(Object message)
	{
		logger.log(message);
	}

	/**
	 * Copies the six cachalot.log.* settings under their full keys for PropertyExtractor, each
	 * read with its own Config requirement flag.
	 */
	private Map extractConfiguration(Config config)
		throws InvalidConfigurationException
	{
		Map map = new HashMap();

		map.put("cachalot.log.filename", config.getCfgProperty("cachalot.log.filename", Config.NONE));
		map.put("cachalot.log.period", config.getCfgProperty("cachalot.log.period", Config.HAS_VALUE));
		map.put("cachalot.log.prefix", config.getCfgProperty("cachalot.log.prefix", Config.HAS_VALUE));
		map.put("cachalot.log.usefileseparator", config.getCfgProperty("cachalot.log.usefileseparator", Config.HAS_VALUE));
		map.put("cachalot.log.console", config.getCfgProperty("cachalot.log.console", Config.HAS_VALUE));
		map.put("cachalot.log.events", config.getCfgProperty("cachalot.log.events", Config.PRESENT));

		return map;
	}
}
