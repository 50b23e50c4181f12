/*
 * Per-session state for a logged-in web user: name, role, remote host, preferences, and settings
 * fetched by username from the shared db on first use. Strings are resolved first through the base
 * context, then through one resource bundle per plugin. Those bundles come from string tables
 * built once for all clients from the plugin names in the db. Money and period formats are cached
 * for the current locale and dropped by destroyLocaleDependent. Binding into an HTTP session
 * registers the client with WebManager, and unbinding logs the logout and unregisters it.
 */
package com.oblaro.cachalot.uiu;

import com.oblaro.cachalot.uiu.model.DateTimeIn;
import com.oblaro.cachalot.uiu.model.DateTimeOut;
import com.oblaro.cachalot.uiu.model.Prefs;
import com.oblaro.cachalot.uiu.model.StatePreset;
import com.oblaro.util.HTMLUtils;
import com.oblaro.util.StringTable;
import com.oblaro.util.snt.RCSSSync;
import com.oblaro.util.web.ClientContext;
import com.oblaro.util.web.WebEngine;
import com.oblaro.util.web.exception.ParamDistortedException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class Client extends ClientContext
	implements HttpSessionBindingListener, WebConstants, GlobalVariables
{
	public final RCSSSync sync = new RCSSSync();

	/**
	 * Divisor used to split an amount held in hundredths into its whole and fractional parts.
	 */
	private static BigInteger hundredBI = new BigInteger(new byte[] { 100 });

	private String username;
	private String remoteHost;
	private byte role;
	private Prefs prefs;
	private DateTimeIn dateTimeIn = null;
	private DateTimeOut dateTimeOut = null;
	private StatePreset statePreset = null;
	private DateFormat periodFormat = null;
	private DecimalFormat moneyFormat = null;
	/**
	 * One bundle per plugin string table, in the same order; stays null when the client was built
	 * with initPlugins false, and then setLocale never loads them either.
	 */
	private ResourceBundle[] pluginsBundles;

	/**
	 * Shared by all clients; filled once by getPluginsStringTables and left null after a failed
	 * fill so the next call tries again.
	 */
	private static StringTable[] pluginsTables = null;
	private static StringTable commonTable = new StringTable("common");

	public Client(String username, byte role, Prefs p, Locale l, boolean initPlugins)
	{
		super(l);

		this.username = username;
		this.role = role;
		setPrefs(p);

		if (initPlugins)
			pluginsBundles = getPluginsBundles(l);
	}

	public Client(String username, byte role, Prefs p, Enumeration locales, boolean initPlugins)
	{
		super(locales);

		this.username = username;
		this.role = role;
		setPrefs(p);

		if (initPlugins)
			pluginsBundles = getPluginsBundles(getLocale());
	}

	public void setUsername(String user)
	{
		this.username = user;
	}

	public String getUsername()
	{
		return username;
	}

	public void setRole(byte role)
	{
		this.role = role;
	}

	public byte getRole()
	{
		return role;
	}

	public void setRemoteHost(String h)
	{
		remoteHost = h;
	}

	public String getRemoteHost()
	{
		return remoteHost;
	}

	/**
	 * Plugin bundles are tried in order and the first that has the key wins; a key found nowhere
	 * surfaces as RuntimeException, not MissingResourceException.
	 */
	public String getString(String key)
	{
		try
		{
			return super.getString(key);
		}
		catch (MissingResourceException e)
		{
			if (pluginsBundles != null)
			{
				for (int i = 0, l = pluginsBundles.length; i < l; i++)
				{
					try
					{
						return pluginsBundles[i].getString(key);
					}
					catch (MissingResourceException e2)
					{
						/** continue */
					}
				}
			}

			throw new RuntimeException("MissingResourceException: " + key);
		}
	}

	public void setLocale(Locale l)
	{
		super.setLocale(l);

		// Plugin bundles are reloaded only if they were loaded at construction.
		if (pluginsBundles != null)
			pluginsBundles = getPluginsBundles(l);
	}

	public void setLocale(List locales)
	{
		super.setLocale(locales);

		if (pluginsBundles != null)
			pluginsBundles = getPluginsBundles(locales);
	}

	public StatePreset getStatePreset() throws SQLException, ParamInvalidException
	{
		// Loaded once by username and then cached; passing null to setStatePreset makes the next
		// call reload it, and the same holds for the date-time getters below.
		if (statePreset == null)
			statePreset = db.getStatePreset(username);

		return statePreset;
	}

	public void setStatePreset(StatePreset p)
	{
		statePreset = p;
	}

	public Prefs getPrefs()
	{
		return prefs;
	}

	public void setPrefs(Prefs p)
	{
		prefs = p;
	}

	public DateTimeIn getDateTimeIn() throws SQLException, ParamInvalidException
	{
		if (dateTimeIn == null)
			dateTimeIn = db.getDateTimeIn(username);

		return dateTimeIn;
	}

	public void setDateTimeIn(DateTimeIn d)
	{
		dateTimeIn = d;
	}

	public DateTimeOut getDateTimeOut() throws SQLException, ParamInvalidException
	{
		if (dateTimeOut == null)
			dateTimeOut = db.getDateTimeOut(username);

		return dateTimeOut;
	}

	public void setDateTimeOut(DateTimeOut d)
	{
		dateTimeOut = d;
	}

	/**
	 * Precision 2 gives pattern "#.##", so 3.456 prints "3.46"; precision 0 or below gives "#".
	 * The result stays cached until destroyLocaleDependent or setMoneyFormat, so a later precision
	 * change in prefs is not seen until then.
	 */
	public DecimalFormat getMoneyFormat() throws SQLException
	{
		if (moneyFormat == null)
		{
			byte pr = prefs.getPrecision();
			String pattern = null;

			if (pr >= 1)
			{
				StringBuffer sb = new StringBuffer("#.");

				for (byte i = 0; i < pr; i++)
					sb.append('#');

				pattern = sb.toString();
			}
			else
			{
				pattern = "#";
			}

			moneyFormat = new DecimalFormat(pattern, new DecimalFormatSymbols(getLocale()));
		}

		return moneyFormat;
	}

	public void setMoneyFormat(DecimalFormat f)
	{
		moneyFormat = f;
	}

	/**
	 * acc is in hundredths. With precision below 1, the remainder rounds the whole part: 12350
	 * gives "124" and 12349 gives "123". Otherwise 12345 at precision 2 gives "123.45", 12300
	 * gives "123" and 12396 at precision 1 gives "124", using the locale's separator.
	 */
	public String formatBigAmount(BigInteger acc)
		throws SQLException
	{
		BigInteger[] separate = acc.divideAndRemainder(hundredBI);
		byte pr = prefs.getPrecision();

		if (pr < 1)
		{
			if (Math.round(separate[1].doubleValue() / 100) == 1)
				return separate[0].add(new BigInteger("1")).toString();
			else
				return separate[0].toString();
		}
		else
		{
			// The leading 0 keeps a zero whole part, so 45 at precision 2 gives "0.45" instead of
			// ".45".
			StringBuffer mask = new StringBuffer("0.");

			for (byte i = 0; i < pr; i++)
				mask.append('#');

			DecimalFormat amountFormat = new DecimalFormat(
				mask.toString(), new DecimalFormatSymbols(getLocale()));
			// With HALF_UP, 12345 at precision 1 gives "123.5"; the default half-even would give
			// "123.4".
			amountFormat.setRoundingMode(RoundingMode.HALF_UP);

			// The whole amount is formatted at once, so a fraction that rounds up carries into
			// the whole part.
			return amountFormat.format(new BigDecimal(acc, 2));
		}
	}

	public String formatPeriod(Date start, Date end)
	{
		DateFormat df = getPeriodFormat();

		return new StringBuffer(df.format(start))
			.append(" - ").append(df.format(end)).toString();
	}

	/**
	 * Null passes through as null; otherwise the user's DateTimeOut formats the date, loading it
	 * from db if needed, and the text is HTML-encoded for page output.
	 */
	public String formatDate(Date date)
		throws SQLException, ParamInvalidException
	{
		return (date == null ? null :
			HTMLUtils.HTMLEncode(getDateTimeOut().format(date, getLocale())));
	}

	/**
	 * Called by the servlet container when this object is stored in a session.
	 */
	public synchronized void valueBound(HttpSessionBindingEvent event)
	{
		WebManager.addClient(event.getSession(), this);
	}

	public synchronized void valueUnbound(HttpSessionBindingEvent event)
	{
		log.logVisit(Log.LOGOUT, WebEngine.makePretty(username, remoteHost));
		WebManager.removeClient(event.getSession());
	}

	/**
	 * Both formats are rebuilt lazily on next use with the new locale.
	 */
	protected void destroyLocaleDependent()
	{
		moneyFormat = null;
		periodFormat = null;
	}

	protected StringTable getCommonTable()
	{
		return commonTable;
	}

	private DateFormat getPeriodFormat()
	{
		if (periodFormat == null)
			periodFormat = DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.SHORT, getLocale());

		return periodFormat;
	}

	/**
	 * Bundles keep the shared table order, so getString searches plugins in the order their names
	 * came from the db.
	 */
	private static ResourceBundle[] getPluginsBundles(Locale l)
	{
		StringTable[] pluginsTables = getPluginsStringTables();
		ResourceBundle[] bundles = new ResourceBundle[pluginsTables.length];

		for (int i = 0, j = bundles.length; i < j; i++)
			bundles[i] = pluginsTables[i].getResourceBundle(l);

		return bundles;
	}

	private static ResourceBundle[] getPluginsBundles(List locales)
	{
		StringTable[] pluginsTables = getPluginsStringTables();
		ResourceBundle[] bundles = new ResourceBundle[Client.pluginsTables.length];

		for (int i = 0, j = bundles.length; i < j; i++)
			bundles[i] = pluginsTables[i].getResourceBundle(locales);

		return bundles;
	}

	/**
	 * Synchronized so concurrent first calls build the array once. ParamDistortedException is
	 * rethrown unchanged, while any other failure is wrapped in RuntimeException.
	 */
	private static synchronized StringTable[] getPluginsStringTables()
	{
		if (pluginsTables != null)
			return pluginsTables;

		try
		{
			String[] names = db.getPluginsNames();
			int l = names.length;

			pluginsTables = new StringTable[l];

			for (int i = 0; i < l; i++)
				pluginsTables[i] = new StringTable(names[i]);
		}
		catch (ParamDistortedException e)
		{
			pluginsTables = null;
			throw e;
		}
		catch (Throwable e)
		{
			pluginsTables = null;
			throw new RuntimeException(
				"Client: getPluginsStringTables(): " + e);
		}

		return pluginsTables;
	}
}
