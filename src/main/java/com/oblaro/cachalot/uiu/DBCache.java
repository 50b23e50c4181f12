/*
 * Read access to cached lookups: maps of users, groups and their coefs, hosts, host names and
 * locales, plus prices.
 */
package com.oblaro.cachalot.uiu;

import com.oblaro.cachalot.uiu.model.Prices;

import java.util.Map;

public interface DBCache
{
	public Map getCachedUsers();
	public Map getCachedUserCoefs();
	public Map getCachedGroups();
	public Map getCachedGroupCoefs();
	public Map getCachedHosts();
	public Map getCachedHostNames();
	public Map getCachedLocales();
	public Prices getCachedPrices();
}
