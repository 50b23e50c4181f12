/*
 * Traffic version of the statistics form, where a preset chooses the report columns and the
 * host/port filters and is stored by name for each user. prepareModel finds the preset by the "id"
 * request parameter in the database, otherwise in the session attribute "tp", otherwise starts a
 * blank one, and always writes it back to the session. assembleModel builds a new preset from the
 * common fields read by assemblePreset plus the nine traffic parameters. store and actualRemove
 * save it to or delete it from the database. The inherited handle() calls these in turn.
 */
package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.model.StatisticsPreset;
import com.oblaro.cachalot.uiu.model.TrafficPreset;
import com.oblaro.util.web.Form;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.View;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;
import com.oblaro.util.web.exception.ParamRequiredException;

import java.util.ArrayList;

import javax.servlet.jsp.PageContext;

public class TrafficStatisticsForm extends StatisticsForm {

	/** Current preset */
	protected TrafficPreset	preset;

	/** Prefix of statistics column message keys */
	private static final String STAT_COLUMN_PREFIX = "stat.column.";

	/*
	 * Preliminary parameter values
	 */
	private static final byte[] PARAM_REQ = { 1, 1, 1, 0, 0, 0, 0, 0, 0 };
	/**
	 * Parallel to PARAM. The three text filters are capped at 255 characters, and the six checkbox
	 * switches have no length (-1).
	 */
	private static final short[] PARAM_LEN = { 255, 255, 255, -1, -1, -1, -1, -1, -1 };

	/*
	 * Parameter indexes
	 */
	private static final byte HOST_FROM = 0, HOST_TO = 1, PORT_TO = 2,

		SW_HOST_FROM = 3, SW_HOST_TO = 4, SW_PORT_TO = 5, SW_TRIN = 6,
		SW_TROUT = 7, SW_TRALL = 8;

	/*
	 * Preliminary param values
	 */
	private static final String[] PARAM = { "up2", "up3", "up4", "q", "w", "e",
			"r", "t", "y" };

	/**
	 * Creates <code>TrafficStatisticsForm</code> with defined <code>pageContext<code>
	 * @param pageContext page context form will reside on
	 */
	public TrafficStatisticsForm(PageContext pageContext) {
		super(pageContext);
	}

	/*
	 * Construction methods
	 */
	public StatisticsPreset getPreset() {
		return preset;
	}

	/**
	 * The column order is fixed: host from, host to, port to, then incoming, outgoing and total
	 * traffic. For example, with only hostTo and trafficAll on, this returns two headers in that
	 * order.
	 */
	public String[] getHeaders() {
		ArrayList list = new ArrayList();
		if (preset.hostFromOn) list.add(msg(STAT_COLUMN_PREFIX + "host.from"));
		if (preset.hostToOn) list.add(msg(STAT_COLUMN_PREFIX + "host.to"));
		if (preset.portToOn) list.add(msg(STAT_COLUMN_PREFIX + "port.to"));

		if (preset.trafficInOn) list.add(msg(STAT_COLUMN_PREFIX + "traffic.in"));
		if (preset.trafficOutOn) list.add(msg(STAT_COLUMN_PREFIX + "traffic.out"));
		if (preset.trafficAllOn) list.add(msg(STAT_COLUMN_PREFIX + "traffic.all"));

		// There can be at most six headers, so a byte is enough.
		byte len = (byte) list.size();
		String[] ret = new String[len];
		for (byte i = 0; i < len; i++)
			ret[i] = (String) list.get(i);
		return ret;
	}

	public String uiHostFromOn() {
		return Form.isChecked(preset.hostFromOn);
	}

	public String uiHostFrom() {
		return View.ui(preset.hostFrom);
	}

	public String uiHostToOn() {
		return Form.isChecked(preset.hostToOn);
	}

	public String uiHostTo() {
		return View.ui(preset.hostTo);
	}

	public String uiPortToOn() {
		return Form.isChecked(preset.portToOn);
	}

	public String uiPortTo() {
		return View.ui(preset.portTo);
	}

	public String uiTrafficInOn() {
		return Form.isChecked(preset.trafficInOn);
	}

	public String uiTrafficOutOn() {
		return Form.isChecked(preset.trafficOutOn);
	}

	public String uiTrafficAllOn() {
		return Form.isChecked(preset.trafficAllOn);
	}

	/*
	 * Retrieval of properties
	 */
	public static String parHostFrom() {
		return PARAM[HOST_FROM];
	}

	public static String parHostTo() {
		return PARAM[HOST_TO];
	}

	public static String parPortTo() {
		return PARAM[PORT_TO];
	}

