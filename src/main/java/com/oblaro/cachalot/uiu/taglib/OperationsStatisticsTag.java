/*
 * Supplies StatisticsTag with its rows: an OperationsStatistics built from the inherited form's
 * preset and the form's Client. The preset is cast to OperationsPreset, so a preset of another
 * type throws ClassCastException.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.OperationConstants;
import com.oblaro.cachalot.uiu.OperationsStatistics;
import com.oblaro.cachalot.uiu.Statistics;
import com.oblaro.cachalot.uiu.model.OperationsPreset;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.sql.SQLException;

public class OperationsStatisticsTag extends StatisticsTag
                                 implements OperationConstants
{

    protected Statistics getRows()
        throws SQLException, ParamInvalidException
    {
        return new OperationsStatistics(
            (OperationsPreset)form.getPreset(), form.getClient());
    }
}
