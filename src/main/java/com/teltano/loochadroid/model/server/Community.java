/*
 * Group subtype that carries codes for join policy, message receiving, member promotion and
 * verification. It also holds fields for a verification question, privilege, QR code, receive
 * setting and task counts.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Community extends Group {
    /**
     * TYPE_FORBID_JOIN and TYPE_ALLOW_CREATE_CIRCLE share the value 2. A stored 2 cannot be told
     * apart without knowing which setting it came from.
     */
    public static final int TYPE_ALLOW_JOIN = 0;
    public static final int TYPE_FORBID_JOIN = 2;
    public static final int TYPE_ALLOW_CREATE_CIRCLE = 2;
    public static final int TYPE_FORBID_CREATE_CIRCLE = 3;

    public static final int COMMUNITY_TYPE_SELF = 0;
    public static final int COMMUNITY_TYPE_SCHOOL = 1;

    public static final int MSG_NO_ACCEPT=0;//不接收消息
    public static final int MSG_ACCEPT_NOTIFY=1;//接收消息，需要通知
    public static final int MSG_ACCEPT_NO_NOTIFY=2;//接收消息，不需要通知

    public static final int STATE_CIRCLE_NORMAL_USER = 0;//普通用户
    public static final int STATE_CIRCLE_WAIT_VERIFY = 1;//圈主或管理员将用户提升为圈主或管理员，并没有审核，等待该用户审核
    public static final int STATE_CIRCLE_VERIFY_PASS = 2;//普通用户被提升为圈主或管理员
    public static final int STATE_CIRCLE_VERIFY_REFUSE = 3;//圈主或管理员将用户提升为圈主或管理员，该用户被拒绝，降级为普通用户

    public static final int STATE_VERIFY_ACCEPT = 0;//通过
    public static final int STATE_VERIFY_UNDO = 1;//待审核
    public static final int STATE_VERIFY_REFUSE = 2;//拒绝

    public String verifyQuestion;
    /**
     * Integer rather than int, so a JSON key that is missing stays null instead of becoming 0.
     */
    public Integer privilege;
    public String qrcode;
    public Integer receiveMsg;

    public String finishTask;
    public String allTask;

}
