/*
 * Edits, creates and deletes one operation record through OperationDB, with `operation` and the
 * inherited `id` shared across calls. For display, prepareModel loads the operation named by the
 * request's "id" or falls back to a blank one. On submit, assembleModel validates the posted
 * fields and builds a fresh Operation, then store creates or updates it. actualRemove reloads the
 * record before deleting it. Each change is written to the log with the client's user name and
 * remote host.
 */
package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.Log;
import com.oblaro.cachalot.uiu.OperationConstants;
import com.oblaro.cachalot.uiu.OperationDB;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.WebManager;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.exception.NoFreeUINException;
import com.oblaro.cachalot.uiu.model.Entity;
import com.oblaro.cachalot.uiu.model.Operation;
import com.oblaro.util.web.Form;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.View;
import com.oblaro.util.web.WebEngine;
import com.oblaro.util.web.exception.ParamDistortedException;
import com.oblaro.util.web.exception.ParamErrorException;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.sql.SQLException;

import javax.servlet.jsp.PageContext;

/**
 * Представляет функциональность интерфейса
 * для работы с операциями.
 */
public class OperationCard extends RemovableForm implements WebConstants,
OperationConstants {
	
	/**
	 * Соответствующий модельный объект операции.
	 */
	private Operation operation;
	
	/*
	 * Параметры формы картотеки операций.
	 */
	
	/**
	 * Параметры формы:
	 * идентификатор операции;
	 * наименование операции;
	 * цена операции;
	 * примечание к операции.
	 */
	private static final byte
	ID=0, NAME=1, PRICE=2, DESCR=3;
	
	/**
	 * Коды параметров формы.
	 */
	private static final String[] PARAM =
		new String[] {"o0", "ao1", "ao2", "ao3"};
	
	/**
	 * Список опциональности параметров формы.
	 */
	public static final byte[] PARAM_REQ =
		new byte[] { 2, 2, 2, 1 };

	/**
	 * Список максимальных ограничений на длину
	 * значений параметров формы.
	 */
	public static final short[] PARAM_LEN =
		new short[] { -1, 32,
		-1, 255 };
			

	public OperationCard(PageContext pageContext) {
		super(pageContext);
	}
	
	/*
	 * Наборы кодов и параметров ресурсов.
	 */
	
	/**
	 * Интерфейсное представление идентификатора операции.
	 */
	public String uiID() {
		// `operation` is set only by prepareModel, assembleModel or actualRemove, so every ui*
		// accessor must be called after one of them.
		return operation.uiID();
	}

	/**
	 * Интерфейсное представление наименования операции.
	 */
	public String uiName() {
		return operation.uiName();
	}

	/**
	 * Цена операции; пустая строка, если цена отрицательна.
	 */
	public String uiPrice() {
		float price = operation.getPrice();
		// A negative price shows as an empty field, so -1 gives "" and 12.5 gives "12.5".
		return price < 0 ? "" : String.valueOf(price);
	}

	/**
	 * Интерфейсное представление примечания к операции,
	 * подготовленное к выводу.
	 */
	public String uiDescr() {
		return View.ui(operation.getDescr());
	}

	/*
	 * Stateful-методы интерфейса WebForm
	 */
	
	protected String getFormName() {
		return "card.operation";
	}
	
	protected byte canAccess() {
		return 3;
	}
	
	/**
	 * The id is kept as a short but is cast to byte for every OperationDB call.
	 */
	protected short convertID(String id) {
		return WebManager.convertByte(id);
	}
	
	protected String getViewURL() {
		return "card.operation.jsp";
	}

	protected String getHandlerURL() {
		return "card.operation.jsp";
	}
	
	protected void actualRemove() throws SQLException, ParamInvalidException {
		OperationDB db = OperationDB.getInstance();
		// The record is read before it is deleted so that log(Log.REMOVED) still has the
		// operation's data to write.
		operation = db.getOperationByID((byte)id);
		db.removeOperation((byte)id);
		log(Log.REMOVED);
	}
	
	protected void store()
	throws SQLException, NoFreeUINException, DemoException, ParamDistortedException {
		// An id of 0 marks a new operation; the id returned by createOperation replaces it, so
		// later steps refer to the stored record.
		if(id == 0) {
			id = OperationDB.getInstance().createOperation(operation);
			log(Log.CREATED);
		} else {
			OperationDB.getInstance().updateOperation(operation);
			log(Log.UPDATED);
		}
	}
	
	protected String getModelName() throws ParamInvalidException {
		return OperationDB.getInstance().getOperationNameByID((byte)id);
	}
	
	protected void prepareModel() throws SQLException, ParamInvalidException {
		id = convertID(request.getParameter("id"));
		if(id != 0) {
			operation = OperationDB.getInstance()
				.getOperationByID((byte)id);
		}
		// This covers both id 0 and a lookup that returns null.
		if(operation == null) operation = new Operation();
	}

	protected void assembleModel(PostData postData)
	throws SQLException, ParamException {
		// The posted "id" is copied under the code "o0" so that checkParameters validates it as
		// field ID, with no length limit.
		postData.setValue(PARAM[ID], postData.getValue("id"));
		String[] p = Form.checkParameters(postData, PARAM, PARAM_REQ, PARAM_LEN);
		
		id = convertID(p[ID]);
		
		// The name is trimmed before validation and the duplicate check, so " Wash " and "Wash"
		// count as the same name.
		p[NAME] = p[NAME].trim();
		if(!Entity.isValidName(p[NAME])) {
			throw new ParamInvalidException(parName(), p[NAME]);
		}
		
		// A result of 0 means no operation has this name.
		byte sameName = OperationDB.getInstance().getOperationID(p[NAME]);
		// A new operation may not reuse any existing name. An edit passes only when the name is
		// free or already belongs to the same id: editing id 5 to a name held by 5 passes, and to
		// a name held by 7 fails.
		if(id == 0) {
			if(sameName != 0) {
				throw new ParamErrorException("operation.exists");
			}
		} else {
			if(!OperationDB.getInstance().isValidOperationID((byte)id)) {
				throw new ParamInvalidException(parID(), p[ID]);
			}
			if(sameName != 0 && id != sameName) {
				throw new ParamErrorException("operation.exists");
			}
		}
		
		float price;
		try {
			price = Float.parseFloat(p[PRICE]);
			// Zero, negative, NaN and overflowing values all become one NumberFormatException. For
			// example, "0", "-2", "NaN" and "1e40" (which parses to float Infinity) all end as
			// ParamInvalidException.
			if(price <= 0 || !Float.isFinite(price)) throw new NumberFormatException();
		} catch (NumberFormatException e) {
			throw new ParamInvalidException(parPrice(), p[PRICE]);
		}
		// The validated values replace any operation loaded earlier, and the name is stored
		// trimmed.
		operation = new Operation((byte)id, p[NAME], price, p[DESCR]);
	}
	
	/*
	 * Общие методы.
	 */
	
	public static String parID() { return PARAM[ID]; }
	public static String parName() { return PARAM[NAME]; }
	public static String parPrice() { return PARAM[PRICE]; }
	public static String parDescr() { return PARAM[DESCR]; }

	/**
	 * Возвращает максимальное количество символов,
	 * которое может занимать значение параметра
	 * "наименование операции".
	 */
	public static short maxName() { return PARAM_LEN[NAME]; }

	// Запись действия над операцией в журнал
	private void log(byte logType) {
		// This needs both `operation` and an authenticated `client` to be set.
		GlobalVariables.log.logEntity(operation, logType,
			WebEngine.makePretty(client.getUsername(), request.getRemoteHost()));
	}
}
