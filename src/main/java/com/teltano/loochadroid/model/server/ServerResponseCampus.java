/*
 * Jackson-mapped response that adds a single notices payload to BaseServerResponse.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseCampus extends BaseServerResponse {

    /**
     * 智通公告实体类
     */
    private static final long serialVersionUID = -4427021125555410060L;
    /**
     * Null when the response has no notices.
     */
    public Notices notices;
}
