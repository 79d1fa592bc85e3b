/*
 * Extends EditMsg with atUser, a map from string keys to long values.
 */
package com.teltano.loochadroid.model.server.campus;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GMEditMsg extends EditMsg {
    public Map<String, Long> atUser;
}
