/*
 * Response wrapper carrying a single idList payload, which is left null when the server omits that
 * key.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseIdList extends BaseServerResponse {
    private static final long serialVersionUID = -1776449876232331692L;

    public IdList idList;
}
