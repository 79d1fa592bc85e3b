/*
 * Serializable holder that carries one map from string keys to string sets as a single object.
 */
package com.teltano.loochadroid.cachebean;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class MyGroupMapContainer implements Serializable {
    public MyGroupMapContainer() {

    }

    public MyGroupMapContainer(Map<String, Set<String>> myGroupMap) {
        this.myGroupMap = myGroupMap;
    }

    public Map<String, Set<String>> myGroupMap;
}
