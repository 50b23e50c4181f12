package com.oblaro.util.math;

import com.oblaro.util.exception.InvalidDataException;

/**
 * Class for containing the interval of integer numbers.
 *
 */
public class IntegerInterval {
	/**
	 * Constructor for the IntegerInterval
	 *
	 * @param left             left boundary value of the interval.
	 * @param right            right boundary value of the interval.
	 * @throws IllegalArgumentException if left boundary value is greater than
	 *                                  right boundary value
	 */
	public IntegerInterval(int left, int right) {
		// Keeps the invariant a <= b, which contains and toString rely on. A single-value interval
		// has a == b.
		if (left > right) throw new IllegalArgumentException("left boundary must not be greater than right");
		this.a = left;
		this.b = right;
	}

	/**
	 * Creates an IntegerInterval object from the String definition.
	 *
	 * @param source   string to create the interval from. Must be in syntax of
	 *                 <b>int-int</b>, so an interval between left boundary and
	 *                 right boundary or single integer meaning an interval
	 *                 containing one value (left boundary = right boundary).
	 * @throws InvalidDataException if the string is invalid
	 */
	public IntegerInterval(String source) throws InvalidDataException {
		String s = source.trim();
		// Only the first '-' splits the text. A leading minus therefore reads as an empty left
		// boundary, and "3--5" yields a right boundary of -5, which then fails the a <= b check.
		int i = s.indexOf ('-');
		// one value only
		if (i == -1) {
			try {
				a = b = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				throw new InvalidDataException ("invalid integer interval: '" + s + "'", s);
			}
		// an interval between left boundary and right boundary
		} else {
			try {
				// An empty left side is reported as an invalid left boundary.
				if (i == 0) throw new NumberFormatException();				
				a = Integer.parseInt(s.substring(0, i).trim());
			} catch (NumberFormatException e) {
				throw new InvalidDataException ("invalid left boundary of integer interval: '" + s + "'", s);
			}
			try {
				if (i == s.length() - 1) throw new NumberFormatException();
				b = Integer.parseInt(s.substring(i + 1).trim());
			} catch (NumberFormatException e) {
				throw new InvalidDataException ("invalid right boundary of integer interval: '" + s + "'", s);
			}
			// Same invariant as the int constructor, but reported as InvalidDataException carrying
			// the source text.
			if (a > b) throw new InvalidDataException ("left boundary is greater than right: '" + s + "'", s);
		}
	}
	
	/**
	 * Determines if the interval contains specified value.
	 * 
	 * @param value      value to check.
	 * @return           true if it contains the specified value.
	 */
	public boolean contains (int value) {
		// Both ends are inclusive: 3-5 contains 3, 4 and 5.
		return (value >= a && value <= b);
	}
	
	/**
	 * Determines equality of objects.
	 * 
	 * @param o          object to compare the current object with.
	 * @return           true if both objects are identical (both left boundary and right boundary values are equal).
	 */
	public boolean equals (Object o) {
		if (!(o instanceof IntegerInterval)) return false;
		IntegerInterval in = (IntegerInterval)o;
		return (in.a == a && in.b == b);
	}
	
	/**
	 * Tells the String representation of the integer interval.
	 */
	public String toString() {
		// A single-value interval prints as one number. For non-negative boundaries the output
		// parses back to an equal interval.
		if (this.a == this.b) return String.valueOf(a);
		else return String.valueOf(a) + '-' + String.valueOf(b);
	}
	
	// left and right boundary of the interval
	public int a, b;
}
