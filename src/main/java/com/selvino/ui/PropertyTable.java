package com.selvino.ui;

import java.util.Hashtable;

/**
 * The key=value table that the layout resource is read into.
 */
public class PropertyTable extends Hashtable {

    public void setProperty(String key, String value) {
        put(key, value);
    }

    public String getProperty(String key) {
        return (String) get(key);
    }
}
