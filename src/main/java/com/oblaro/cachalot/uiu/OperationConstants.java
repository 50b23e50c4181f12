/*
 * Names shared by the operation pages: the maximum operation name length, two short session key
 * strings, and JSP page names, where each form page and its handler use the same file.
 */
package com.oblaro.cachalot.uiu;

public interface OperationConstants
{
	public static final int OPERATION_NAME_LENGTH = 32;

	public static final String SESSION_OPRESET = "po";
	public static final String SESSION_OPERATION = "op";

	public static final String PAGE_REGISTER_OPERATION = "operation.jsp";
	public static final String PAGE_REGISTER_OPERATION_HANDLER = "operation.jsp";

	public static final String PAGE_REGISTERED = "operation.registered.jsp";

	public static final String PAGE_STAT_OPERATIONS = "stat.operations.jsp";
	public static final String PAGE_STAT_OPERATIONS_HANDLER = "stat.operations.jsp";

	public static final String PAGE_CARD_OPERATION = "card.operation.jsp";
	public static final String PAGE_CARD_OPERATION_HANDLER = "card.operation.jsp";
}
