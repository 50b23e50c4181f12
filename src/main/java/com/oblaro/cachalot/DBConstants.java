/*
 * Size limits shared across the program: lengths for descriptions, user nickname, full name and
 * password, group, host and traffic host names, SP_NAME, SP_DATE and SP_LIMIT, menu title and url,
 * and plugin name and performer.
 */
package com.oblaro.cachalot;

public interface DBConstants
{
	public static final int DESCR_LENGTH = 255;
	public static final int USER_NICKNAME_LENGTH = 20;
	public static final int USER_FULLNAME_LENGTH = 32;
	public static final int USER_PASSWORD_LENGTH = 32;
	public static final int GROUP_NAME_LENGTH = 32;
	public static final int HOST_NAME_LENGTH = 64;
	public static final int TRAFFIC_HOST_NAME_LENGTH = 64;
	public static final int SP_NAME = 64;
	public static final int SP_DATE = 32;
	public static final int SP_LIMIT = 255;
	public static final int MENU_TITLE_LENGTH = 4;
	public static final int MENU_URL_LENGTH = 64;
	public static final int PLUGIN_NAME_LENGTH = 32;
	public static final int PLUGIN_PERFORMER_LENGTH = 64;
}
