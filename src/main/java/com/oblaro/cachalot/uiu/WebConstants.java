/*
 * Shared constants for the web layer: build flags, log and error text, menu, role and time-unit
 * codes, short parameter and session keys, JSP page paths, and a configuration prefix with
 * capacity limits.
 */
package com.oblaro.cachalot.uiu;

public interface WebConstants
{
	/**
	 * Compile-time constants, so any branch that tests them is fixed when compiled.
	 */
	public static final boolean
		DEBUG=false,
		DEMO=false;
	public static final String
		COPYRIGHT_LOG="Orcinus Stats System 1.2.0 (c) 2001-2003 Sample Dev Group.",
		CACHEERROR="DB integrity violation detected. Try to restart server.";
	/**
	 * The groups overlap in value (MENU_LIST and ROLE_NONE are both 0, TIME_SEC and ROLE_USER both
	 * 1), so a byte's meaning depends on which group the caller expects.
	 */
	public static final byte
		MENU_LIST=0,
		MENU_ICONS=1,
		MENU_COMBO=2,
		ROLE_NONE=0,
		ROLE_USER=1,
		ROLE_OBSERVER=2,
		ROLE_ADMIN=3,
		TIME_SEC=1,
		TIME_MIN=2,
		TIME_HOUR=3,
		TIME_DAY=4;
	public static final String
		PARAM_LOAD="ld",
		PARAM_SAVE="sv",
		PARAM_APPLY="ap",
		PARAM_REMOVE="rm",
		SESSION_REMOVE="q",
		SESSION_UPRESET="up",
		SESSION_TPRESET="tp",
		SESSION_CLIENT_CONTEXT="u",
		SESSION_POST_DATA="v",
		SESSION_REMOVE_DATA="r",
		SESSION_LOGIN_FAILED="t",
		REQUEST_CLIENT="q";
	// PAGES
	public static final String
		PAGE_CONFIRM="/WEB-INF/confirm.jsp",
		PAGE_LOGIN="login.jsp",
		PAGE_LOGIN_HANDLER="login.jsp",
		PAGE_LOGOUT="logout.jsp",
		PAGE_DT_IN="datetimein.jsp",
		PAGE_DT_IN_HANDLER="datetimein.jsp",
		PAGE_DT_OUT="datetimeout.jsp",
		PAGE_DT_OUT_HANDLER="datetimeout.jsp",
		PAGE_PREFS="prefs.jsp",
		PAGE_PREFS_HANDLER="prefs.jsp",
		PAGE_STATE="state.jsp",
		PAGE_STATE_HANDLER="state.jsp",
		PAGE_STAT_USAGE="stat.usage.jsp",
		PAGE_STAT_USAGE_HANDLER="stat.usage.jsp",
		PAGE_STAT_TRAFFIC="stat.traffic.jsp",
		PAGE_STAT_TRAFFIC_HANDLER="stat.traffic.jsp",
		PAGE_CARD_GROUP="card.group.jsp",
		PAGE_CARD_GROUP_HANDLER="card.group.jsp",
		PAGE_CARD_HOST="card.host.jsp",
		PAGE_CARD_HOST_HANDLER="card.host.jsp",
		PAGE_CARD_USER="card.user.jsp",
		PAGE_CARD_USER_HANDLER="card.user.jsp",
		PAGE_PRICES="prices.jsp",
		PAGE_PRICES_HANDLER="prices.jsp",
		PAGE_REMOVE_DATA="data.remove.jsp",
		PAGE_REMOVE_DATA_HANDLER="data.remove.jsp",
		PAGE_REMOVE_DATA_DONE="data.removed.jsp";
	public static final String CONF_PREFIX="cachalot.";
	/**
	 * The capacity bounds span 0 to 65535, the full unsigned 16-bit range.
	 */
	public static final int
		CONF_MIN_CAPACITY=0, CONF_MAX_CAPACITY=65535;
}
