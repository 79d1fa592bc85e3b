/* Stand-in for the PLDroid player's AVOptions (a media engine that can't be had): the player's options by name. */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> options = new HashMap<String, Integer>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = options.get(key);
        return value != null ? value : defaultValue;
    }

    public boolean containsKey(String key) {
        return options.containsKey(key);
    }
}
