package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.Constants;
import com.oblaro.cachalot.uiu.Client;
import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.Log;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.model.Prefs;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.WebEngine;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

/**
 * Представляет форму для регистрации пользователей.
 */
public class LoginForm extends AncestorForm implements Constants, WebConstants, GlobalVariables {
	/**
	 * Stored under session attribute "t" after a failed login; handle removes that attribute after
	 * a successful one.
	 */
	private static final String failed = "";
	
	public LoginForm(PageContext pageContext) {
		super(pageContext);
	}
	
	/*
	 * Статические параметры.
	 */
	
	public static String msgViewProduct() {
		return "Cachalot System";
	}
	
	public static String msgViewCopyright() {
		return "Copyright 2001-2003 <a href='http://www.vendor.example/'>Example Software Works</a>.";
	}

	/*
	 * Другие методы интерфейса WebForm.
	 */
	
	public String   urlView()         { return url("login.jsp", false); }
	public String   urlViewRedirect() { return url("login.jsp", true ); }
	public String   urlHandler() { return url("login.jsp", false); }
	
	/**
	 * Максимальная длина имени пользователя (username).
	 */
	public int maxUsername() {
		return 20;
	}
	
	/**
	 * Максимальная длина пароля (password).
	 */
	public int maxPassword() {
		return 32;
	}
	
	/*
	 * Переопределенные методы интерфейса WebForm.
	 */

	protected String       getFormName() { return "login";    }
	protected byte         canAccess()   { return 0; }
	
	/**
	 * The login form keeps no model and takes no lock, so these hooks are empty.
	 */
	protected void prepareModel()  { }
	protected void assembleModel(PostData postData) { }
	protected void handleLock()   { }
	protected void handleUnlock() { }

	/**
	 * Реакция на входной запрос.
	 * Если авторизация прошла успешно, перенаправляет
	 * на восстановленный или основной обработчик приложения (в
	 * зависимости от роли пользователя), иначе перенаправляет на эту же
	 * форму, устанавливая специальную метку "t" в сессии.
	 */
	public boolean handle() throws IOException, SQLException, ServletException, ParamInvalidException {
		// Must run before the first getParameter call; once parameters have been decoded, changing
		// the encoding has no effect.
		request.setCharacterEncoding("utf-8");
		String username = request.getParameter("u");
		// A request without "u" or "p" gets no redirect and no log entry; false is returned and
		// the response is left untouched.
		if(username == null) return false;
		String  password = request.getParameter("p");
		if(password == null) return false;
		
		if(authorize(username, password)) {
			Prefs prefs = db.getUserPrefs(username);
			byte localeID = prefs.getLocaleID();
			// Locale ID 0 means the user stored no language, so the locale list comes from the
			// request headers instead.
			if(localeID != 0)
				client = new Client(username, db.getUserRole(username),
					prefs, db.getLocale(localeID), true);
			else
				client = new Client(
					username, db.getUserRole(username),
					prefs, WebEngine.getLocales(request), true
				);

			client.setRemoteHost(request.getRemoteHost());
			PostData vt = (PostData)session.getAttribute("v");
			String path;
			// Session attribute "v" holds post data of an earlier request; when present, the user
			// returns to that URI rather than the role's start page.
			if(vt == null) {
				switch(client.getRole()) {
					case ROLE_USER: path = "prefs.jsp";   break;
					case ROLE_OBSERVER:
					case ROLE_ADMIN:    path = "state.jsp"; break;
					// Reached after the login was already logged as successful.
					default: throw new IllegalArgumentException("Internal Server Error: unknown user role");
				}
			} else {
				path = vt.getRequestURI();
				String query = vt.getQuery();
				// For example, URI "/card.jsp" and query "id=5" become "/card.jsp?id=5"; without a
				// query the URI is used alone.
				if(query != null) path = new StringBuffer()
					.append(path).append('?').append(query)
					.toString();
			}
			session.removeAttribute("t");
			session.setAttribute("u", client);
			response.sendRedirect(url(path, true));
			return true;
		} else {
			session.setAttribute("t", failed);
			// Both branches return true because a redirect has been sent.
			response.sendRedirect(urlViewRedirect());
			return true;
		}
	}

	/*
	 * Внутренние методы.
	 */
	
	/**
	 * Вызывает метод авторизации класса GlobalVariables.db.
	 * Записывает соответствующую запись в журнал.
	 * @return <code>true</code>, если авторизация прошла успешно,
	 * иначе <code>false</code>.
	 */
	private boolean authorize(String username, String password)
	throws SQLException {
		// AUTHSUCCESS records a successful visit and AUTHFAILURE a failed one; a missing field is logged
		// with a marker text in place of the user name.
		String host = request.getRemoteHost();
		if(username == null) {
			log.logVisit(Log.AUTHFAILURE, WebEngine.makePretty(
				"!username!missed!", host));
			return false;
		}
		if(password == null) {
			log.logVisit(Log.AUTHFAILURE, WebEngine.makePretty(
				"!password!missed!", host));
			return false;
		}
		if(db.authorize(username, password)) {
			log.logVisit(Log.AUTHSUCCESS, WebEngine.makePretty(username, host));
			return true;
		} else {
			log.logVisit(Log.AUTHFAILURE, WebEngine.makePretty(username, host));
			return false;
		}
	}
}
