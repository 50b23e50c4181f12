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
import com.oblaro.cachalot.uiu.model.Group;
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

/**
 * Business logic for card for group
 */
public class GroupCard
extends RemovableForm
implements WebConstants,DBConstants
{
	private Group group;
	//params create
	private static final byte	ID=0,
				ROLE=1,
				NAME=2,
				DESCR=3,
				COEF_HOUR=4,
				COEF_IT=5,
				COEF_OT=6;
	/**
	 * PARAM, PARAM_REQ and PARAM_LEN are parallel arrays indexed by the constants above. A new
	 * parameter needs an entry in all three at the same index.
	 */
	private static final String[] PARAM={"ag0","ag1","ag2","ag3","ag4","ag5","ag6"};
	private static final byte[] PARAM_REQ={2,2,2,1,2,2,2};
	private static final short[] PARAM_LEN={-1,-1,32,255,10,10,10};

	/**
	 * initialize fields
	 */
	public GroupCard(PageContext pageContext)
	{
		super(pageContext);
	}

	/**
	 * return ID of group
	 * @return ID of group in UI
	 */
	public String uiID()
	{
		return group.uiID();
	}

	/**
	 * return name of group
	 * @return name of group
	 */
	public String uiName()
	{
		return group.uiName();
	}

	/**
	 * return role of group
	 * @return role of group
	 */
	public String uiRole()
	{
		return String.valueOf(group.getRole());
	}

	/**
	 * return description of group
	 * @return description of group
	 */
	public String uiDescr()
	{
		return View.ui(group.getDescr());
	}

	/**
	 * return coefficient of hour
	 * @return coefficient of hour as fraction
	 */
	public String uiCoefHour()
	{
		return String.valueOf(group.getCoefs().hour);
	}

	/**
	 * return coefficient of incoming traffic
	 * @return coefficient of incoming traffic as fraction
	 */
	public String uiCoefInTraffic()
	{
		return String.valueOf(group.getCoefs().inTraffic);
	}

	/**
	 * return coefficient of outgoing traffic
	 * @return coefficient of outgoing traffic as fraction
	 */
	public String uiCoefOutTraffic()
	{
		return String.valueOf(group.getCoefs().outTraffic);
	}

	/**
	 * Returns name of group ID parameter
	 * @return group ID parameter name
	 */
	public static String parID()
	{
		return PARAM[ID];
	}

	/**
	 * Returns name of group role parameter
	 * @return role parameter name
	 */
	public static String parRole()
	{
		return PARAM[ROLE];
	}

	/**
	 * Returns name of group name parameter
	 * @return name parameter name
	 */
	public static String parName()
	{
		return PARAM[NAME];
	}

	/**
	 * Returns name of group description parameter
	 * @return description parameter name
	 */
	public static String parDescr()
	{
		return PARAM[DESCR];
	}

	/**
	 * Returns coefficient of hour parameter name
	 * @return name of coefficient of hour parameter
	 */
	public static String parCoefHour()
	{
		return PARAM[COEF_HOUR];
	}

	/**
	 * Returns coefficient of incoming traffic parameter name
	 * @return name of coefficient of incoming traffic parameter
	 */
	public static String parCoefInTraffic()
	{
		return PARAM[COEF_IT];
	}

	/**
	 * Returns coefficient of outgoing traffic parameter name
	 * @return name of coefficient of outgoing traffic parameter
	 */
	public static String parCoefOutTraffic()
	{
		return PARAM[COEF_OT];
	}

	/**
	 * Returns maximal length of group name
	 * @return max length of group name
	 */
	public static short maxName()
	{
		return PARAM_LEN[NAME];
	}

	/**
	 * Returns maximal length of coefficient
	 * @return max length of coefficient
	 */
	public static short maxCoef()
	{
		// All three coefficient fields share length 10, so one value serves them all.
		return PARAM_LEN[COEF_HOUR];
	}

	/**
	 * Returns label with 'common.coef.hour' message
	 * @return label for coef hour
	 */
	public String msgCoefHour()
	{
		return sp2br(msg("common.coef.hour"));
	}

	/**
	 * Returns label with 'common.coef.it' message
	 * @return label for coef incoming traffic
	 */
	public String msgCoefInTraffic()
	{
		return sp2br(msg("common.coef.it"));
	}

	/**
	 * Returns label with 'common.coef.ot' message
	 * @return label for coef outgoing traffic
	 */
	public String msgCoefOutTraffic()
	{
		return sp2br(msg("common.coef.ot"));
	}

	//from Form
	protected String getFormName()
	{
		return "card.group";
	}
	protected byte canAccess()
	{
		return 3;
	}
	protected short convertID(String str)
	{
		// Group IDs fit in a byte; they are widened to short here and narrowed back with (byte) at
		// every database call.
		return WebManager.convertByte(str);
	}

	protected static byte convertRole(String str)
	{
		byte role;
		try
		{
			// A non-numeric string or a role outside ROLE_USER..ROLE_ADMIN yields ROLE_NONE, which
			// assembleModel rejects.
			// For example, "2" gives 2 and "4" gives 0.
			role=Byte.parseByte(str);
		}
		catch(NumberFormatException nfe)
		{
			return ROLE_NONE;
		}
		if (role<ROLE_USER || role>ROLE_ADMIN)
			return ROLE_NONE;
		return role;
	}

	protected String getViewURL()
	{
		return "card.group.jsp";
	}

	protected String getHandlerURL()
	{
		return "card.group.jsp";
	}

	//RemovableForm
	protected void actualRemove()
	throws SQLException, ParamException
	{
		// A group that still has members cannot be removed.
		if (!GlobalVariables.db.isGroupEmpty((byte)id))
			throw new ParamErrorException("group.remove");
		// The group is loaded before removal because log() records the group field.
		group=GlobalVariables.db.getGroupByID((byte)id);
		GlobalVariables.db.removeGroup((byte)id);
		log(Log.REMOVED);

	}

	protected void store()
	throws SQLException, NoFreeUINException, DemoException
	{
		// id 0 means a new group. The generated ID is stored back so later steps see the real ID.
		// Log.CREATED is logged for a new group, Log.UPDATED for a changed one.
		if (id==0)
		{
			id=GlobalVariables.db.createGroup(group);
			log(Log.CREATED);
		}
		else
		{
			GlobalVariables.db.updateGroup(group);
			log(Log.UPDATED);
		}
	}

	protected String getModelName()
	throws ParamInvalidException
	{
		return GlobalVariables.db.getGroupNameByID((byte)id);
	}

	//Form abstracts
	protected void prepareModel()
	throws SQLException,ParamInvalidException
	{
		id=convertID(request.getParameter("id"));
		if (id!=0)
		{
			group=GlobalVariables.db.getGroupByID((byte)id);
		}
		// When id is 0 or no group has that ID, an empty Group is used so the ui methods never see
		// null.
		if (group==null)
			group=new Group();
	}

	protected void assembleModel(PostData postData)
	throws SQLException, ParamException
	{
		// The posted "id" is copied under PARAM[0] so checkParameters validates it together with
		// the other fields.
		postData.setValue(PARAM[0],postData.getValue("id"));
		//check parameters and convert them to needed types
		String[] str=Form.checkParameters(postData,PARAM,PARAM_REQ,PARAM_LEN);
		id=convertID(str[ID]);
		// Trimmed before validation and before the duplicate lookup, so " A" and "A" count as the
		// same name.
		str[NAME]=str[NAME].trim();
		byte role=convertRole(str[ROLE]);
		if (role==ROLE_NONE)
			throw new ParamInvalidException(parRole(),str[ROLE]);
		if (!Entity.isValidName(str[NAME]))
			throw new ParamInvalidException(parName(),str[NAME]);
		// The lookup ignores case. On create any match is a conflict; on update only a match with
		// a different ID is.
		byte id2=GlobalVariables.db.getGroupIDIgnoreCase(str[NAME]);
		if (id==0)
		{
			if (id2!=0)
				throw new ParamErrorException("group.exists");
		}
		else//update
		{
			if (!GlobalVariables.db.isValidGroupID((byte)id))
				throw new ParamInvalidException(parID(),str[ID]);
			if (id2!=0 && id!=id2)
				throw new ParamErrorException("group.exists");
		}
		//coefs check: all fields are required
		float herz;
		try
		{
			herz=Float.parseFloat(str[COEF_HOUR]);
			// A negative value is turned into NumberFormatException so that one catch reports both
			// bad syntax and a negative number.
			if (herz<0 || !Float.isFinite(herz))
				throw new NumberFormatException();//negative
		}
		catch (NumberFormatException exc)
		{
			throw new ParamInvalidException(parCoefHour(),str[COEF_HOUR]);
		}
		float i_traffic;
		try
		{
			i_traffic=Float.parseFloat(str[COEF_IT]);
			if (i_traffic<0 || !Float.isFinite(i_traffic))
				throw new NumberFormatException();//negative
		}
		catch (NumberFormatException exc)
		{
			throw new ParamInvalidException(parCoefInTraffic(),str[COEF_IT]);
		}
		float o_traffic;
		try
		{
			o_traffic=Float.parseFloat(str[COEF_OT]);
			if (o_traffic<0 || !Float.isFinite(o_traffic))
				throw new NumberFormatException();//negative
		}
		catch (NumberFormatException exc)
		{
			throw new ParamInvalidException(parCoefOutTraffic(),str[COEF_OT]);
		}
		group=new Group((byte)id,role,str[NAME],str[DESCR],new Coefs(herz,i_traffic,o_traffic));
	}
	private static String sp2br(String str)
	{
		// Every space becomes a line break, e.g. "coef hour" becomes "coef<br />hour".
		return StringUtils.replaceCharByString(str,' ',"<br />");
	}
	private void log(byte type)
	{
		GlobalVariables.log.logEntity(
			group,
			type,
			WebEngine.makePretty(client.getUsername(),request.getRemoteHost())
		);
	}
}
