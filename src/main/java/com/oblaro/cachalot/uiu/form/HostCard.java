package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.DBConstants;
import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.Log;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.WebManager;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.exception.HostExistsException;
import com.oblaro.cachalot.uiu.exception.NoFreeUINException;
import com.oblaro.cachalot.uiu.model.Entity;
import com.oblaro.cachalot.uiu.model.Host;
import com.oblaro.util.exception.InvalidDataException;
import com.oblaro.util.math.IntegerIntervalsList;
import com.oblaro.util.net.IP;
import com.oblaro.util.web.Form;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.View;
import com.oblaro.util.web.WebEngine;
import com.oblaro.util.web.exception.ParamDistortedException;
import com.oblaro.util.web.exception.ParamErrorException;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;

import javax.servlet.jsp.PageContext;

/**
 * Business logic for card for host
 */
public class HostCard
extends RemovableForm
implements WebConstants,DBConstants
{
	private Host host;
	//params create
	private static final byte	ID=0,
					ADDR=1,
					NAME=2,
					DESCR=3,
					COMBINE=4,
					PORTS=5;
	private static final short[] PARAM_LEN={-1,15,64,255,-1,-1};
	private static final byte[] PARAM_REQ={2,1,1,1,0,1};
	private static final String[] PARAM={"ah0","ah1","ah2","ah3","ah4","ah5"};
	/**
	 * These bounds are only passed to the error report for a bad ports list.
	 */
	private static final int MIN_PORT=1025;
	private static final int MAX_PORT=65535;

	/**
	 * initialize fields
	 */
	public HostCard(PageContext pageContext)
	{
		super(pageContext);
	}

	/**
	 * return ID of host
	 * @return ID of host in UI
	 */
	public String uiID()
	{
		return host.uiID();
	}

	/**
	 * return name of host
	 * @return name of host
	 */
	public String uiName()
	{
		return host.uiName();
	}

	/**
	 * return IP of host
	 * @return IP of host, or empty string if not set
	 */
	public String uiIP()
	{
		IP ip=host.getIP();
		return ip!=null?ip.toString():"";
	}

	/**
 	 * Returns <CODE>checked</CODE> if traffic is combined
  	 * @return <CODE>checked</CODE> if traffic is combined
 	 */
	public String uiCombineTraffic()
	{
		return Form.isChecked(host.getCombineTraffic());
	}

	public String uiPriviledgedPorts()
	{
		return host.getPriviledgedPorts().toString();
	}

	/**
	 * return description of host
	 * @return description of host
	 */
	public String uiDescr()
	{
		return View.ui(host.getDescr());
	}

	/**
	 * Returns name of host ID parameter
	 * @return host ID parameter name
	 */
	public static String parID()
	{
		return PARAM[ID];
	}

	/**
 	 * Returns name of host IP parameter
  	 * @return IP parameter name
 	 */
	public static String parIP()
	{
		return PARAM[ADDR];
	}

	/**
	 * Returns name of host name parameter
	 * @return name parameter name
	 */
	public static String parName()
	{
		return PARAM[NAME];
	}

	/**
	 * Returns name of host description parameter
	 * @return description parameter name
	 */
	public static String parDescr()
	{
		return PARAM[DESCR];
	}

	/**
 	 * Returns name of combine traffic parameter
  	 * @return combine traffic parameter name
 	 */
	public static String parCombineTraffic()
	{
		return PARAM[COMBINE];
	}

	public static String parPriviledgedPorts()
	{
		return PARAM[PORTS];
	}

	/**
 	 * Returns maximal length of IP
  	 * @return IP max length
 	 */
	public static short maxIP()
	{
		return PARAM_LEN[ADDR];
	}

	/**
	 * Returns maximal length of host name
	 * @return max length of host name
	 */
	public static short maxName()
	{
		return PARAM_LEN[NAME];
	}

	//from Form
	protected String getFormName()
	{
		return "card.host";
	}

	protected byte canAccess()
	{
		return 3;
	}

	protected short convertID(String str)
	{
		return WebManager.convertByte(str);
	}

	protected String getViewURL()
	{
		return "card.host.jsp";
	}

	protected String getHandlerURL()
	{
		return "card.host.jsp";
	}

	//RemovableForm
	protected void actualRemove()
	throws SQLException, ParamInvalidException
	{
		// The host is loaded before removal because log() records the host field.
		host=GlobalVariables.db.getHostByID((byte)id);
		GlobalVariables.db.removeHost((byte)id);
		log(Log.REMOVED);

	}

	protected void store()
	throws SQLException, NoFreeUINException, DemoException, ParamDistortedException
	{
		if (id==0)
		{
			id=GlobalVariables.db.createHost(host);
			log(Log.CREATED);
		}
		else
		{
			GlobalVariables.db.updateHost(host);
			log(Log.UPDATED);
		}
	}

	protected String getModelName()
	throws ParamInvalidException
	{
		return GlobalVariables.db.getHostNameByID((byte)id);
	}

	//Form abstracts
	protected void prepareModel()
	throws SQLException,ParamInvalidException
	{
		id=convertID(request.getParameter("id"));
		if (id!=0)
		{
			host=GlobalVariables.db.getHostByID((byte)id);
		}
		if (host==null)
			host=new Host();
	}

	protected void assembleModel(PostData postData)
	throws SQLException, ParamException, HostExistsException
	{
		postData.setValue(PARAM[0],postData.getValue("id"));
		//check parameters and convert them to needed types
		String[] str=Form.checkParameters(postData,PARAM,PARAM_REQ,PARAM_LEN);
		id=convertID(str[ID]);
		str[NAME]=str[NAME].trim();
		if (!Entity.isValidName(str[NAME]))
			throw new ParamInvalidException(parName(),str[NAME]);
		{
			IP ip;
			// With an address given, an empty name is filled by reverse lookup. If the lookup
			// fails, the address text is used as the name.
			if (!str[ADDR].equals(""))
			{
				ip=IP.parse(str[ADDR]);
				if (ip==null)
					throw new ParamInvalidException(parIP(),str[ADDR]);
				try
				{
					if (str[NAME].equals(""))
					{
						str[NAME]=InetAddress.getByName(str[ADDR]).getHostName();
					}
				}
				catch (UnknownHostException e)
				{
					str[NAME]=ip.toString();//name as IP
				}
			}
			else
			{
				// Without an address a name is required, and the address comes from resolving that
				// name.
				if (str[NAME].equals(""))
				{
					throw new ParamErrorException("host.empty");
				}
				try
				{
					ip=new IP(InetAddress.getByName(str[NAME]).getAddress());
				}
				catch (UnknownHostException e)
				{
					throw new ParamErrorException("host.name");
				}
			}
			// Both the address and the name, ignoring case, must be unique. The conflicting host
			// is carried in HostExistsException so the error page can name it.
			Host pairOfIP=GlobalVariables.db.getHostByIP(ip);
			Host pairOfName=GlobalVariables.db.getHostByNameIgnoreCase(str[NAME]);
			if (id==0)
			{
				if (pairOfIP!=null)
					throw new HostExistsException(pairOfIP);
				if (pairOfName!=null)
					throw new HostExistsException(pairOfName);
			}
			else
			{
				if (!GlobalVariables.db.isValidHostID((byte)id))
					throw new ParamInvalidException(parID(),str[ID]);
				// On update, a match with the same ID is the host itself and is not a conflict.
				if (pairOfIP!=null && id!=pairOfIP.getID())
					throw new HostExistsException(pairOfIP);
				if (pairOfName!=null && id!=pairOfName.getID())
					throw new HostExistsException(pairOfName);
			}
			IntegerIntervalsList priviledgedPorts;
			try
			{
				priviledgedPorts=new IntegerIntervalsList(str[PORTS]);
			}
			catch (InvalidDataException e)
			{
				// The bad fragment is reported together with the range 1025..65535.
				throw new ParamInvalidException(parPriviledgedPorts(),e.getData(),MIN_PORT,MAX_PORT);
			}
			host=new Host(
				(byte)id,
				ip,
				str[NAME],
				str[COMBINE]!=null,
				str[DESCR],
				priviledgedPorts
			);
		}
	}

	private void log(byte type)
	{
		GlobalVariables.log.logEntity(
			host,
			type,
			WebEngine.makePretty(client.getUsername(),request.getRemoteHost())
		);
	}
}
