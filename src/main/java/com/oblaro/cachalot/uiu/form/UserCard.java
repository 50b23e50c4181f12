/*
 * Edits one user account through the RemovableForm cycle. prepareModel loads the user named by the
 * request "id", or an empty User. assembleModel checks the posted fields and builds a new User
 * with an optional password and an all-or-nothing set of coefficients. store and actualRemove
 * write through GlobalVariables.db, pass the changes to WebManager so the affected clients are
 * updated or dropped, and log each create, update or remove with the acting username and remote
 * host.
 */
package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.DBConstants;
import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.Log;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.WebManager;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.exception.NoFreeUINException;
import com.oblaro.cachalot.uiu.model.Coefs;
import com.oblaro.cachalot.uiu.model.Entity;
import com.oblaro.cachalot.uiu.model.User;
import com.oblaro.util.StringUtils;
import com.oblaro.util.web.Form;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.View;
import com.oblaro.util.web.WebEngine;
import com.oblaro.util.web.exception.ParamErrorException;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.sql.SQLException;

import javax.servlet.jsp.PageContext;

public class UserCard
	extends RemovableForm
	implements WebConstants, DBConstants
{
	private User user;

	private static final byte
	ID									= 0,
	GROUP_ID							= 1,
	NICK_NAME							= 2,
	FULL_NAME							= 3,
	PASSWORD1							= 4,
	PASSWORD2							= 5,
	DESCR								= 6,
	COEF_HOUR							= 7,
	COEF_IT								= 8,
	COEF_OT								= 9;

	private static final String PARAM[] =
	{
		"au0","au1","au2","au3","au4","au5","au6",
		"au7","au8","au9"
	};
	/**
	 * PARAM_LEN and PARAM_REQ are parallel to PARAM, indexed by the byte constants; the id, group
	 * id and first password slots carry -1 instead of a numeric limit.
	 */
	private static final short PARAM_LEN[] =
	{
		(short) -1,
		(short) -1,
		20,  32, 32,
		(short) -1,   255,     10,
		10,       10
	};
	private static final byte PARAM_REQ[] =
	{
		2,2,
		2, 1, 1,
		1, 1, 1,
		1, 1
	};

	public UserCard( PageContext pageContext ) { super(pageContext); }

	public String uiID() { return(user.uiID()); }
	public String uiName() { return(user.uiName()); }
	public String uiRealName() { return(View.ui(user.getRealName())); }
	public String uiGroupID() { return(Byte.toString(user.getGroupID())); }
	public String uiDescr() { return(View.ui(user.getDescr())); }

	public String uiCoefHour()
	{
		Coefs							coefs = user.getCoefs();
		// An empty string is shown when the user has no coefficients, matching the blank fields
		// that assembleModel reads back as "no coefs".
		return((coefs == null) ? "" : Float.toString(coefs.hour));
	}

	public String uiCoefInTraffic()
	{
		Coefs							coefs = user.getCoefs();
		return((coefs == null) ? "" : Float.toString(coefs.inTraffic));
	}

	public String uiCoefOutTraffic()
	{
		Coefs							coefs = user.getCoefs();
		return((coefs == null) ? "" : Float.toString(coefs.outTraffic));
	}

	public static String parID() { return(PARAM[ID]); }
	public static String parGroupID() { return(PARAM[GROUP_ID]); }
	public static String parName() { return(PARAM[NICK_NAME]); }
	public static String parRealName() { return(PARAM[FULL_NAME]); }
	public static String parPassword1() { return(PARAM[PASSWORD1]); }
	public static String parPassword2() { return(PARAM[PASSWORD2]); }
	public static String parDescr() { return(PARAM[DESCR]); }
	public static String parCoefHour() { return(PARAM[COEF_HOUR]); }
	public static String parCoefInTraffic() { return(PARAM[COEF_IT]); }
	public static String parCoefOutTraffic() { return(PARAM[COEF_OT]); }

	public static short maxName() { return(PARAM_LEN[NICK_NAME]); }
	public static short maxRealName() { return(PARAM_LEN[FULL_NAME]); }
	public static short maxPassword() { return(PARAM_LEN[PASSWORD1]); }
	public static short maxCoef() { return(PARAM_LEN[COEF_HOUR]); }

	/**
	 * Each label goes through sp2br, so every word appears on its own line in the HTML.
	 */
	public String msgCoefHour() { return(sp2br(msg("common.coef.hour"))); }
	public String msgCoefInTraffic() { return(sp2br(msg("common.coef.it"))); }
	public String msgCoefOutTraffic() { return(sp2br(msg("common.coef.ot"))); }

	protected String getFormName() { return("card.user"); }
	protected byte canAccess() { return(3); }
	/**
	 * User ids are parsed as short, while group ids go through GroupCard's own convertID and are
	 * narrowed to byte.
	 */
	protected short convertID( String id ) { return( WebManager.convertShort(id) ); }
	protected String getViewURL() { return("card.user.jsp"); }
	protected String getHandlerURL() { return("card.user.jsp"); }

	protected void actualRemove()
		throws SQLException, ParamInvalidException
	{
		// The user is loaded before removal so log() can still describe it; the result of
		// removeUser is handed to kickClients.
		user = GlobalVariables.db.getUserByID(id);
		WebManager.kickClients(GlobalVariables.db.removeUser(id));

		log(Log.REMOVED);
	}

	protected void store()
		throws SQLException, NoFreeUINException, DemoException, ParamInvalidException
	{
		if ( id == 0 )
		{
			id = GlobalVariables.db.createUser(user);
			log(Log.CREATED);
		}
		else
		{
			// The old name is read before updateUser overwrites it, so updateClients gets both the
			// previous name and the new user.
			String					tmp_old_nam = GlobalVariables.db.getUserByID(id).getName();
			GlobalVariables.db.updateUser(user);
			WebManager.updateClients(tmp_old_nam, user);

			log(Log.UPDATED);
		}
	}

	protected String getModelName()
		throws ParamInvalidException
	{ return( GlobalVariables.db.getUserNameByID(id) ); }

	protected void prepareModel()
		throws SQLException, ParamInvalidException
	{
		id = convertID(request.getParameter("id"));
		if ( id != 0 )
			user = GlobalVariables.db.getUserByID(id);

		if ( user == null )
			user = new User();
	}

	protected void assembleModel( PostData data )
		throws SQLException, ParamException
	{
		// Copies the plain "id" request value into the "au0" slot, so the id goes through the same
		// checkParameters pass as the other fields.
		data.setValue(PARAM[ID], data.getValue("id"));
		String					values[] = Form.checkParameters(data, PARAM, PARAM_REQ, PARAM_LEN);

		id = convertID(values[ID]);

		// name
		values[NICK_NAME] = values[NICK_NAME].trim();
		if ( !Entity.isValidName(values[NICK_NAME]) )
			throw(new ParamInvalidException(parName(), values[NICK_NAME]));

		// group id
		byte				group_id = (byte) new GroupCard(pageContext).convertID(values[GROUP_ID]);
		if ( (group_id == 0) || !GlobalVariables.db.isValidGroupID(group_id) )
			throw(new ParamInvalidException(parGroupID(), values[GROUP_ID]));

		short				id_by_name;
		String				password;

		// If the exact-name lookup throws ParamInvalidException, a case-insensitive lookup
		// supplies id_by_name instead; 0 means no such user.
		try { id_by_name = GlobalVariables.db.getUserID(values[NICK_NAME]); }
		catch ( ParamInvalidException paramInvalid )
		{ id_by_name = GlobalVariables.db.getUserIDIgnoreCase(values[NICK_NAME]); }

		// check name, id and password
		if ( id == 0 )
		{
			if ( id_by_name != 0 )
				throw(new ParamErrorException("user.exists"));

			// A new user needs a password: both fields empty gives "passwordB", and any difference
			// between them gives "passwordA".
			if ( (values[PASSWORD1].length() == 0) && (values[PASSWORD2].length() == 0) )
				throw(new ParamErrorException("passwordB"));

			if ( !values[PASSWORD1].equals(values[PASSWORD2]) )
				throw(new ParamErrorException("passwordA"));

			password = values[PASSWORD1];
		}
		else
		{
			if ( !GlobalVariables.db.isValidUserID(id) )
				throw(new ParamInvalidException(parID(), values[ID]));

			if ( (id_by_name != 0) && (id_by_name != id) )
				throw(new ParamErrorException("user.exists"));

			if ( !values[PASSWORD1].equals(values[PASSWORD2]) )
				throw(new ParamErrorException("passwordA"));

			// When editing, empty matching password fields pass null to setPassword.
			if ( values[PASSWORD1].length() != 0 )
				password = values[PASSWORD1];
			else
				password = null;
		}

		// Negative starting values mark a coefficient as not given; parsed values are rejected
		// below zero, so a negative value after parsing always means the field was empty.
		float						hour = -1;
		float						in = -2;
		float						out = -3;

		if ( values[COEF_HOUR].length() != 0 )
		{
			try
			{
				hour = Float.parseFloat(values[COEF_HOUR]);
				// Negative, infinite and NaN values are turned into NumberFormatException so they
				// share the ParamInvalidException path with unparsable text.
				if ( hour < 0 || !Float.isFinite(hour) )
					throw(new NumberFormatException());
			}
			catch ( NumberFormatException e )
			{ throw(new ParamInvalidException(parCoefHour(), values[COEF_HOUR])); }
		}

		if ( values[COEF_IT].length() != 0 )
		{
			try
			{
				in = Float.parseFloat(values[COEF_IT]);
				if ( in < 0 || !Float.isFinite(in) )
					throw(new NumberFormatException());
			}
			catch ( NumberFormatException e )
			{ throw(new ParamInvalidException(parCoefInTraffic(), values[COEF_IT])); }
		}
		if ( values[COEF_OT].length() != 0 )
		{
			try
			{
				out = Float.parseFloat(values[COEF_OT]);
				if ( out < 0 || !Float.isFinite(out) )
					throw(new NumberFormatException());
			}
			catch ( NumberFormatException e )
			{ throw(new ParamInvalidException(parCoefOutTraffic(), values[COEF_OT])); }
		}

		Coefs						coefs;

		// Coefficients are all or nothing: all three empty gives null, all three set gives a Coefs
		// object, and a mix such as hour "1.5" with both traffic fields empty (1.5, -2, -3) fails
		// with "user.coefs".
		if ( (hour < 0) && (in < 0) && (out < 0) )
			coefs = null;
		else
		if ( (hour >= 0)  && (in >= 0) && (out >= 0) )
			coefs = new Coefs(hour, in, out);
		else
			throw(new ParamErrorException("user.coefs"));

		user = new User(
			id, values[NICK_NAME],
			values[FULL_NAME], values[DESCR],
			group_id, coefs
		);
		user.setPassword(password);
	}

	private static String sp2br( String msg )
	{ return( StringUtils.replaceCharByString(msg, ' ', "<br />") ); }

	private void log( byte op )
	{
		GlobalVariables.log.logEntity(
			user, op,
			WebEngine.makePretty(client.getUsername(), request.getRemoteHost())
		);
	}
}
