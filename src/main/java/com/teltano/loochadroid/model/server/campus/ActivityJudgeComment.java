/*
 * Jackson-mapped judge comment holding author details and message text; getId and getDisabled
 * return the id and disabled strings as received, so either is null when the JSON omits it.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.ServerEntity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityJudgeComment implements ServerEntity<String>, Serializable {
    private static final long serialVersionUID = -1767529839930801674L;

    public String userId;
    public String name;
    public String avatar;
    public String message;
    public String time;
    public String job;
    public String id;
    public String disabled;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisabled() {
        return disabled;
    }

}
