/*
 * Fills a select with the operations from OperationDB.getInstance().getOperations(), the same list
 * OperationsMultipleTag offers.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.OperationDB;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.util.web.taglib.SelectTag;

import javax.servlet.jsp.JspWriter;

public class OperationsTag extends SelectTag
                           implements WebConstants
{

    protected void setOptions(JspWriter out)
        throws Exception
    {
        setOptions(out, OperationDB.getInstance().getOperations());
    }
}
