/*
 * Serializable device online record from JSON, with type compared against ONLINE (1), OFF_LINE (2)
 * or OFF_LINE_EXCEPTION (3).
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WifiOnline implements Serializable {
    public String id;
    public String device;
    public String code;
    public int type;
    public static final int ONLINE = 1;
    public static final int OFF_LINE = 2;
    public static final int OFF_LINE_EXCEPTION = 3;

    public String brasIp;
    public String wanIp;
    public String time;
}
