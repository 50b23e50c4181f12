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
        Client u = (Client)pageContext.getSession().getAttribute("u");

        // Three periods with types 2, 3 and 4, each of length 1; labels come from Period.
        UIElement[] options = {
            new Period((byte)2, (short)1)
                .toUIElement(u),
            new Period((byte)3, (short)1)
                .toUIElement(u),
            new Period((byte)4, (short)1)
                .toUIElement(u)
        };
        setOptions(out, options);
    }
}
