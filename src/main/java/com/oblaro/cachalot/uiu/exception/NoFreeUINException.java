package com.oblaro.cachalot.uiu.exception;

import com.oblaro.util.web.exception.ParamErrorException;

/**
 * Thrown when no free UIN can be assigned.
 */
public class NoFreeUINException extends ParamErrorException {
	/***** creation *****/
	public NoFreeUINException(String domainName) {
		// Passes a key built as domainName plus ".uin"; for example, "lan" gives "lan.uin".
		super(new StringBuffer().append(domainName).append(".uin").toString());
	}
}
