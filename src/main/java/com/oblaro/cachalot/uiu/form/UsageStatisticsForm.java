/*
 * Backs the usage statistics page by turning a usage preset into form values, column headers and
 * per-user database calls. prepareModel picks the preset from the request "id", from the session,
 * or a fresh UsagePreset, and always puts it back in the session under "up". assembleModel builds
 * a new preset from posted data, after checking that a nonzero preset id belongs to the current
 * user. store then saves it: a new row when id is 0, otherwise an update, and it rejects names
 * that another of the user's presets already has.
 */
package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.model.StatisticsPreset;
import com.oblaro.cachalot.uiu.model.UsagePreset;
import com.oblaro.util.web.Form;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.View;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;
import com.oblaro.util.web.exception.ParamRequiredException;

import java.sql.SQLException;

import javax.servlet.jsp.PageContext;

public class UsageStatisticsForm
	extends StatisticsForm
{
	protected UsagePreset preset;

	/**
	 * Message key prefixes: shared column keys use the first one, usage-only keys the second, and
	 * COL mixes both.
	 */
	private static final String STAT_COLUMN_PREFIX		= "stat.column.";
	private static final String STAT_USAGE_COLUMN_PREFIX= "stat.usage.column.";

	/**
	 * Header message keys in display order; entry k-1 holds the header for column number k, as
	 * getHeaders reads it.
	 */
	private static final String COL[] =
	{
		STAT_USAGE_COLUMN_PREFIX + "user",
		STAT_USAGE_COLUMN_PREFIX + "group",
		STAT_COLUMN_PREFIX + "host.from",
		STAT_USAGE_COLUMN_PREFIX + "session.logon",
		STAT_USAGE_COLUMN_PREFIX + "session.logoff",
		STAT_USAGE_COLUMN_PREFIX + "time",
		STAT_COLUMN_PREFIX + "host.to",
		STAT_COLUMN_PREFIX + "port.to",
		STAT_COLUMN_PREFIX + "traffic.in",
		STAT_COLUMN_PREFIX + "traffic.out",
		STAT_COLUMN_PREFIX + "traffic.all",
		STAT_USAGE_COLUMN_PREFIX + "amount.calculated",
		STAT_USAGE_COLUMN_PREFIX + "amount.collected"
	};

	/**
	 * PARAM_REQ, PARAM_LEN and PARAM are parallel arrays indexed by the byte constants below, so
	 * an entry added to one must be added at the same position in all three.
	 */
	private static final byte PARAM_REQ[] =
	{
		1,	// NICKNAME
		1,	// GROUP
		1,	// HOST_FROM
		1,	// HOST_TO
		1,	// PORT_TO
		0,	// SW_NICKNAME
		0,	// SW_GROUP
		0,	// SW_HOST_FROM
		0,	// SW_HOST_TO
		0,	// SW_PORT_TO
		0,	// SW_RECORD_TYPE
		0,	// SW_LOGON
		0,	// SW_LOGOFF
		0,	// SW_TIME
		0,	// SW_TRIN
		0,	// SW_TROUT
		0,	// SW_TRALL
		0,	// SW_AMCAL
		0	// SW_AMCOL
	};
	/**
	 * Casting -1 to short gives -1; each switch entry carries this value instead of the 255 limit
	 * used for the five text fields.
	 */
	private static final short MAX_LEN = (short) -1;
	private static final short PARAM_LEN[] =
	{
		255, 255, 255, 255, 255,
		MAX_LEN,MAX_LEN,MAX_LEN,MAX_LEN,MAX_LEN,MAX_LEN,MAX_LEN,
		MAX_LEN,MAX_LEN,MAX_LEN,MAX_LEN,MAX_LEN,MAX_LEN,MAX_LEN
	};

	private static final byte
	NICKNAME			= 0,
	GROUP				= 1,
	HOST_FROM			= 2,
	HOST_TO				= 3,
	PORT_TO				= 4,

	SW_NICKNAME			= 5,
	SW_GROUP			= 6,
	SW_HOST_FROM		= 7,
	SW_HOST_TO			= 8,
	SW_PORT_TO			= 9,
	SW_RECORD_TYPE		= 10,
	SW_LOGON			= 11,
	SW_LOGOFF			= 12,
	SW_TIME				= 13,
	SW_TRIN				= 14,
	SW_TROUT			= 15,
	SW_TRALL			= 16,
	SW_AMCAL			= 17,
	SW_AMCOL			= 18;

	/**
	 * Posted field names: "up0".."up4" for the text values, then one letter for each switch, in
	 * index-constant order.
	 */
	private static final String PARAM[] =
	{
		"up0","up1","up2","up3","up4",
		"q","w","e","r","t","y","u","i","o","p","a","s","d","f"
	};

	public UsageStatisticsForm( PageContext pageContext ) { super(pageContext); }

	public StatisticsPreset getPreset()
	{ return(preset); }

	public String[] getHeaders() { return(getHeaders(preset.getColumns())); }

	// sel holds the selected column numbers (1-based) in ascending order
	public String[] getHeaders( byte[] sel )
	{
		// The result has one header per selected column, in the order of sel.
		byte							tmp_len = (byte) sel.length;
		String[]						cur_hdr = new String[tmp_len];
		byte							i, j;

		// Walks column numbers i from 1 upward and advances j only when sel[j] matches, so sel
		// must be ascending and within 1..13; for sel {1,3,6}, i reaches 6 and the result is
		// msg(COL[0]), msg(COL[2]), msg(COL[5]).
		for ( i = 1, j = 0; j < tmp_len; i++ )
			if ( sel[j] == i )
				cur_hdr[j++] = msg(COL[i - 1]);

		return(cur_hdr);
	}

	public String uiNickNameOn()
	{ return(Form.isChecked(preset.nickNameOn)); }
	public String uiNickName() { return(View.ui(preset.nickName)); }

	public String uiGroupOn()
	{ return(Form.isChecked(preset.groupOn)); }
	public String uiGroup() { return(View.ui(preset.group)); }

	public String uiHostFromOn()
	{ return(Form.isChecked(preset.hostFromOn)); }
	public String uiHostFrom() { return(View.ui(preset.hostFrom)); }

	public String uiHostToOn()
	{ return(Form.isChecked(preset.hostToOn)); }
	public String uiHostTo() { return(View.ui(preset.hostTo)); }

	public String uiPortToOn()
	{ return(Form.isChecked(preset.portToOn)); }
	public String uiPortTo() { return(View.ui(preset.portTo)); }

	/**
	 * "1" stands for a total record type and "0" for per-session records, matching the two radio
	 * helpers below.
	 */
	public String uiRecordType()
	{ return(preset.recordType ? "1" : "0"); }
	public String uiRecordTypeSession()
	{ return(Form.isChecked(!preset.recordType)); }
	public String uiRecordTypeTotal()
	{ return(Form.isChecked(preset.recordType)); }

	public String uiLogonDateOn()
	{ return(Form.isChecked(preset.sessionLogonDateOn)); }
	public String uiLogoffDateOn()
	{ return(Form.isChecked(preset.sessionLogoffDateOn)); }
	public String uiTimeOn()
	{ return(Form.isChecked(preset.timeOn)); }
	public String uiTrafficInOn()
	{ return(Form.isChecked(preset.trafficInOn)); }
	public String uiTrafficOutOn()
	{ return(Form.isChecked(preset.trafficOutOn)); }
	public String uiTrafficAllOn()
	{ return(Form.isChecked(preset.trafficAllOn)); }
	public String uiCalculatedOn()
	{ return(Form.isChecked(preset.amountCalculatedOn)); }
	public String uiCollectedOn()
	{ return(Form.isChecked(preset.amountCollectedOn)); }

	public static String parNickName() { return(PARAM[NICKNAME]); }
	public static String parGroup() { return(PARAM[GROUP]); }
	public static String parHostFrom() { return(PARAM[HOST_FROM]); }
	public static String parHostTo() { return(PARAM[HOST_TO]); }
	public static String parPortTo() { return(PARAM[PORT_TO]); }

	public static String parNickNameOn() { return(PARAM[SW_NICKNAME]); }
	public static String parGroupOn() { return(PARAM[SW_GROUP]); }
	public static String parHostFromOn() { return(PARAM[SW_HOST_FROM]); }
	public static String parHostToOn() { return(PARAM[SW_HOST_TO]); }
	public static String parPortToOn() { return(PARAM[SW_PORT_TO]); }

	public static String parRecordType() { return(PARAM[SW_RECORD_TYPE]); }

	public static String parLogonDateOn() { return(PARAM[SW_LOGON]); }
	public static String parLogoffDateOn() { return(PARAM[SW_LOGOFF]); }
	public static String parTimeOn() { return(PARAM[SW_TIME]); }
	public static String parTrafficInOn() { return(PARAM[SW_TRIN]); }
	public static String parTrafficOutOn() { return(PARAM[SW_TROUT]); }
	public static String parTrafficAllOn() { return(PARAM[SW_TRALL]); }
	public static String parCalculatedOn() { return(PARAM[SW_AMCAL]); }
	public static String parCollectedOn() { return(PARAM[SW_AMCOL]); }

	public static short maxNickName() { return(PARAM_LEN[NICKNAME]); }
	public static short maxGroup() { return(PARAM_LEN[GROUP]); }
	public static short maxHostFrom() { return(PARAM_LEN[HOST_FROM]); }
	public static short maxHostTo() { return(PARAM_LEN[HOST_TO]); }
	public static short maxPortTo() { return(PARAM_LEN[PORT_TO]); }

	protected String getFormName() { return("stat.usage"); }
	protected String getViewURL() { return("stat.usage.jsp"); }
	protected String getHandlerURL() { return("stat.usage.jsp"); }
	protected String getSessionAttribute() { return("up"); }

	/**
	 * Looks the preset up by the form's id, narrowed to byte, for the current user only.
	 */
	protected String getModelName()
		throws SQLException, ParamInvalidException
	{ return(GlobalVariables.db.getUsagePreset(client.getUsername(), (byte) id).getName()); }

	protected void prepareModel()
		throws SQLException, ParamInvalidException
	{
		String							tmp = request.getParameter("id");

		// With no "id" parameter the page keeps working on the preset saved in the session by an
		// earlier request, which may be absent.
		if ( tmp == null )
			preset = (UsagePreset) session.getAttribute(getSessionAttribute());
		else
		{
			// An id of 0 means a new preset, so nothing is loaded.
			id = convertID(tmp);
			if ( id != 0 )
				preset = GlobalVariables.db.getUsagePreset(client.getUsername(), (byte) id);
			else
				preset = null;
		}

		// A missing preset becomes an empty one; a loaded one sets id, so later remove and store
		// calls act on that row.
		if ( preset == null )
			preset = new UsagePreset();
		else
			id = preset.getID();

		// Saving the preset here lets a follow-up request without "id" find it.
		session.setAttribute(getSessionAttribute(), preset);
	}

	protected void assembleModel( PostData data )
		throws SQLException, ParamException
	{
		// The id and common statistics settings come from the inherited assemblePreset; the
		// usage-specific fields are read afterwards.
		StatisticsPreset				tmp_sta = assemblePreset(data);
		id = tmp_sta.getID();
		// A nonzero id must be a preset of the current user, which stops one user from editing
		// another's preset by posting its id.
		if ( (id != 0) && !GlobalVariables.db.isValidUsagePresetID(client.getUsername(), (byte) id) )
			throw(new ParamInvalidException(parID(), String.valueOf(id)));

		// values is indexed by the same constants as PARAM; a switch counts as on when its value
		// is non-null, as with a checked checkbox.
		String							values[] = Form.checkParameters(data, PARAM, PARAM_REQ, PARAM_LEN);

		preset = new UsagePreset(
			tmp_sta,
			values[SW_NICKNAME] != null, values[NICKNAME],
			values[SW_GROUP] != null, values[GROUP],
			values[SW_HOST_FROM] != null, values[HOST_FROM],
			values[SW_HOST_TO] != null, values[HOST_TO],
			values[SW_PORT_TO] != null, values[PORT_TO],
			values[SW_RECORD_TYPE].equals("1"),
			values[SW_LOGON] != null,
			values[SW_LOGOFF] != null,
			values[SW_TIME] != null,
			values[SW_TRIN] != null,
			values[SW_TROUT] != null,
			values[SW_TRALL] != null,
			values[SW_AMCAL] != null,
			values[SW_AMCOL] != null
		);
	}

	protected void actualRemove()
		throws SQLException, ParamInvalidException
	{ GlobalVariables.db.removeUsagePreset(client.getUsername(), (byte) id); }

	/**
	 * Throws ParamRequiredException for an empty name and ParamInvalidException for a name that is
	 * already taken.
	 */
	public void store()
		throws SQLException, ParamException, DemoException
	{
		String							tmp_nam = preset.getName();
		if ( tmp_nam.length() == 0 )
			throw(new ParamRequiredException(parName()));

		String							tmp_usr = client.getUsername();
		// tmp_id is the id of the user's preset that already has this name, or 0 when none does.
		byte							tmp_id = GlobalVariables.db.getUsagePresetID(tmp_usr, tmp_nam);

		if ( id == 0 )
		{
			if ( tmp_id != 0 )
				throw(new ParamInvalidException(parName(), tmp_nam));

			id = GlobalVariables.db.createUsagePreset(tmp_usr, preset);
		}
		else
		{
			// Keeping its own name is allowed; for example, renaming preset 3 to the name of
			// preset 5 gives tmp_id 5, which differs from 3 and is rejected.
			if ( (tmp_id != 0) && (id != tmp_id) )
				throw(new ParamInvalidException(parName(), tmp_nam));

			GlobalVariables.db.updateUsagePreset(tmp_usr, preset);
		}
	}
}
