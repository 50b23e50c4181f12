/*
 * Builds a logger from configuration keys that share an optional prefix. A file key selects a
 * rotating file logger, which is configured by the period and naming keys, and the console key
 * adds standard output. With neither enabled, a do-nothing logger results. When both are active, a
 * duplicator writes to the file logger first and then to the console. Bad values and failures to
 * open the file surface as configuration exceptions.
 */
package com.oblaro.util.log;

import com.oblaro.util.PropertyExtractor;
import com.oblaro.util.StringUtils;
import com.oblaro.util.exception.InvalidConfigurationException;
import com.oblaro.util.exception.InvalidNamedValueException;

import java.io.IOException;

/**
 * Creates LoggerInterface implementation based on given configuration.
 */

public final class PropertiesLoggerConfig {
    public static final String FILENAME = "log.filename";
    public static final String PERIOD = "log.period";
    public static final String PREFIX = "log.prefix";
    public static final String USESEPARATOR = "log.usefileseparator";
    public static final String CONSOLE = "log.console";

    /**
     * Creates instances of LoggerInterface based on parameters provided in given PropertyExtractor object.
     */
    public static LoggerInterface create(PropertyExtractor config) throws InvalidConfigurationException, InvalidNamedValueException {
        // Uses the bare key names such as log.filename.
        return create("", config);
    }

    /**
     * Creates instances of LoggerInterface based on parameters provided in given PropertyExtractor object.
     */
    public static LoggerInterface create(String prefix, PropertyExtractor config) throws InvalidConfigurationException, InvalidNamedValueException {
        LoggerInterface logger = null;
        // Key names are the prefix joined directly to the constants, so prefix server. reads
        // server.log.filename; an empty value counts as no file.
        String filename = config.get(new StringBuffer().append(prefix).append(FILENAME).toString(), true);

        if (filename != null && filename.length() != 0) {
            try {
                // The result is treated as a position in the list hour, day, month, with day as
                // the default, and is mapped below onto the RotatingFileLogger codes.
                byte period = (byte) config.getEnumeratedStringNotNull(new StringBuffer().append(prefix).append(PERIOD).toString(), "day", new String[]{"hour", "day", "month"}, true, true);
                int pcode = RotatingFileLogger.HOUR;

                if (period == 0) {
                    pcode = RotatingFileLogger.HOUR;
                } else if (period == 1) {
                    pcode = RotatingFileLogger.DAY;
                } else {
                    pcode = RotatingFileLogger.MONTH;
                }

                // Date prefixing defaults to true and directory separators to false; the pair
                // rejected next would also make the constructor throw IllegalArgumentException, so
                // checking here reports it as a configuration error instead.
                boolean prefixdate = config.getBooleanNotNullNotEmpty(new StringBuffer().append(prefix).append(PREFIX).toString(), true, true, true);
                boolean usesep = config.getBooleanNotNullNotEmpty(new StringBuffer().append(prefix).append(USESEPARATOR).toString(), false, true, true);
                if (usesep && !prefixdate) {
                    throw new InvalidConfigurationException(new StringBuffer().append(PREFIX).append("=false and ").append(USESEPARATOR).append("=true can not be used together").toString());
                }
                logger = new RotatingFileLogger(filename, (byte) pcode, prefixdate, usesep);
            } catch (IOException ex) {
                // An IOException from resolving or opening the file is wrapped together with the
                // file name.
                throw new InvalidConfigurationException(StringUtils.formatPatternNAP("Can not open log file %0%", new String[]{filename}), ex);
            }
        } else {
            // Without a file the rotation keys have no effect and are removed from the
            // configuration.
            config.remove(new StringBuffer().append(prefix).append(PERIOD).toString());
            config.remove(new StringBuffer().append(prefix).append(PREFIX).toString());
            config.remove(new StringBuffer().append(prefix).append(USESEPARATOR).toString());
        }

        // Console output is on only when the value is the first entry, on; the default is off.
        boolean console = config.getEnumeratedStringNotNullNotEmpty(new StringBuffer().append(prefix).append(CONSOLE).toString(), new String[]{"on", "off"}, "off", true, true) == 0;
        if (console) {
            if (logger == null) {
                logger = new StreamLogger(System.out);
            } else {
                logger = new LoggerDuplicator(logger, new StreamLogger(System.out));
            }
        }

        if (logger == null) {
            logger = new NullLogger();
        }
        return logger;
    }
}
