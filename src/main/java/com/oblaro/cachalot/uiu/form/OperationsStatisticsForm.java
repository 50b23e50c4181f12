package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.uiu.OperationConstants;
import com.oblaro.cachalot.uiu.OperationDB;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.model.OperationsPreset;
import com.oblaro.cachalot.uiu.model.StatisticsPreset;
import com.oblaro.util.web.Form;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.View;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;
import com.oblaro.util.web.exception.ParamRequiredException;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.jsp.PageContext;

/**
 * Представляет функциональность интерфейса пользователя
 * для работы с параметрами статистики учета операций.
 */
public class OperationsStatisticsForm extends StatisticsForm
implements OperationConstants {
	
	/**
	 * Соответствующий модельный объект,
	 * содержащий параметры статистики.
	 */
	protected OperationsPreset preset;
	
	/**
	 * Префикс имен ресурсов, содержащих
	 * наименования столбцов отчета.
	 */
	private static final String STAT_OPERATIONS_COLUMN_PREFIX = "stat.operations.column.";
	
	/*
	 * Параметры формы статистики операций.
	 */
	
	/**
	 * Параметры формы:
	 * имя кассира; операции;
	 * представлять кассира; представлять операцию;
	 * представлять дату;
	 * представлять количество операций;
	 * представлять сумму операций.
	 */
	private static final byte
	CASHIER     = 0,
	OPERATIONS  = 1,
	SW_CASHIER  = 2,
	SW_OPERATIONS = 3,
	SW_DATE       = 4,
	SW_COUNT      = 5,
	SW_AMOUNT     = 6;

	
	/**
	 * Коды параметров формы.
	 */
	private static final String[] PARAM = { "q", "w", "e", "r", "t", "y", "u" };
	
	/**
	 * Список опциональности параметров формы.
	 */
	private static final byte[] PARAM_REQ = new byte[] { 1,0,0,0,0,0,0 };
	
	/**
	 * Список максимальных ограничений на длину
	 * значений параметров формы.
	 */
	private static final short[] PARAM_LEN = new short[] {
		255,
		-1,-1,-1,-1,-1,-1
	};
	
	public OperationsStatisticsForm(PageContext p) {
		super(p);
	}
	
	public StatisticsPreset getPreset() {
		return preset;
	}
	
	/**
	 * Список локализованных наименований
	 * столбцов результирующего отчета.
	 */
	public String[] getHeaders() {
		// Header order (operation, cashier, date, count, amount) differs from the parameter order
		// and must match the report's column order. With only operationOn and amountOn set, the
		// result is two headers: operation, then amount.
		ArrayList<String> headers = new ArrayList<String>();
		if(preset.operationOn) {
			headers.add(msg(STAT_OPERATIONS_COLUMN_PREFIX + "operation"));
		}
		if(preset.cashierOn) {
			headers.add(msg(STAT_OPERATIONS_COLUMN_PREFIX + "cashier"));
		}
		if(preset.dateOn) {
			headers.add(msg(STAT_OPERATIONS_COLUMN_PREFIX + "date"));
		}
		if(preset.countOn) {
			headers.add(msg(STAT_OPERATIONS_COLUMN_PREFIX + "count"));
		}
		if(preset.amountOn) {
			headers.add(msg(STAT_OPERATIONS_COLUMN_PREFIX + "amount"));
		}
		
		// At most five headers, so a byte holds the count.
		byte l = (byte)headers.size();
		String[] result = new String[l];
		for(byte i=0;i<l;i++) {
			result[i] = headers.get(i);
		}
		return result;
	}
	
	/*
	 * Наборы кодов и параметров ресурсов.
	 */
	
	/**
	 * Включен ли контроль поля cashier.
	 */
	public String uiCashierOn() {
		return Form.isChecked(preset.cashierOn);
	}
	
	/**
	 * Значение поля cashier.
	 */
	public String uiCashier() { return View.ui(preset.cashier); }
	
	/**
	 * Включен ли вывод операции.
	 */
	public String uiOperationOn() { return Form.isChecked(preset.operationOn); }
	
	/**
	 * Включен ли вывод даты.
	 */
	public String uiDateOn() { return Form.isChecked(preset.dateOn); }
	
	/**
	 * Включен ли вывод количества операций.
	 */
	public String uiCountOn() { return Form.isChecked(preset.countOn); }
	
	/**
	 * Включен ли вывод суммы операций.
	 */
	public String uiAmountOn() { return Form.isChecked(preset.amountOn); }
	
	/*
	 * Stateful-методы интерфейса WebForm
	 */

	/**
	 * Имя отображаемой формы.
	 */
	protected String getFormName() { return "stat.operations"; }
	
	protected String getViewURL() {
		return "stat.operations.jsp";
	}

	protected String getHandlerURL() {
		return "stat.operations.jsp";
	}

	protected String getSessionAttribute() {
		return "po";
	}
	
	protected void actualRemove()
	throws SQLException, ParamInvalidException {
		// Presets belong to a user; removal is limited to the current user's preset with this ID.
		OperationDB.getInstance().removeOperationsPreset(client.getUsername(), (byte)id);
	}

	protected String getModelName()
	throws SQLException, ParamInvalidException {
		return OperationDB.getInstance().getOperationsPreset(client.getUsername(), (byte)id).getName();
	}

	/**
	 * Инициализация модельного объекта параметров статистики
	 * текущими значениями (перед выводом формы).
	 */
	protected void prepareModel() throws SQLException, ParamInvalidException {
		// Three cases: a nonzero "id" loads that stored preset, an "id" of 0 starts a new one, and
		// no "id" reuses the preset kept in the session under "po".
		String id = request.getParameter("id");
		if(id != null) {
			this.id = convertID(id);
			if(this.id != 0) {
				preset = OperationDB.getInstance().getOperationsPreset(client.getUsername(), (byte)this.id);
			} else preset = null;
		} else preset = (OperationsPreset)session.getAttribute(getSessionAttribute());
		if(preset == null) {
			preset = new OperationsPreset();
		} else this.id = preset.getID();
		// Stored back so a later request without "id" continues with the same preset.
		session.setAttribute(getSessionAttribute(), preset);
	}

	/**
	 * Проверка параметров формы, возвращенных клиентом,
	 * на правильность и инициализация модели параметров статистики.
	 * @param postData возвращенные клиентом параметры,
	 * по которым восстанавливается контекст.
	 */
	protected void assembleModel(PostData postData)
	throws SQLException, ParamException {
		
		StatisticsPreset p = assemblePreset(postData);
		id = p.getID();
		// The ID is checked against the current user's presets only, so another user's preset ID
		// is rejected as invalid.
		if(id != 0 && !OperationDB.getInstance().isValidOperationsPresetID(client.getUsername(), (byte)id)) {
			throw new ParamInvalidException(StatisticsForm.parID(), String.valueOf(id));
		}
		String[] param =
			Form.checkParameters(postData, PARAM, PARAM_REQ, PARAM_LEN);
		// Checkboxes send no value when unchecked; a null parameter means the column is off.
		preset = new OperationsPreset(p, param[CASHIER],
			param[SW_CASHIER] != null, param[SW_OPERATIONS] != null,
			param[SW_DATE] != null, param[SW_COUNT] != null, param[SW_AMOUNT] != null);
		// Operations come as several values of one parameter, read apart from checkParameters.
		preset.setOperations(postData.getValues(parOperations()));
	}

	public void store()
	throws SQLException, ParamException, DemoException {
		
		String name = preset.getName();
		// An empty name is reported as a missing parameter, before any database lookup.
		if(name.length() == 0) {
			throw new ParamRequiredException(StatisticsForm.parName());
		}
		
		OperationDB db = OperationDB.getInstance();
		String username = client.getUsername();
		// 0 means the user has no preset with this name. Names are unique per user: a new preset
		// may not reuse one, and an existing preset may keep its own.
		byte sameID = db.getOperationsPresetID(username, name);
		
		if(id == 0) {
			if(sameID != 0) {
				throw new ParamInvalidException(StatisticsForm.parName(), name);
			}
			// The new ID replaces 0 so the operations below are attached to the created preset.
			id = db.createOperationsPreset(username, preset);
		} else {
			if(sameID != 0 && id != sameID) {
				throw new ParamInvalidException(StatisticsForm.parName(), name);
			}
			db.updateOperationsPreset(username, preset);
		}
		
		// Must run after create or update, since a new preset has no ID until then.
		db.setOperationsInPreset(username, (byte)id, preset.getOperations(username));
	}

	
	/**
	 * Возвращает параметр формы - имя кассира(логин).
	 */
	public static String parCashier() { return PARAM[CASHIER]; }

	/**
	 * Возвращает параметр формы - включен ли вывод кассира.
	 */
	public static String parCashierOn() { return PARAM[SW_CASHIER]; }

	/**
	 * Возвращает параметр формы - операции.
	 */
	public static String parOperations() { return PARAM[OPERATIONS]; }

	/**
	 * Возвращает параметр формы - включен ли вывод операции.
	 */
	public static String parOperationsOn() { return PARAM[SW_OPERATIONS]; }

	/**
	 * Возвращает параметр формы - включен ли вывод даты.
	 */
	public static String parDateOn() { return PARAM[SW_DATE]; }

	/**
	 * Возвращает параметр формы - включен ли вывод количества операций.
	 */
	public static String parCountOn() { return PARAM[SW_COUNT]; }

	/**
	 * Возвращает параметр формы - включен ли вывод суммы операций.
	 */
	public static String parAmountOn() { return PARAM[SW_AMOUNT]; }

	/**
	 * Возвращает максимальное количество символов,
	 * которое может занимать значение параметра
	 * "имя кассира".
	 */
	public static short maxCashier() { return PARAM_LEN[CASHIER]; }
}
