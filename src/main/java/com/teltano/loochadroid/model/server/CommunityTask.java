/*
 * Task attached to a community message, with applicants, attachments, counts and state codes.
 * There are three code sets: overall task outcome (TASK_*), task state (STATE_TASK_*) and the
 * viewer's personalState. TASK_* and STATE_TASK_* share -1 and 0, and both use 2 for the
 * applicant-selected stage, but they differ at 1, which means delete in one set and give up in the
 * other. getId returns taskId, not the id field.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.UserEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 自定义消息任务对象
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CommunityTask extends UserEntity{
    public static final int TYPE_COMMUNITY = 1;
    public static final int TYPE_PUBLISH = 2;
    public static final int TYPE_ACCEPT = 3;


    public static final int TASK_CREATE=-1;//任务创建成功，但是还没有人申请
    public static final int TASK_COMPLETE=0;//任务完成
    public static final int TASK_DELETE=1;//任务删除成功
    public static final int TASK_DELIVER=2;//已选择完成任务人员。

    public static final int STATE_TASK_CREATE=-1;//任务创建成功，但是还没有人申请
    public static final int STATE_TASK_COMPLETE=0;//任务完成
    public static final int STATE_TASK_GIVEUP=1;//放弃任务
    public static final int STATE_TASK_SELECT_APPLYER=2;//已选择完成任务人员

    public static final int PERSONAL_STATE_TASK_SUCCESS=0;//任务发布者选择任务完成人员，该人员任务完成，
    public static final int PERSONAL_STATE_TASK_APPLY=1;//任务申请者申请成功，但任务未完成
    public static final int PERSONAL_STATE_TASK_ASSIGN=2;//任务申请未通过
    public static final int PERSONAL_STATE_TASK_CANCEL_APPLY=3;//取消申请
    public static final int PERSONAL_STATE_TASK_PUBLISHER=4;//自己发布的任务
    public static final int PERSONAL_STATE_TASK_UNAPPLY=-1;//非任务申请者


    /**
     * Separate from taskId, and getId does not read this field.
     */
    public  String id;
    @Deprecated
    public int type;
    public Long time;
    public List<Long> otherUserIds;
    public List<UserEntity> applyUserIds;
    public List<com.teltano.loochadroid.model.server.MAttach> attaches;
    public String name;
    public String avatar;
    public String communityId;
    /**
     * These counts are boxed, so JSON keys that are absent stay null. Check for null before
     * unboxing them.
     */
    public Integer choiceNum;
    public Integer state;
    public String taskId;
    public Integer count;
    public Integer applyNum;
    public String messageId;
    public String schoolName;
    public Integer personalState;
    public Integer everyPrice;

    /**
     * getDisabled is true only when this equals TASK_DELETE (1); for example, 0 gives "false".
     */
    private int disabled=0;
    @Override
    public String getId() {
        return this.taskId;
    }

    @Override
    public String getDisabled() {
        boolean flag = TASK_DELETE==disabled;
        return String.valueOf(flag);
    }
}
