package com.oblaro.cachalot.uiu.form;

import com.oblaro.cachalot.uiu.Client;
import com.oblaro.cachalot.uiu.Log;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.WebManager;
import com.oblaro.cachalot.uiu.exception.AccessDeniedException;
import com.oblaro.cachalot.uiu.exception.HostExistsException;
import com.oblaro.cachalot.uiu.exception.InvalidDateException;
import com.oblaro.cachalot.uiu.exception.InvalidPortException;
import com.oblaro.cachalot.uiu.exception.NotAuthorizedException;
import com.oblaro.cachalot.uiu.exception.PaymentException;
import com.oblaro.cachalot.uiu.exception.UnknownEntityException;
import com.oblaro.util.StringUtils;
import com.oblaro.util.exception.ExceptionUtils;
import com.oblaro.util.web.PostData;
import com.oblaro.util.web.View;
import com.oblaro.util.web.WebEngine;
import com.oblaro.util.web.exception.ParamDistortedException;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

/**
 * Business logic for card for <CODE>Exception</CODE> instances.
 */
public class ExceptionForm
extends AncestorForm
implements WebConstants
{
	private Throwable exception;
	private String message;//message for user
	private String messageId;//package message id
	private String formName;//form name and package id
	private boolean isHandled=true;//if false, exception is logged and stacktrace is visible;

	/**
	 * initialize fields
	 */
	public ExceptionForm(PageContext pageContext,Throwable exception)
	{
		super(pageContext);
		this.exception=exception;
	}

	/**
	 * Handle exception: sets the name of the corresponding form and the message for user.
	 * Unknown exceptions are logged and marked as not handled.
	 * @return true if request has been forwarded
	 * @exception IOException on I/O error
	 * @exception ServletException on forward error
	 */
	public boolean handle()
	throws IOException, SQLException, ServletException, ParamInvalidException
	{
		// The first matching instanceof wins, so a subclass tested after its superclass never
		// reaches its own handler. ParamException is tested first, and its type-2 case is cast to
		// ParamInvalidException.
		if (exception instanceof ParamException)
			return handleParamException();
		if (exception instanceof ParamDistortedException)
			return handleParamDistortedException();
		if (exception instanceof AccessDeniedException)
			return handleAccessDeniedException();
		if (exception instanceof PaymentException)
			return handlePaymentException();
		if (exception instanceof HostExistsException)
			return handleHostExistsException();
		if (exception instanceof InvalidPortException)
			return handleInvalidPortException();
		if (exception instanceof UnknownEntityException)
			return handleUnknownEntityException();
		if (exception instanceof InvalidDateException)
			return handleInvalidDateException();
		if (exception instanceof NotAuthorizedException)
			return handleNotAuthorizedException();
		return handleException();
	}

	/**
	 * Returns message for user
	 * @return message for user
	 */
	public String uiMessage()
	{
		// messageId takes precedence over message. Handlers that build a formatted message must
		// leave messageId null. With neither set, the escaped exception text is shown.
		if (messageId != null)
			return msg(messageId);
		if (message != null)
			return message;
		// View.ui is applied here and around every user-supplied value below, because the result
		// is placed into the page as HTML.
		return View.ui(exception.toString());
	}

	/**
	 * Returns <CODE>StackTrace</CODE> message
	 * @return <CODE>StackTrace</CODE> message
	 */
	public String uiStackTrace()
	{
		return View.ui(ExceptionUtils.stackTraceToString(exception));
	}

	/**
	 * Returns URL of 'view' file.
	 * @return always <CODE>null</CODE>
	 */
	public String urlView()
	{
		return null;
	}

	/**
	 * Returns URL which browser redirects to
	 * @return always <CODE>null</CODE>
	 */
	public String urlViewRedirect()
	{
		return null;
	}

	/**
	 * Returns URL of 'handler' file.
	 * @return always <CODE>null</CODE>
	 */
	public String urlHandler()
	{
		return null;
	}

	/**
	 * Return <CODE>true</CODE> if Exception has been handled, if internal then <CODE>false</CODE>.
	 * If Exception not handled, stacktrace can be seen by visitors with appropriate rank
	 * @return <CODE>true</CODE> if handled
	 */
	public boolean isExceptionHandled()
	{
		return isHandled;
	}

	/**
	 * Returns name of corresponding form
	 * @return name of form
	 */
	protected String getFormName()
	{
		return formName;
	}
	/**
	 * Returns 0 which indicates that everyone can see the page
	 * @return 0
	 */
	protected byte canAccess()
	{
		return 0;
	}
	protected void prepareModel()
	{
	}
	protected void assembleModel(PostData data)
	{
	}
	protected void handleLock()
	{
	}
	protected void handleUnlock()
	{
	}

	private boolean handleParamException()
	throws IOException, ServletException
	{
		final ParamException ex=(ParamException)exception;
		final byte type=ex.getType();
		// Type maps to a message family, MISSED to ERROR. Any other type is treated as a programming error
		// and thrown, not shown to the user.
		if (type==ParamException.MISSED)
			formName="malformed.missed";
		else if (type==ParamException.REQUIRED)
			formName="malformed.required";
		else if (type==ParamException.INVALID)
			formName="malformed.invalid";
		else if (type==ParamException.ERROR)
			formName="malformed.error";
		else
			throw new IllegalArgumentException("unknown param error type");
		// The key is specific to the parameter, e.g. REQUIRED on parameter "ag2" gives
		// "malformed.required.ag2".
		messageId=formName+'.'+ex.getParamName();
		if (type==ParamException.INVALID)
		{
			// An INVALID type must be a ParamInvalidException, because its value and allowed range are read
			// here.
			final ParamInvalidException exx=(ParamInvalidException)ex;
			// The pattern gets the escaped bad value in <em> and the range as "min..max", e.g.
			// 1025 and 65535 give "1025..65535".
			message=StringUtils.formatPatternNAP(
				msg(messageId),
				new String[]{"<em>"+View.ui(exx.getParamValue())+"</em>",exx.getMinPossible()+".."+exx.getMaxPossible()}
			);
			// Cleared so uiMessage returns the formatted text instead of the raw pattern.
			messageId=null;
		}
		return false;
	}

	private boolean handleParamDistortedException()
	throws IOException, ServletException
	{
		formName="exception";
		Log log=WebManager.getLog();
		message=exception.getMessage();
		// Falls back to standard output when no log is configured. isHandled stays true, so no
		// stack trace is shown.
		if (log!=null)
			log.log(message);
		else
			System.out.println(message);
		return false;
	}

	private boolean handleHostExistsException()
	throws IOException, ServletException
	{
		final HostExistsException ex=(HostExistsException)exception;
		formName="malformed.error";
		message=StringUtils.formatPatternNAP(
			msg("malformed.error.host.exists"),
			new String[]{"<em>"+View.ui(ex.getHostAsString())+"</em>"}
		);
		return false;
	}

	private boolean handleInvalidPortException()
	throws IOException, ServletException
	{
		final InvalidPortException ex=(InvalidPortException)exception;
		formName="error.port";
		message=StringUtils.formatPatternNAP(
			msg("error.port.message"),
			new String[]{"<em>"+ex.getPort()+"</em>",ex.getMinPossible()+".."+ex.getMaxPossible()}
		);
		return false;
	}

	private boolean handleUnknownEntityException()
	throws IOException, ServletException
	{
		final UnknownEntityException ex=(UnknownEntityException)exception;
		formName="error.entity";
		message=StringUtils.formatPatternNAP(
			msg("error.entity."+ex.getEntityName()),
			new String[]{"<em>"+View.ui(ex.getName())+"</em>"}
		);
		return false;
	}

	private boolean handleInvalidDateException()
	throws IOException, ServletException
	{
		final InvalidDateException ex=(InvalidDateException)exception;
		formName="error.date";
		// Produces "<type text> <em>date</em> <invalid text>". The date is escaped.
		message=new StringBuffer(msg("error.date."+ex.getType()))
		.append(" <em>")
		.append(View.ui(ex.getDate()))
		.append("</em> ")
		.append(msg("error.date.invalid"))
		.toString();
		return false;
	}

	private boolean handlePaymentException()
	throws IOException, SQLException, ServletException, ParamInvalidException
	{
		final PaymentException ex=(PaymentException)exception;
		formName="error.payment";
		String messageText=null,arg=null;
		final byte type=ex.getType();
		if (type==PaymentException.ALREADY_PAID)
			messageText=formName+".paid";
		else if (type==PaymentException.DIFFERENCE_EXCEED)
		{
			messageText=formName+".exceed";
			// The cast to double keeps the fraction, e.g. a difference of 1250 gives "12.5".
			arg=String.valueOf(((double)WebManager.getDB().getCache().getCachedPrices().getDifference())/100.0D);
		}
		else if (type==PaymentException.STILL_ACTIVE)
			messageText=formName+".active";
		else if (type==PaymentException.INVALID_AMOUNT)
		{
			messageText=formName+".invalid";
			arg=View.ui(ex.getUserInput());
		}
		else
			throw new IllegalArgumentException("unknown PaymentException type");
		// For types 1 and 3, arg stays null as the second pattern argument.
		message=StringUtils.formatPatternNAP(
			msg(messageText),new String[]{"<em>"+ex.getMessage(client,WebManager.getDB().getCache())+"</em>",arg}
		);
		return false;
	}

	private boolean handleDemoException()
	throws IOException, ServletException
	{
		return false;
	}

	private boolean handleAccessDeniedException()
	throws IOException, ServletException
	{
		messageId="denied.message";
		formName="denied";
		return false;
	}

	private boolean handleNotAuthorizedException()
	throws IOException, ServletException
	{
		// The post data is kept in session attribute "v" before the forward. The method returns
		// true so the caller knows the request was already forwarded.
		session.setAttribute("v",((NotAuthorizedException)exception).getPostData());
		pageContext.forward("/login.jsp");
		return true;
	}

	private boolean handleException()
	throws IOException, ServletException
	{
		formName="exception";
		// The session may have no client; the log then records "<unknown>" as the user.
		client=(Client)session.getAttribute("u");
		Log log=WebManager.getLog();
		if (log!=null)
			log.logError(
				exception.toString(),
				exception,
				WebEngine.makePretty(
					client!=null?client.getUsername():"<unknown>",request.getRemoteHost()
				)
			);
		else
			exception.printStackTrace();
		// Only unrecognised exceptions end here, marking the stack trace as visible to privileged
		// visitors.
		isHandled=false;
		return false;
	}


}
