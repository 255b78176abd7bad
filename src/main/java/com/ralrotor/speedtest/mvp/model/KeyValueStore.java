/*
 * Serializable wrapper over a HashMap that exposes only size and put; putting an existing key
 * replaces its value.
 */
package com.ralrotor.speedtest.mvp.model;

import java.io.Serializable;
import java.util.HashMap;

public class KeyValueStore<K, V> implements Serializable {
    private HashMap<K, V> map = new HashMap<>();

    public int size() {
        return map.size();
    }

    public void put(K key, V value) {
        map.put(key, value);
    }
}
