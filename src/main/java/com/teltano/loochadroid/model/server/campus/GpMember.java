/*
 * Serializable member record with name, user id, avatar, an int gender and anonymous and disabled
 * flags; it holds no logic.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GpMember implements Serializable {
    public String name;
    public String userId;
    public boolean anonymous;
    public String avatar;
    public int gender;
    public boolean disabled;
}
