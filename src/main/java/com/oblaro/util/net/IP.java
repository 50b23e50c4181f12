package com.oblaro.util.net;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * The class for the Internet Protocol 4 address.
 * 
 */
public final class IP {
	/**
	 * Creates an IP address with specified bytes of the address.
	 * 
	 * @param b1    octet 1
	 * @param b2    octet 2
	 * @param b3    octet 3
	 * @param b4    octet 4
	 */	
	public IP(byte b1, byte b2, byte b3, byte b4) {
		address = new byte[4];
		address[0] = b1;
		address[1] = b2;
		address[2] = b3;
		address[3] = b4;
	}
	
	/**
	 * Creates an IP address with specified address bytes.
	 * 
	 * @param address   specified array of IP address bytes.
	 */
	public IP (byte[] address) {
		// The array is kept as given, not copied, and getAddress returns it, so changes through
		// either reference alter this IP. It needs at least 4 elements for equals, toString and
		// toInt.
		this.address = address;
	}
	
	/**
	 * Creates an IP address with specified as integer value.
	 * 
	 * @param address   specified address as integer value.
	 */
	public IP (int address) {
		this.address = new byte[4];
		this.address[3] = (byte)((address >> 24) & 0xff);
		this.address[2] = (byte)((address >> 16) & 0xff);
		this.address[1] = (byte)((address >> 8) & 0xff);
		this.address[0] = (byte)(address & 0xff);
	}
	
	/** 
	 * Retrieves the IP address bytes.
	 */
	public byte[] getAddress() {
		return this.address;
	}

	/**
	 * Compares two IP addresses.
	 * 
	 * @param o        an object to compare with.
	 * @return         true if specified object is an IP with the same bytes in the address.
	 */
	public boolean equals (Object o) {
		if (!(o instanceof IP)) return false;
		IP ip = (IP)o;
		return (ip.address[0] == this.address[0] && ip.address[1] == this.address[1] &&
			ip.address[2] == this.address[2] && ip.address[3] == this.address[3]);
	}
	
	/**
	 * Returns hash code for the IP address
	 */
	public int hashCode() {
		// Built from the same four bytes that equals compares, so equal addresses share a hash
		// code.
		return toInt();
	}
	
	/**
	 * Returns String representation of the address in dotted-decimal form.
	 */
	public String toString() {
		// & 0xff turns signed bytes back into 0..255, so byte -64 prints as 192.
		return (new StringBuffer (String.valueOf(this.address[0] & 0xff))).append(".").append(String.valueOf(this.address[1] & 0xff)).append(".").
			append(String.valueOf(this.address[2] & 0xff)).append(".").append(String.valueOf(this.address[3] & 0xff)).toString(); 
	}

	/**
	 * Returns integer representation of the ip address.
	 */
	public int toInt() {
		return (address[0] & 0xff) | ((address[1] & 0xff) << 8) | ((address[2] & 0xff) << 16) | 
			((address[3] & 0xff) << 24);
	}

	
	/**
	 * Attempts to parse string representation as IP address.
	 * 
	 * @param address   specified address.
	 * @return value of IP object or return null when string does not contain IP address.
	 */
	public static IP parse (String address) {
		// Checked first so that charAt(0) below has a character to read.
		if (address.length() == 0) return null;
		// StringTokenizer skips empty tokens, so without these checks "1..2.3.4" or ".1.2.3.4"
		// would parse as four octets.
		if (address.indexOf("..") != -1) return null;
		if (address.charAt(0) == '.') return null;
		if (address.charAt(address.length() - 1) == '.') return null;
		StringTokenizer stk = new StringTokenizer(address, ".");
		byte[] ab = new byte[4];
		try {
			for (byte i = 0; i < 4; i++) {
				short value = Short.parseShort(stk.nextToken());
				// parseShort also accepts negative values and values up to 32767.
				if (value < 0 || value > 255) return null; 
				ab[i] = (byte)value;
			}
        		// More than four parts is rejected here; fewer than four ends in
        		// NoSuchElementException.
        		if (stk.hasMoreTokens()) return null;
		} catch (NumberFormatException e) {
			return null;
		} catch (NoSuchElementException e) {
			return null;
		}
		return new IP (ab);
	}

    	private byte[] address;
}
