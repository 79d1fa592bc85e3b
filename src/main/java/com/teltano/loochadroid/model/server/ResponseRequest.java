/*
 * Jackson-mapped reply to a request; accept carries the answer as text.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseRequest extends BaseServerEntity {
    /**
     * yes or no
     * 接受， 不接受
     */
    public String accept;
}
