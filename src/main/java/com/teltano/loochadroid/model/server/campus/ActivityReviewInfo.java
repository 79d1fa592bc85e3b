/*
 * Jackson-mapped review entry from one user about an activity; getId uses userId, so two reviews
 * by the same user share an id, and getDisabled always returns "false".
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.ServerEntity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityReviewInfo implements ServerEntity<String>, Serializable {
    private static final long serialVersionUID = -1767529839930801674L;

    public String userId;
    public String name;
    public String gender;
    public String areaName;
    public String avatar;
    public String message;
    public String activityId;

    @Override
    public String getId() {
        return userId;
    }

    @Override
    public String getDisabled() {
        return String.valueOf(false);
    }

}
