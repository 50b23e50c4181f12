/*
 * Offers reload time units as a select. Each option is a one-unit Period turned into a UIElement
 * by toUIElement. That call uses the Client in request attribute "q", not the session's Client.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Client;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.cachalot.uiu.model.Period;
import com.oblaro.util.web.UIElement;
import com.oblaro.util.web.taglib.SelectTag;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class ReloadTimeMeasuresTag extends SelectTag
                                   implements WebConstants
{

    protected void setOptions(JspWriter out)
        throws Exception
    {
        Client u = (Client)pageContext.getAttribute("q", PageContext.REQUEST_SCOPE);

        // Periods of a second, a minute and an hour; the minute and the hour are also offered by
        // PeriodTimeMeasuresTag.
        UIElement[] options = {
            new Period(Period.SEC, (short)1)
                .toUIElement(u),
            new Period(Period.MIN, (short)1)
                .toUIElement(u),
            new Period(Period.HOUR, (short)1)
                .toUIElement(u)
        };
        setOptions(out, options);
    }
}
