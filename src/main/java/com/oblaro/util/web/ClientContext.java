package com.oblaro.util.web;

import com.oblaro.util.StoringUtils;
import com.oblaro.util.StringTable;

import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Context for internationalization.
 *
 */
public abstract class ClientContext {

	private ResourceBundle commonBundle;

	/**
	 * All constructors call setLocale. That calls the overridable getCommonTable and
	 * destroyLocaleDependent before any subclass fields are initialised.
	 */
	public ClientContext(Locale locale) {
		setLocale(locale);
	}

	public ClientContext(Enumeration locales) {
		setLocale(locales);
	}

	public ClientContext(List locales) {
		setLocale(locales);
	}

	/**
	* Returns value from table of common resources (labels, messages, etc. used
	* by all pages) for given language on given key.
	*/
	public String getString(String key) {
		// ResourceBundle throws MissingResourceException when the key is found nowhere in the
		// bundle's parent chain.
		return commonBundle.getString(key);
	}

	public synchronized Locale getLocale() {
		return commonBundle.getLocale();
	}

	public synchronized void setLocale(Locale locale) {
		// The bundle is swapped before destroyLocaleDependent runs, so an override already sees
		// the new locale.
		commonBundle = getCommonTable().getResourceBundle(locale);
		destroyLocaleDependent();
	}

	public synchronized void setLocale(Enumeration locales) {
		// The enumeration is copied into a list and handled by the list overload.
		setLocale(StoringUtils.enumerationToList(locales));
	}

	public synchronized void setLocale(List locales) {
		commonBundle = getCommonTable().getResourceBundle(locales);
		destroyLocaleDependent();
	}

	/**
	 * Returns table of all common resources used in whole
	 * application and not related to particular page or object.
	 */
	protected abstract StringTable getCommonTable();

	/**
	 * This method must remove all locale dependent objects stored in context.
	 * Since all such objects are now invalid for different locale.
	 */
	protected synchronized void destroyLocaleDependent() {
		// does nothing
	}

}
