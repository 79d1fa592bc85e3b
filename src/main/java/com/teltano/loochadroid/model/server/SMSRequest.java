/*
 * Jackson-mapped SMS request carrying a target, a type, text, an alias and MContent parts.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SMSRequest {
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_USER = 1;
    public String mobile;
    /**
     * Holds TYPE_MOBILE (0) or TYPE_USER (1).
     */
    public int type;
    public String string;
    public String alias;
    public List<MContent> mContents;
}
