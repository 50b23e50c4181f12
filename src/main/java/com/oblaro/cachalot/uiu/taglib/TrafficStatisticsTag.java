/*
 * Supplies the row source for the shared statistics table: the form's preset and client are handed
 * to TrafficStatistics, and the base class prints the rows.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Statistics;
import com.oblaro.cachalot.uiu.TrafficStatistics;
import com.oblaro.cachalot.uiu.model.TrafficPreset;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.sql.SQLException;

/**
 * Traffic statistics tag
 */
public class TrafficStatisticsTag extends StatisticsTag
{
    
    protected Statistics getRows()
        throws SQLException, ParamInvalidException
    {
        // A preset that is not a TrafficPreset makes this cast throw, and doStartTag wraps the
        // failure as a JspException.
        return new TrafficStatistics(
             (TrafficPreset) super.form.getPreset(),  super.form.getClient()
        );
    }

    
}
