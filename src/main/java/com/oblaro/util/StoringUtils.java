package com.oblaro.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* Class contains useful static functions
* 	that may be use in process of storing.
*/

public final class StoringUtils {
	
	/**
	* Retrieves key by value in map.
	* @param map Map object
	* @param value value object
	* @return object or null if no such object 
	*/
	public static Object getKeyByValue(Map map, Object value) {
		// Linear scan that returns the first match in the key set's iteration order. A matching
		// null key also yields null.
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			Object mapvalue = map.get(key);
			// A null value matches only keys mapped to null.
			if (mapvalue == null) {
				if (value == null) return key;
				else continue;
			}
			if (mapvalue.equals(value)) return key;
		}
		return null;
	}

	/**
	* Retrieves keys as array by value in map.
	* @param map Map object
	* @param value value object
	* @return objects array or null if no such keys
	*/
	public static Object[] getKeysArrayByValue(Map map, Object value) {
		ArrayList keyslist = new ArrayList();
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			Object mapvalue = map.get(key);
			if (mapvalue == null) {
				if (value == null) keyslist.add(key);
				continue;
			}
			if (mapvalue.equals(value)) keyslist.add(key);
		}
		// No match gives null, never an empty array.
		if (keyslist.size() != 0) return keyslist.toArray();
		return null;
	}
	
	/**
	* Returns elementsof specified Enumeration object in List object.
	* @param enumeration enumeration
	* @return list of elements
	*/
	public static List enumerationToList(Enumeration enumeration) {
		// A null enumeration gives null rather than an empty list.
		if (enumeration != null) {
			ArrayList elementslist = new ArrayList();
			while (enumeration.hasMoreElements()) elementslist.add(enumeration.nextElement());
			return elementslist;
		}
		return null;
	}
	
	/**
	* Converts list of any number of objects to one string
	* with joint of array of specified separator.
	* @param elements List of objects
	* @param separator String that joins content of objects
	* @return joined string
	*/
	public static String listToString(List elements, String separator) {
		int num = elements.size();
		if (num == 0) return "";
		// Every element must be non-null because toString is called on each.
		StringBuffer result = new StringBuffer(elements.get(0).toString());
		for (int i = 1; i < num; i++) {
			result.append(separator).append(elements.get(i).toString());
		}
		return result.toString();
	}

	/**
	* Converts list of any number of objects to String array.
	* @param elements list of objects
	* @return String array
	*/
	public static String[] listToStringArray(List elements) {
		int num = elements.size();
		String[] result = new String[num];
		for (int i = 0; i < num; i++) result[i] = elements.get(i).toString();
		return result;
	}

	/**
	 * Converts set to String by joining elements with separator.
	 */
	public static String setToString(Set elements, String separator) {
		Iterator iter = elements.iterator();
		if (iter.hasNext()) {
			// Every element must be a String, or the cast throws ClassCastException.
			StringBuffer result = new StringBuffer((String)iter.next());
			while (iter.hasNext()) {
				result.append(separator).append((String)iter.next());
			}
			return result.toString();
		}
		return "";
	}

	/**
	* Generates byte unique ID number for specified collection of IDs.
	* @param collection collection for creating unique ID for it
	* @return unique ID
	*/
	public static byte generateByteUIN(Collection collection) {
		// 0 marks that the positive search found nothing. The loop ends when index wraps past 127.
		byte i = 0;
		for (byte index = 1; index > 0; index++) {
			// contains is asked with Byte objects, so IDs stored as another number type never
			// match.
			if (!(collection.contains(new Byte(index)))) {
				i = index;
				break;
			}
		}
		if (i == 0) {
			for (byte index = -128; index < 0; index++) {
				if (!(collection.contains(new Byte(index)))) {
					return index;
				}
			}
		}
		else return i;
		return i;
	}
	
	/**
	* Generates short unique ID number for specified collection of IDs.
	* @param collection collection for creating unique ID for it
	* @return unique ID
	*/
	public static short generateShortUIN(Collection collection) {
		short i = 0;
		for (short index = 1; index > 0; index++) {
			// contains is asked with Short objects. Each candidate costs a full contains call, so
			// for a List holding 1..n the search makes n+1 scans.
			if (!(collection.contains(new Short(index)))) {
				i = index;
				break;
			}
		}
		if (i == 0) {
			for (short index = Short.MIN_VALUE; index < 0; index++) {
				if (!(collection.contains(new Short(index)))) {
					return index;
				}
			}
		}
		else return i;
		return i;
	}

	/**
	* Generates unique integer number for specified collection of numbers.
	* @param collection collection for creating unique number for it
	* @return unique number
	*/
	public static int generateIntUIN(Collection collection) {
		int i = 0;
		for (int index = 1; index > 0; index++) {
			// IDs must be stored as Integer objects to count as taken.
			if (!(collection.contains(new Integer(index)))) {
				i = index;
				break;
			}
		}
		if (i == 0) {
			for (int index = Integer.MIN_VALUE; index < 0; index++) {
				if (!(collection.contains(new Integer(index)))) {
					return index;
				}
			}
		}
		else return i;
		return i;
	}
	
}
