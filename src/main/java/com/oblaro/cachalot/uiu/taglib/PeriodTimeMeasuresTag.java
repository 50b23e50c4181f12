/*
 * Builds a select of one-unit periods, a minute, an hour and a day, each turned into a UIElement
 * for the session client and passed to the inherited setOptions overload to print.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Client;
import com.oblaro.cachalot.uiu.model.Period;
import com.oblaro.util.web.UIElement;
import com.oblaro.util.web.taglib.SelectTag;

import javax.servlet.jsp.JspWriter;

public class PeriodTimeMeasuresTag extends SelectTag {

    protected void setOptions(JspWriter out)
        throws Exception
    {
        // Labels are localized for the client stored in session attribute "u", the same attribute
        // MenuTag reads.
        Client u = (Client)pageContext.getSession().getAttribute("u");

        // Three periods, a minute, an hour and a day; labels come from Period.
        UIElement[] options = {
            new Period(Period.MIN, (short)1)
                .toUIElement(u),
            new Period(Period.HOUR, (short)1)
                .toUIElement(u),
            new Period(Period.DAY, (short)1)
                .toUIElement(u)
        };
        setOptions(out, options);
    }
}
