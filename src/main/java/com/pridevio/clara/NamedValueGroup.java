/*
 * Holds a named list of key/value string pairs. The constructor keeps the caller's list itself, so
 * later edits to that list are visible through getPairs.
 */
package com.pridevio.clara;

import java.util.ArrayList;

public class NamedValueGroup {

    private ArrayList<KeyValuePair> pairs;
    private String name;

    public NamedValueGroup(String name, ArrayList<KeyValuePair> pairs) {
        this.name = name;
        this.pairs = pairs;
    }

    public ArrayList<KeyValuePair> getPairs() {
        return pairs;
    }

    public String getName() {
        return name;
    }

    /**
     * Key and value are set once in the constructor and have no setters.
     */
    public static class KeyValuePair {

        private String key;
        private String value;

        public KeyValuePair(String key, String value, ArrayList<Object> pairs) {
            this.key = key;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }
    }
}
