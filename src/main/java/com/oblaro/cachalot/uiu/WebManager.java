/*
 * Starts the web application's log and database when the servlet context comes up, keeps any
 * startup failure for a later retry, and tracks each live HTTP session's Client so account changes
 * can reach signed-in users. init reads configuration from the file named by the UIU_CONF system
 * property, or from JNDI when that is unset or blank. It builds the log before the database, since
 * the database is given the log, and records a failure in initThrowable instead of throwing.
 * tryToInitialize retries that start; the session map is guarded by locking on the map itself.
 */
package com.oblaro.cachalot.uiu;

import com.oblaro.cachalot.uiu.model.User;
import com.oblaro.util.cfg.Config;
import com.oblaro.util.cfg.ConfigFile;
import com.oblaro.util.cfg.ConfigJndi;
import com.oblaro.util.exception.InitializationException;
import com.oblaro.util.exception.InvalidConfigurationException;
import com.oblaro.util.exception.InvalidNamedValueException;
import com.oblaro.util.exception.InvalidValueException;
import com.oblaro.util.snt.RCSSSync;
import com.oblaro.util.web.WebEngine;
import com.oblaro.util.web.exception.ParamDistortedException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSession;

public class WebManager extends WebEngine implements WebConstants, ServletContextListener
{
	public static final RCSSSync globalSync=new RCSSSync();
	private static DB db=null; private static Log log=null;
	private static Throwable initThrowable=null;
	private static HashMap sessions=new HashMap();
	public static DB getDB() { return db; }
	public static Log getLog() { return log; }
	/**
	 * Retries init only after a failed start; if it fails again, the earlier throwable is thrown,
	 * not the new one. Parts already built are skipped, because init creates log and db only while
	 * they are null.
	 */
	public static void tryToInitialize() throws Throwable
	{
		Throwable t=initThrowable;
		if (t!=null)
		{
			init();
			if (initThrowable!=null) throw t;
		}
	}
	public static void addClient(HttpSession s, Client client)
	{
		synchronized (sessions) { sessions.put(s,client); }
	}
	public static void removeClient(HttpSession s)
	{
		synchronized (sessions) { sessions.remove(s); }
	}
	/**
	 * Every session whose client has the old name is renamed, and its role is reloaded from the
	 * database under the new name.
	 */
	public static void updateClients(String oldname, User u) throws SQLException, ParamInvalidException
	{
		synchronized (sessions)
		{
			for (Iterator i=sessions.keySet().iterator();i.hasNext();)
			{
				HttpSession session=(HttpSession)i.next();
				Client client=(Client)sessions.get(session);
				if ((client!=null)&&(client.getUsername().equals(oldname)))
				{
					client.setUsername(u.getName());
					client.setRole(db.getUserRole(u.getName()));
				}
			}
		}
	}
	public static void kickClients(String username)
	{
		synchronized (sessions)
		{
			Iterator i=sessions.keySet().iterator();
			while (i.hasNext())
			{
				HttpSession session=(HttpSession)i.next();
				Client client=(Client)sessions.get(session);
				if ((client!=null)&&(client.getUsername().equals(username)))
				{
					session.invalidate();
					// After each invalidation the loop restarts with a fresh iterator, so it ends
					// only once no remaining entry matches.
					i=sessions.keySet().iterator();
				}
			}
		}
	}
	public static long convertDate(String s)
	{
		return convertLong(s);
	}
	/**
	 * Each converter returns 0 for text that does not parse, including null, surrounding spaces
	 * and out-of-range values such as "200" for a byte.
	 */
	public static byte convertByte(String s)
	{
		try
		{
			return Byte.parseByte(s);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
	public static short convertShort(String s)
	{
		try
		{
			return Short.parseShort(s);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
	public static int convertInt(String s)
	{
		try
		{
			return Integer.parseInt(s);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
	public static long convertLong(String s)
	{
		try
		{
			return Long.parseLong(s);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
	public void contextInitialized(ServletContextEvent sce)
	{
		init();
	}
	public void contextDestroyed(ServletContextEvent sce)
	{
		if ((db!=null)&&(db.dbsource!=null)) db.dbsource.releaseResources();
		if (log!=null) log.log("server shuted down");
	}
	private static void initLog(Config config) throws InvalidConfigurationException, InvalidNamedValueException
	{
		try
		{
			log=new Log(config);
			log.log(COPYRIGHT_LOG);
		}
		catch (InvalidConfigurationException e)
		{
			// Configuration and value errors become ParamDistortedException with a message prefix;
			// anything else is wrapped in RuntimeException.
			throw new ParamDistortedException("Error initializing log: "+e.getMessage());
		}
		catch (InvalidValueException e)
		{
			throw new ParamDistortedException("Invalid configuration: "+e.getMessage());
		}
		catch (Throwable t)
		{
			throw new RuntimeException("Error during initialization of log: "+t);
		}
	}
	private static void initDB(Config config) throws InitializationException, InvalidConfigurationException
	{
		try
		{
			db=new DB(config,log);
		}
		catch (InvalidConfigurationException e)
		{
			throw new ParamDistortedException("Invalid configuration: "+e.getMessage());
		}
		catch (InitializationException e)
		{
			throw new ParamDistortedException("Error initializing connection to database: "+e.getMessage());
		}
		catch (ParamDistortedException e)
		{
			// Rethrown as is, so the catch-all below does not wrap it.
			throw e;
		}
		catch (Throwable t)
		{
			throw new RuntimeException("Error initializing connection to database: "+t);
		}
	}
	private static void init()
	{
		try
		{
			String configPath=System.getProperty("UIU_CONF");
			Config c;
			if ((configPath==null)||(configPath.trim().length()==0)) c=new ConfigJndi();
			else c=new ConfigFile(configPath);
			if (log==null) initLog(c);
			if (db==null) initDB(c);
			initThrowable=null;
			log.log("server started");
		}
		catch (Throwable t)
		{
			// Without a log the message goes to standard output.
			if (log!=null) log.logError(t.getMessage(),t,"");
			else System.out.println(t.getMessage());
			initThrowable=t;
		}
	}
}
