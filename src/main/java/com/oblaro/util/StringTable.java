/*
 * Caches ResourceBundles of one base name by locale and chooses a bundle for a single locale or
 * for an ordered set of preferred locales. A single-locale lookup loads through
 * ResourceBundle.getBundle and keeps the result when it matches the requested locale or at least
 * its language; otherwise it falls back to the bundle for the empty locale. The list and
 * enumeration variants try each locale in turn and return the first result that is not the
 * empty-locale bundle, or the empty-locale bundle itself.
 */
package com.oblaro.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public final class StringTable
{
    //---------------------------
    //--------- consts, vars ----
    //---------------------------
    private static final Locale emptyLocale = new Locale("", "");
    private final static boolean DEBUG = false;
    
    // Attributes
    private HashMap map = new HashMap();
    private String baseName = null;

    //---------------------------
    //--------- methods ---------
    //---------------------------
	public StringTable(String baseName)
    {
        // baseName is passed to every ResourceBundle.getBundle call; a null name makes the first
        // uncached lookup throw NullPointerException.
        this.baseName = baseName;
    }

    public String getString(Locale locale, String key)
    {
        // ResourceBundle.getString throws MissingResourceException when the key is absent from the
        // chosen bundle and its parents.
        return getResourceBundle(locale).getString(key);
    }

    public synchronized ResourceBundle getResourceBundle(Locale locale)
    {
        // The method is synchronized because map is a plain HashMap read and filled by all
        // callers.
        ResourceBundle rb = (ResourceBundle)  map.get(locale);

        if (rb == null) {
            rb = ResourceBundle.getBundle(baseName, locale);
            Locale returnedLocale = rb.getLocale();
            // Example: if only a de bundle exists, a request for de_AT returns it; the language
            // matches, so it is cached under de. If the returned bundle's language differs, the
            // empty-locale bundle is used instead.
            if (!returnedLocale.equals(locale)) {
                // retuned locale is different - check language code
                if (!returnedLocale.getLanguage().equals(locale.getLanguage())) {
                    // no such locale language in repository, take locale _ _ 
                    rb = (ResourceBundle) map.get(emptyLocale);
                    if (rb == null) {
                        rb = ResourceBundle.getBundle(baseName, emptyLocale);
                        map.put(emptyLocale, rb);
                    }
                }
                else // same language, cache under the returned locale
                {
                    map.put(returnedLocale, rb);
                }
            }   
            else // exact locale found
            {
                map.put(locale, rb);
            }
        }

        return rb;
    }
 
    public ResourceBundle getResourceBundle(Enumeration locales)
    {
        // A null enumeration, or one whose locales all resolve to the empty-locale bundle, ends in
        // the empty-locale bundle.
        if(locales != null) {

            ResourceBundle result;
            do{
                if(!locales.hasMoreElements()) 
                    break;
           
                Locale locale = (Locale) locales.nextElement();
                result = getResourceBundle(locale);

                if(!result.getLocale().equals(emptyLocale)) 
                    return result;

              }while(true);
        }
        return getResourceBundle(emptyLocale);
    }

    /**
     * Same selection as the enumeration variant, by index; a null or empty list gives the
     * empty-locale bundle.
     */
    public ResourceBundle getResourceBundle(final List locales)
    {
        if( locales == null ) 
            return getResourceBundle(emptyLocale);

        final int size = locales.size();
        Locale locale;
        ResourceBundle result;
        
        for( int i = 0; i < size; i++ )
        {
            locale = (Locale) locales.get(i);
            result = getResourceBundle(locale);
            if( ! result.getLocale().equals(emptyLocale) )
                return result;
        }
        return getResourceBundle(emptyLocale);
    }

    
    //-------------------------------------------------------------------------
    // Accessor methods (GETTERS)
    //-------------------------------------------------------------------------
    public static final Locale getEmptyLocale(){
		// The same instance is the map key for the fallback bundle, and the locale-list lookups
		// compare getLocale results against it.
		return emptyLocale;
	}

    
}
