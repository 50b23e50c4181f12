/*
 * Handles the signed-in user's settings page. prepareModel shows the preferences held in the
 * client session. A submit either changes the password, chosen when the "a" parameter is present,
 * or validates locale, menu type, precision and the notes flag. Validated settings are then stored
 * and copied into the client context. The whole submit runs under the global read lock and ends
 * with a redirect back to the view.
 */
package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.DBConstants;
import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.WebManager;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.model.Prefs;
import com.oblaro.util.web.ClientContext;
import com.oblaro.util.web.Form;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.WebEngine;
import com.oblaro.util.web.exception.ParamErrorException;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

/**
 * Представляет функциональность интерфейса
 * для работы с настройками.
 */
public class PrefsForm extends AncestorForm
implements WebConstants, DBConstants, GlobalVariables {

	/**
	 * Соответствующий модельный объект.
	 */
	private Prefs prefs;
	
	/**
	 * Параметры формы настроек:
	 *
	 * предпочтительный язык клиента, предпочтительный тип меню,
	 * предпочтительная точность чисел, показывать ли примечания.
	 */
	private static final byte
	LOCALE    = 0, MENUTYPE = 1,
	PRECISION = 2, SHOWNOTES   = 3;

	/**
	 * The notes flag is optional because an unchecked checkbox is not posted, and a missing value
	 * is read as false when Prefs is built.
	 */
	private static final byte[] PARAM_REQ =
		new byte[] { 2, 2, 2, 0 };

	/** Коды параметров формы настроек */
	private static final String[] PARAM =
		new String[] { "p3", "p4", "p5", "c" };

	/**
	 * Параметры формы изменения пароля:
	 * старый пароль;
	 * новый пароль (1);
	 * новый пароль (2).
	 */
	private static final byte
	PWD_OLD = 0, PWD_NEW1 = 1, PWD_NEW2 = 2;

	/**
	 * Список максимальных ограничений на длину
	 * значений параметров формы.
	 */
	private static final short[] PARAM_LEN_PWD =
		new short[] { 32, 32, 32 };

	/**
	 * Список опциональности параметров формы.
	 */
	private static final byte[] PARAM_REQ_PWD =
		new byte[] { 1, 1, 1 };

	/** Коды параметров формы изменения пароля */
	private static final String[] PARAM_PWD =
		new String[] { "p0", "p1", "p2" };


	public PrefsForm(PageContext pageContext) {
		super(pageContext);
	}

	/*
	 * Другие методы интерфейса WebForm.
	 */
	
	public String urlView() {
		return url("prefs.jsp", false);
	}
	
	public String urlViewRedirect() {
		return url("prefs.jsp", true);
	}
	
	public String urlHandler() {
		return url("prefs.jsp", false);
	}
	
	public boolean handle() throws IOException, SQLException,
	ServletException, DemoException, ParamException {
		
		// When prepareHandler returns false, nothing is locked, read or redirected.
		if(!prepareHandler()) return false;
		try {
			// Calling handleUnlock in finally releases the read lock even when validation or
			// storage throws.
			handleLock();
			PostData postData = PostData.getPostData("v", request);
			// The password branch leaves the settings and client context untouched.
			if(postData.getValue(parSetPassword()) != null) {
				changePassword(postData);
			} else {
				// Validation runs before store, so bad input throws before anything is written to
				// the database.
				assembleModel(postData);
				store();
				try {
					// The client is changed only while its change lock is held, and the lock is
					// always released in finally. A locale id of 0 means the locale is taken from
					// the request's browser locales instead of the database.
					lockClientForChange();
					client.setPrefs(prefs);
					if(prefs.getLocaleID() != 0)
						client.setLocale(db.getLocale(prefs.getLocaleID()));
					else
						((ClientContext)client).setLocale(
							WebEngine.getLocales(request));
				} finally {
					unlockClientAfterChange();
				}
			}
			// On success both branches redirect to the view URL rather than rendering a page.
			response.sendRedirect(urlViewRedirect());
			return true;
		} finally {
			handleUnlock();
		}
	}
	
	public String uiLocaleID() { return String.valueOf(prefs.getLocaleID()); }
	
	public String uiPrecision() { return String.valueOf(prefs.getPrecision()); }
	
	public String uiMenuType() { return String.valueOf(prefs.getMenuType()); }
	
	public String uiShowNotes() { return Form.isChecked(prefs.getShowNotes()); }
	
	public static String parSetPassword() { return "a"; }
	
	public static String parOldPassword() { return PARAM_PWD[PWD_OLD]; }
	
	public static String parNewPassword1() { return PARAM_PWD[PWD_NEW1]; }
	
	public static String parNewPassword2() { return PARAM_PWD[PWD_NEW2]; }
	
	public static short maxPassword() { return 32; }
	
	public static String parLocale() { return PARAM[LOCALE]; }
	
	public static String parMenuType() { return PARAM[MENUTYPE]; }
	
	public static String parPrecision() { return PARAM[PRECISION]; }

	public static String parShowNotes() { return PARAM[SHOWNOTES]; }

	/*
	 * Логика обработчика.
	 */
	
	/**
	 * Внутренний идентификатор формы.
	 * @return <code>prefs</code>.
	 */
	protected String getFormName(){ return "prefs"; }
	
	protected byte canAccess() { return 2; }

	/**
	 * Находит настройки текущего пользователя,
	 * используя авторизованного пользователя <b>client</b>.
	 * @see com.oblaro.cachalot.uiu.Client
	 */
	protected void prepareModel() throws SQLException {
		// The view shows the session copy of the settings, which handle refreshes after a
		// successful store.
		prefs = client.getPrefs();
	}

	/**
	 * Заменяет текущие в <b>prefs</b> на указанные, если
	 * таковые удовлетворяют условиям корректности.
	 */
	protected void assembleModel(PostData postData)
	throws SQLException, ParamException {

		// A null length array puts no length limits on these fields.
		String[] param =
			Form.checkParameters(postData, PARAM, PARAM_REQ, null);

		byte localeID;
		try {
			// A non-number, a value outside byte range such as "200", or a nonzero id unknown to
			// the database all end as ParamInvalidException; 0 is allowed.
			localeID = Byte.parseByte(param[LOCALE]);
			if(localeID != 0 && db.getLocale(localeID) == null)
				throw new NumberFormatException();
		} catch (NumberFormatException e) {
			throw new ParamInvalidException(parLocale(), param[LOCALE]);
		}

		byte menuType;
		try {
			menuType = Byte.parseByte(param[MENUTYPE]);
			// Only MENU_LIST, MENU_ICONS and MENU_COMBO are accepted.
			if(menuType != MENU_LIST &&
			menuType != MENU_ICONS &&
			menuType != MENU_COMBO)
				throw new NumberFormatException();
		} catch (NumberFormatException e) {
			throw new ParamInvalidException(parMenuType(), param[MENUTYPE]);
		}

		byte precision;
		try {
			// Only 0 to 3 pass; "4" or "-1" is rejected.
			precision = Byte.parseByte(param[PRECISION]);
			if(precision < 0 || precision > 3)
				throw new NumberFormatException();
		} catch (NumberFormatException e) {
			throw new ParamInvalidException(parPrecision(), param[PRECISION]);
		}

		// The notes flag is true only when the checkbox value was posted.
		prefs = new Prefs(localeID, precision, menuType,
			param[SHOWNOTES] != null);
	}

	protected void store() throws SQLException, DemoException,
	ParamInvalidException { db.setUserPrefs(client.getUsername(), prefs); }

	/**
	 * The read lock is held for the whole of handle.
	 */
	protected void handleLock() { WebManager.globalSync.lockForRead(); }
	protected void handleUnlock() { WebManager.globalSync.unlockAfterRead(); }
	
	private void changePassword(PostData postData)
	throws SQLException, ParamException, DemoException {
		
		// All three password fields are required and limited to 32 characters.
		String[] param =
			Form.checkParameters(postData,
				PARAM_PWD, PARAM_REQ_PWD, PARAM_LEN_PWD);
		// The old password is checked first, so a wrong one gives passwordC however the new fields
		// are filled.
		if(!db.authorize(client.getUsername(), param[PWD_OLD])) {
			throw new ParamErrorException("passwordC");
		}
		// Only both-empty gives passwordB; if just one field is empty, the mismatch check gives
		// passwordA.
		if(param[PWD_NEW1].length() == 0 &&
		param[PWD_NEW2].length() == 0) {
			throw new ParamErrorException("passwordB");
		}
		if(!param[PWD_NEW1].equals(param[PWD_NEW2])) {
			throw new ParamErrorException("passwordA");
		}
		if(param[PWD_NEW1].length() > maxPassword()) {
			throw new ParamErrorException("passwordD");
		}
		// The new password is written only after every check has passed.
		db.setUserPassword(client.getUsername(), param[PWD_NEW1]);
	}
}
