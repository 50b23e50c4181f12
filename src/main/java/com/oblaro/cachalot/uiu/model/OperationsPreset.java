/*
 * Statistics preset for an operations listing. To the fields StatisticsPreset holds, it adds a
 * cashier filter, on/off switches for cashier, operation, date, count and amount, and a set of
 * operation codes. The set is read from OperationDB on the first getOperations call and kept until
 * setOperations replaces it.
 */
package com.oblaro.cachalot.uiu.model;

import com.oblaro.cachalot.uiu.OperationConstants;
import com.oblaro.cachalot.uiu.OperationDB;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Preset for operation list statistics
 */

public class OperationsPreset extends StatisticsPreset implements OperationConstants {

    /**
     * Default preset: id 0, empty strings, every flag off, and a period of one hour.
     */
    public OperationsPreset() {
        this((byte) 0, "", "", "", "", false, false, false, false, false, false, (short) 1, Period.HOUR);
    }

    /**
     * The period type and length are wrapped into a new Period for the base class, and the flags
     * are stored exactly as given.
     */
    public OperationsPreset(byte id, String name, String fromDate, String toDate, String cashier,
                            boolean cashierOn, boolean operationOn, boolean dateOn, boolean countOn, boolean amountOn, boolean periodOn, short periodTime, byte periodType) {
        super(id, name, fromDate, toDate, periodOn, new Period(periodType, periodTime));
        this.cashier = cashier;
        this.cashierOn = cashierOn;
        this.operationOn = operationOn;
        this.dateOn = dateOn;
        this.countOn = countOn;
        this.amountOn = amountOn;
    }

    public OperationsPreset(StatisticsPreset preset, String cashier, boolean cashierOn, boolean operationOn,
                            boolean dateOn, boolean countOn, boolean amountOn) {
        super(preset);
        this.cashier = cashier;
        this.cashierOn = cashierOn;
        this.operationOn = operationOn;
        this.dateOn = dateOn;
        this.countOn = countOn;
        this.amountOn = amountOn;
    }

    /**
     * Only the first call queries OperationDB, with this preset's id cast to byte. Later calls
     * return the cached set whatever sessionId they pass. After setOperations has stored a
     * non-null set, the database is not read.
     */
    public Set getOperations(String sessionId) throws SQLException, ParamInvalidException {
        if (operations == null) {
            operations = OperationDB.getInstance().getOperationsInPreset(sessionId, (byte) id);
        }
        return operations;
    }

    /**
     * Form values become a set of Byte codes. A null array, or one whose first element is empty,
     * gives an empty set. Otherwise each string goes through Byte.valueOf, e.g. {"3","7","3"}
     * gives {3, 7}. A non-numeric or out-of-range string throws NumberFormatException.
     */
    public void setOperations(String[] os) {
        Set newOperations = new HashSet();
        if ((os != null) && (os[0].length() != 0)) {
            for (int i = 0; i < os.length; i++) {
                newOperations.add(Byte.valueOf(os[i]));
            }
        }
        setOperations(newOperations);
    }

    public void setOperations(Set newOperations) {
        operations = newOperations;
    }

    /**
     * The operations entry appears only once the set has been loaded or assigned.
     */
    public String toString() {
        StringBuffer retval = new StringBuffer("[");
        retval.append(getClassName());
        retval.append(": id='").append(id);
        retval.append("', name='").append(name);
        retval.append("', fromDate='").append(fromDate);
        retval.append("', toDate='").append(toDate);
        retval.append("', cashierOn='").append(cashierOn);
        retval.append("', cashier='").append(cashier);
        retval.append("', operationOn='").append(operationOn);
        retval.append("', dateOn='").append(dateOn);
        retval.append("', countOn='").append(countOn);
        retval.append("', amountTo='").append(amountOn);
        retval.append("', periodOn='").append(periodOn);
        retval.append("', period.time='").append(period.getTime());
        retval.append("', period.type='").append(period.getType());
        if (this.operations != null) {
            retval.append("', operations=").append(operations.toString());
        }
        retval.append(']');
        return retval.toString();
    }

    // Cashier
    public String cashier;

    public boolean cashierOn;

    public boolean operationOn;

    public boolean dateOn;

    public boolean countOn;

    public boolean amountOn;

    // Operations list, loaded lazily
    // Set of Byte
    private Set operations = null;
}
