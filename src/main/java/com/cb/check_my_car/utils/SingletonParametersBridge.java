/*
 * Keeps one process-wide map of named objects. getInstance creates the single instance on first
 * call under the class lock, addParameter replaces any earlier value for the same key, and
 * getParameter returns null for a key never added.
 */
package com.cb.check_my_car.utils;

import java.util.HashMap;

public class SingletonParametersBridge {

    private static SingletonParametersBridge instance;
    private HashMap<String, Object> parameters = new HashMap<>();

    private SingletonParametersBridge() {}

    public static synchronized SingletonParametersBridge getInstance() {
        if (instance == null) instance = new SingletonParametersBridge();
        return instance;
    }

    public void addParameter(String key, Object value) { parameters.put(key, value); }

    public Object getParameter(String key) { return parameters.get(key); }
}
