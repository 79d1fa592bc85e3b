/*
 * Jackson-mapped summary of the current user's judge standing in one activity, with flags and
 * support counts kept as strings.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.ServerEntity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityJudgeState implements ServerEntity<String>, Serializable {
    private static final long serialVersionUID = 470368039509351369L;

    /**
     * Codes 0 to 3 for the verifyState text; the field is a String and must be parsed before
     * comparing, so "2" matches VERIFY_STATE_PASS.
     */
    public final static int VERIFY_STATE_UNENROLL = 0; //未报名
    public final static int VERIFY_STATE_VERIFY = 1;  //待审核
    public final static int VERIFY_STATE_PASS = 2;  //已通过
    public final static int VERIFY_STATE_REFUSE = 3;  //未通过

    public String id;//活动ID
    public String verifyState;//是否评委报名
    public String isJudger;//是否称其为评委
    public String isPlayer;//是否参赛选手
    public String isJudgeInfo;//评委面板总信息
    public String supportedCount;
    public String supportLimit;
    public String promote;//是否被推荐

    /**
     * Always returns "0" and ignores the id field, so every instance reports the same identity.
     */
    @Override
    public String getId() {
        return String.valueOf(0);
    }

    /**
     * Always reports "false", since no disabled field exists.
     */
    @Override
    public String getDisabled() {
        return String.valueOf(false);
    }

}
