package com.oblaro.util.web;

import com.oblaro.util.web.exception.ParamErrorException;
import com.oblaro.util.web.exception.ParamException;
import com.oblaro.util.web.exception.ParamMissedException;
import com.oblaro.util.web.exception.ParamRequiredException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Abstract ancestor of all form-type views.
 *
 */
public abstract class Form extends View {

	// -------------------------------------------------------------------------
	// Abstract methods
	// -------------------------------------------------------------------------

	/**
	 * Returns URL used by the form to display the form (only displaying).
	 */
	public abstract String urlView();

	/**
	 * Returns URL to which redirect from Error view of this form.
	 */
	public abstract String urlViewRedirect();

	/**
	 * Returns URL used by the form to handle the form (by POST system).
	 */
	public abstract String urlHandler();

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	protected Form(PageContext pageCtx) {
		super(pageCtx);
	}

	// -------------------------------------------------------------------------
	// Utilities
	// -------------------------------------------------------------------------

	/**
	 * If <code>checked</code> is true then returns HTML checked attribute,
	 * returns empty string otherwise.
	 */
	protected static String isChecked(boolean checked) {
		// The attribute has no surrounding spaces, so the markup must supply them.
		return (checked) ? "checked='checked'" : "";
	}

	/**
	 * If <code>disabled</code> is true then returns HTML disabled attribute,
	 * returns empty string otherwise.
	 */
	protected static String isDisabled(boolean disabled) {
		return (disabled) ? "disabled='disabled'" : "";
	}

	// -------------------------------------------------------------------------
	// Services
	// -------------------------------------------------------------------------

	/**
	 * Following requirements for parameters are valid:
	 */
	protected  final static byte REQ_NONE		= 0;
	/**
	 * REQ_NONE means the parameter is not checked. REQ_PRESENT means it must be sent but may be
	 * empty. REQ_HAS_VALUE means it must be sent and not be empty.
	 */
	protected  final static byte REQ_PRESENT	= 1;
	protected  final static byte REQ_HAS_VALUE	= 2;

	/**
	 * Checks the parameters in given request by given constraints and returns
	 * their values stored in array (indexes are corresponding with array names).
	 * @param request		HttpServletRequest object from POST request
	 * @param pnames		array of names of checked parameters
	 * @param req			array of valid requirements (REQ_*) for all parameters
	 * @param len			max valid lenghts of parameters <code>null</code> can be given if no max length test is required
	 */
	protected static String[] checkParameters(HttpServletRequest request, String[] pnames, byte[] req, short[] len) throws ParamException {
		// Result index i matches pnames[i]. When req or len is given, it must be at least as long
		// as pnames.
		int len_all = pnames.length;
		String[] pval_all = new String[len_all];

		// There are three paths. If len is given, requirements and lengths are checked, and req
		// must then be non-null too. If only req is given, only requirements are checked. If
		// neither is given, values are just read. The first failing parameter stops the loop.
		if (len != null) {
			for (int i = 0; i < len_all; i++) {
				pval_all[i] = request.getParameter(pnames[i]);
				if (req[i] != REQ_NONE) {
					if (pval_all[i] == null)
						throw new ParamMissedException(pnames[i]);
					if (req[i] == REQ_HAS_VALUE)  if (pval_all[i].length() == 0)
						throw new ParamRequiredException(pnames[i]);
				}
				// A length of -1 turns the check off for this parameter, and a missing value is
				// never length-checked. For example, with len 10 an 11-character value throws
				// ParamErrorException. Requirements are tested first, so a missing required
				// parameter always gives ParamMissedException.
				if ((len[i] != -1)  &&  (pval_all[i] != null)  &&  (pval_all[i].length() > len[i]))
					throw new ParamErrorException(pnames[i]);
			}
			return pval_all;
		}

		if (req != null) {
			for (int i = 0; i < len_all; i++) {
				pval_all[i] = request.getParameter(pnames[i]);
				if (req[i] != REQ_NONE) {
					if (pval_all[i] == null)
						throw new ParamMissedException(pnames[i]);
					if (req[i] == REQ_HAS_VALUE)  if (pval_all[i].length() == 0)
						throw new ParamRequiredException(pnames[i]);
				}
			}
			return pval_all;
		}

		// Without checks, absent parameters come back as null entries.
		for (int i = 0; i < len_all; i++) {
			pval_all[i] = request.getParameter(pnames[i]);
		}
		return pval_all;
	}

	/**
	 * Checks given parameters stored as PostData and returns
	 * their values stored in array (indexes are corresponding with array names).
	 * @param pnames		array of names of checked parameters
	 * @param req			array of valid requirements for all parameters (REQ_*)
	 * @param len			max valid lenghts of parameters <code>null</code> can be given if no max length test is required
	 */
	protected static String[] checkParameters(PostData data, String[] pnames, byte[] req, short[] len) throws ParamException {
		// The rules are the same as in the request overload, but each value is the first value
		// held by the PostData set. This lets a set restored from the session be checked the same
		// way as a live request.
		int len_all = pnames.length;
		String[] pval_all = new String[len_all];

		if (len != null) {
			for (int i = 0; i < len_all; i++) {
				pval_all[i] = data.getValue(pnames[i]);
				if (req[i] != REQ_NONE) {
					if (pval_all[i] == null)
						throw new ParamMissedException(pnames[i]);
					if (req[i] == REQ_HAS_VALUE)  if (pval_all[i].length() == 0)
						throw new ParamRequiredException(pnames[i]);
				}
				// -1 turns the check off. A null value is not length-checked. A value longer than
				// len[i] throws ParamErrorException.
				if ((len[i] != -1)  &&  (pval_all[i] != null)  &&  (pval_all[i].length() > len[i]))
					throw new ParamErrorException(pnames[i]);
			}
			return pval_all;
		}

		if (req != null) {
			for (int i = 0; i < len_all; i++) {
				pval_all[i] = data.getValue(pnames[i]);
				if (req[i] != REQ_NONE) {
					if (pval_all[i] == null)
						throw new ParamMissedException(pnames[i]);
					if (req[i] == REQ_HAS_VALUE)  if (pval_all[i].length() == 0)
						throw new ParamRequiredException(pnames[i]);
				}
			}
			return pval_all;
		}

		for (int i = 0; i < len_all; i++) {
			pval_all[i] = data.getValue(pnames[i]);
		}
		return pval_all;

	}
}
