/*
 * Serializable holder for user settings as a map from integer keys to string values, filled from
 * JSON with unknown keys ignored.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class UserSettingInfo implements Serializable{
    public Map<Integer,String> settings;
}
