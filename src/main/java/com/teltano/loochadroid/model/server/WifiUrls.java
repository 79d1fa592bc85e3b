/*
 * Serializable list of WifiUrl entries with optional privilege and provinceId values.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WifiUrls implements Serializable {
    private List<WifiUrl> list = new Vector<WifiUrl>();
    public Integer privilege;
    public Long provinceId;

    public List<WifiUrl> getWifiUrls() {
        // Returns the stored list itself, so changes made by callers affect this object.
        return list;
    }
}
