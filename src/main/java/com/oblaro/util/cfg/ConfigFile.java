/*
 * Reads a key=value text file into a map once, at construction or on setFilename, and serves
 * lookups for Config from that map. Each line that is neither blank nor a comment must hold a
 * separator and a non-empty key, and a key may appear only once. Any violation aborts the whole
 * load with the offending line number.
 */
package com.oblaro.util.cfg;

import com.oblaro.util.exception.InvalidConfigurationException;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds configuration to property file. Extends class Config
 * to provide access on values of properties extracted from
 * file.
 *
 */
public class ConfigFile extends Config {
    
    /**
     * Each character is a comment marker: a trimmed line starting with '#' or ';' is skipped.
     */
    protected static final String COMMENT = "#;";    
    protected static final char SEPARATOR = '=';
    
    protected Map map; // properties map
    
    public ConfigFile() {
    }

    public ConfigFile(String filename) throws IOException, InvalidConfigurationException {
        setFilename(filename);
    }

    public void setFilename(String filename) throws IOException, InvalidConfigurationException {
        // Replaces the whole map; if extract throws, the assignment is skipped and the previous
        // map stays in place.
        map = extract(filename);
    }
    
    public Map map() {
        return map;
    }
    
    protected String getCfgPropertyImpl(String name) {
        // Needs a map loaded first; a missing key returns null, which getCfgProperty then handles
        // by its check level.
        return (String)map.get(name);
    }
    
    protected Map extract(String filename) throws IOException, InvalidConfigurationException {
        LineNumberReader lnr = new LineNumberReader(new FileReader(filename));
        Map props = new HashMap();
        try {
            while (true) {
                String ln = lnr.readLine();                    
            
                if (ln == null) {
                    break;
                } else {
                    ln = ln.trim();
                }
            
                if (ln.length() == 0 || COMMENT.indexOf(ln.charAt(0)) != -1) { 
                    continue; // skip empty lines and comments
                }
                        
                // Splits at the first '=', so the value may itself contain '=': "url = a=b" gives
                // key "url" and value "a=b".
                int pos = ln.indexOf(SEPARATOR);
                if (pos == -1) {
                    throw new InvalidConfigurationException("Error reading configuration from file '" + filename +
                     "', missed parameter/value separator in line " + lnr.getLineNumber());
                }
                String key = ln.substring(0, pos).trim();
                if (key.length() == 0) {
                    throw new InvalidConfigurationException("Error reading configuration from file '" + filename +
                                    "', parameter name is missing in line " + lnr.getLineNumber());                
                }
                // Stored values are never null here, so a non-null get means the key was already
                // read from an earlier line.
                if (props.get(key) != null) {
                    throw new InvalidConfigurationException("Error reading configuration from file '" + filename +
                        "', parameter '" + key + "' redefinition detected in line " + lnr.getLineNumber());
                }
                props.put(key, ln.substring(pos + 1).trim());
            }
        } finally {
            lnr.close();
        }
        
        return props;
    }
    

}
