/*
 * Declares removal of one user's data and of dated data, the latter returning a count.
 */
package com.oblaro.cachalot.uiu;

import com.oblaro.cachalot.uiu.model.DateInterval;

import java.sql.SQLException;

public interface ChangePerformer
{
	public void removeUser(short uin) throws SQLException;
	public long removeData(DateInterval interval) throws SQLException;
}