	public static String parHostFromOn() {
		return PARAM[SW_HOST_FROM];
	}

	public static String parHostToOn() {
		return PARAM[SW_HOST_TO];
	}

	public static String parPortToOn() {
		return PARAM[SW_PORT_TO];
	}

	public static String parTrafficInOn() {
		return PARAM[SW_TRIN];
	}

	public static String parTrafficOutOn() {
		return PARAM[SW_TROUT];
	}

	public static String parTrafficAllOn() {
		return PARAM[SW_TRALL];
	}

	public static short maxHostFrom() {
		return PARAM_LEN[HOST_FROM];
	}

	public static short maxHostTo() {
		return PARAM_LEN[HOST_TO];
	}

	public static short maxPortTo() {
		return PARAM_LEN[PORT_TO];
	}

	/*
	 * Template methods realization
	 */
	protected String getFormName() {
		return "stat.traffic";
	}

	protected String getViewURL() {
		return "stat.traffic.jsp";
	}

	protected String getHandlerURL() {
		return "stat.traffic.jsp";
	}

	protected String getSessionAttribute() {
		return "tp";
	}

	protected String getModelName() throws java.sql.SQLException,
			ParamInvalidException {
		// Looks up the stored name of preset id, which the remove confirmation shows.
		return GlobalVariables.db.getTrafficPreset(client.getUsername(), (byte) id).getName();
	}

	protected void prepareModel() throws java.sql.SQLException,
			ParamInvalidException {
		String vid = request.getParameter("id");
		/* Reading preset's ID from session or database */
		if (vid != null) {
			// An ID of 0 means an unsaved preset, so a fresh blank one is used instead of a
			// database lookup.
			id = convertID(vid);
			/* Retrieves appropriate preset or null if it's ID is 0 */
			preset = id != 0 ? GlobalVariables.db.getTrafficPreset(client.getUsername(),
					(byte) id) : null;
		} else
			/* Retrieves stored preset */
			preset = (TrafficPreset) session.getAttribute(getSessionAttribute());
		/* If preset is not defined, creates clean one */
		if (preset == null)
			preset = new TrafficPreset();
		else
			/* If does have, stores ID */
			id = preset.getID();
		/* Storing preset to session in order to handle, view and store it sometime later */
		session.setAttribute(getSessionAttribute(), preset);
	}

	protected void assembleModel(PostData data) throws java.sql.SQLException,
			ParamException {

		// assembling initial preset
		StatisticsPreset sp = assemblePreset(data);
		// saving id
		id = sp.getID();
		// A non-zero ID has to be a preset of this user. Otherwise the post is rejected before the
		// traffic parameters are read.
		if (id != 0 && !GlobalVariables.db.isValidTrafficPresetID(client.getUsername(), (byte) id))
			throw new ParamInvalidException(parID(), String.valueOf(id));

		// checking traffic-specific parameters
		String[] v = Form.checkParameters(data, PARAM, PARAM_REQ, PARAM_LEN);

		// assembling preset
		preset = new TrafficPreset(sp, v[SW_HOST_FROM] != null, v[HOST_FROM],
				v[SW_HOST_TO] != null, v[HOST_TO], v[SW_PORT_TO] != null,
				v[PORT_TO], v[SW_TRIN] != null, v[SW_TROUT] != null,
				v[SW_TRALL] != null);
	}

	protected void actualRemove() throws java.sql.SQLException, ParamInvalidException {
		// removing from database
		GlobalVariables.db.removeTrafficPreset(client.getUsername(), (byte) id);
	}

	public void store() throws java.sql.SQLException, ParamException, DemoException {
		// checking some values
		String nm = preset.getName();
		// A name is required only for saving; apply and load work without one.
		if (nm.length() == 0) throw new ParamRequiredException(parName());
		// taking info
		String u = client.getUsername();
		byte oid = GlobalVariables.db.getTrafficPresetID(u, nm);
		// Worked case: a new preset (id 0) whose name already exists as preset 7 is rejected.
		// Editing preset 5 to a name owned by 7 is rejected, while keeping preset 5's own name
		// (oid 5) updates it. A new preset gets its database ID from createTrafficPreset.
		if (id == 0) {
			// if empty object wants to be saved
			if (oid != 0)
				throw new ParamInvalidException(parName(), nm);
			// storing data to database
			id = GlobalVariables.db.createTrafficPreset(u, preset);
		} else {
			// if some object wants to be updated with preexisting name
			if (oid != 0 && id != oid)
				throw new ParamInvalidException(parName(), nm);
			// updating preset
			GlobalVariables.db.updateTrafficPreset(u, preset);
		}
	}

}
