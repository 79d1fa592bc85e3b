/*
 * Jackson-mapped judge profile with numeric avatar and picture ids, plus school, description and
 * counts kept as strings.
 */
package com.teltano.loochadroid.model.server.campus;

import android.text.TextUtils;

import com.teltano.loochadroid.model.server.ServerEntity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityJudgeInfo implements ServerEntity<String>, Serializable {
    private static final long serialVersionUID = -1767529839930801674L;

    public String userId;
    public String name;
    public long avatarId;
    public String avatar;
    public long picId;
    public String desc;
    public String number;
    public String time;
    public String job;
    public String school;
    public String stuCount;
    public String giftCount;
    private String disabled;
    public String id;

    @Override
    public String getId() {
        return id;
    }

    /**
     * A null or empty disabled value is reported as "false" via String.valueOf(false), so callers
     * always get a non-null string; any other value is passed through unchanged.
     */
    @Override
    public String getDisabled() {
        if(TextUtils.isEmpty(disabled)) {
            return String.valueOf(false);
        } else {
            return disabled;
        }
    }

}
