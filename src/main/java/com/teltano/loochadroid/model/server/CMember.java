/*
 * Extends GMember with a single verifyReply string, and unknown JSON keys are ignored.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CMember extends GMember {
    public String verifyReply;
}
