/*
 * Jackson-mapped, serializable general response whose fields each hold one optional payload. These
 * include friends, students, settings, version, private messages, user entity, verify code, invite
 * records, covers and sync files. Any one response fills only the fields its JSON carries.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.Students;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.model.VersionBean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponse extends BaseServerResponse implements Serializable {

    /**
     * When instances are serialized, this fixed id must stay the same for earlier serialized data
     * to load again.
     */
    public static final long serialVersionUID = -7193510560339958305L;
    public Friend friend;
    public Students students;
    public Friends friends;
    public UserActive userActive;
    public SysSettingInfo sysSettingInfo;
    public UpdateSettingInfo updateSettingInfo;
    public GuidePages pages;
    public FriendStatus friendStatus;
    /** The newest version of the app (the update check). */
    public VersionBean version;

    public PersonalMessage personalMessage;
    /**
     * Null unless the JSON includes pmessages.
     */
    public PMessages pmessages = null;

    public UserEntity userEntity;
    public VerifyCode verifyCode;

    public InviteRecords inviteRecords;
    public RecordIDList recordidlist;
    /**
     * 封面
     */
    public CoverInfos covers;
    /**
     * 封面信息
     */
    public CoverInfo cover;

    /**
     * 同步服务 ：存储，同步 系统设置数据 ： 同步 数据
     */
    public SyncFile syncfile;
    public SyncFiles syncfiles;

    /**
     * Jackson calls this no-argument constructor before it fills whichever fields the JSON
     * contains, so fields that are absent keep these null values.
     */
    public ServerResponse() {
        friend = null;
        friends = null;
        covers = null;
        syncfile = null;
        syncfiles = null;
        recordidlist = null;
    }
}
