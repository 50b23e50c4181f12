/*
 * Gives implementing classes the db and log instances obtained from WebManager.
 */
package com.oblaro.cachalot.uiu;

public interface GlobalVariables
{
	public static final DB db = WebManager.getDB();
	public static final Log log = WebManager.getLog();
}
