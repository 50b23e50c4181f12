package com.oblaro.util.math;

import com.oblaro.util.exception.InvalidDataException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Class for containing list (alike to set) of intervals of integers.
 *
 */
public class IntegerIntervalsList {
	/**
	 * Constructor for the IntegerIntervalsList
	 */
	public IntegerIntervalsList() {
		intervals = new ArrayList();
	}

	/**
	 * Constructor for the IntegerIntervalsList, that creates the list of
	 * IntegerInterval objects from the String definition.
	 *
	 * @param source   string to create the IntegerIntervalsList instance from.
	 *                 Must consists of single or multiple (separated by comma)
	 *                 definitions of the IntegerInterval.
	 * @throws InvalidDataException if the string is invalid
	 */
	public IntegerIntervalsList(String source) throws InvalidDataException {
		this();
		StringTokenizer stk = new StringTokenizer (source, ",");
		// i counts every token, including skipped empty ones, so the number in the message is the
		// position in the comma list. For example, "1,,x" reports token #3.
		for (int i = 1; stk.hasMoreTokens(); i++) {
			String token = stk.nextToken().trim();
			// if token is empty - skip
			if (token.length() == 0) continue;
			try {
				IntegerInterval in = new IntegerInterval (token);
				// Only exact duplicates are dropped; overlapping intervals such as 1-5 and 3-4 are
				// both kept.
				if (!contains(in)) intervals.add(in);
			} catch (InvalidDataException e) {
				// Adds the token position and the whole source to the message, then rethrows the
				// same exception.
				e.setMessage("invalid token #" + i + " (" + e.getMessage() + ") " + "in list of intervals '" + source + "'");
				throw e;
			}
		}
	}

	/**
	 * Determines if intervals list contains the specified value.
	 *
	 * @param value    the value to check. 
	 */
	public boolean contains(int value) {
		int size = intervals.size();
		for (int i = 0; i < size; i++) {
			// True as soon as any interval holds the value; an empty list gives false.
			if (((IntegerInterval)intervals.get(i)).contains(value)) return true;
		}
		return false;
	}
	
	/**
	 * Determines if specified interval is included in intervals list.
	 *
	 * @param in  interval to check.
	 */
	public boolean contains(IntegerInterval in) {
		int size = intervals.size();
		for (int i = 0; i < size; i++) {
			if (((IntegerInterval)intervals.get(i)).equals(in)) return true;
		}
		return false;
	}

	/**
	 * Tells the String representation of the integer intervals list.
	 */
	public String toString() {
		int s = intervals.size();
		StringBuffer sb = new StringBuffer();
		// Items are joined with ", "; an empty list gives "".
		if (s != 0) sb.append(intervals.get(0));
		for (int i = 1; i < s; i++) sb.append(", ").append(intervals.get(i));
		return sb.toString();
	}

	public List intervals;
}
