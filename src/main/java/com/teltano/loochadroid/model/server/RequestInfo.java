/*
 * Jackson-mapped holder for a single request message string.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestInfo {

    //请求码信息
    public String message;
}
