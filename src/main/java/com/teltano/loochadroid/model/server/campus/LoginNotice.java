/*
 * A notice about a user entity with a type code, a distance string and x and y strings.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginNotice implements Serializable {
    private static final long serialVersionUID = -1544555585439830877L;
    //1.登录提醒，2，距离提醒，3，两者都有
    public static final int TYPE_DISTANCE = 2;
    public static final int TYPE_LOGIN = 1;
    /**
     * 3 is TYPE_LOGIN OR TYPE_DISTANCE (1 | 2).
     */
    public static final int TYPE_BOTH = 3;

    public int type;
    public UserEntity entity;
    public String distance;
    public String x;
    public String y;
}
