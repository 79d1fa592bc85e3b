/*
 * Jackson-bound response envelope for campus user requests, with one public field per top-level
 * JSON key, and it extends BaseServerResponse. Jackson 1.x fills a field only when a key with
 * exactly the same name is present. Fields whose key is absent stay null, so callers should read
 * only the field their request fills and null-check the rest.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.AuthUserInfos;
import com.teltano.loochadroid.model.server.campus.CompeteUsers;
import com.teltano.loochadroid.model.server.campus.ComplainTypes;
import com.teltano.loochadroid.model.server.campus.GameRanks;
import com.teltano.loochadroid.model.server.campus.LoginOrderUsers;
import com.teltano.loochadroid.model.server.campus.MessageRanks;
import com.teltano.loochadroid.model.server.campus.RecommendStudents;
import com.teltano.loochadroid.model.server.campus.SpaceInfo;
import com.teltano.loochadroid.model.server.campus.Student;
import com.teltano.loochadroid.model.server.campus.StudentRealtimeInfo;
import com.teltano.loochadroid.model.server.campus.UserInfoes;
import com.teltano.loochadroid.model.server.campus.UserRanks;
import com.teltano.loochadroid.model.server.campus.UserSettingInfo;
import com.teltano.loochadroid.model.server.campus.UserVoteInfoes;
import com.teltano.loochadroid.model.server.campus.Visitors;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown top-level keys are skipped rather than failing, so the server can add keys without
 * breaking parsing here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseCampusUser extends BaseServerResponse {
    /**
     * If the base type is Serializable, this pins the stream version, and changing it makes
     * instances written under the old value unreadable.
     */
    public static final long serialVersionUID = -5023670434631731369L;

    public ComplainTypes complainTypes;
    public UserInfoes users;
    public UserRanks userranks;
    public CompeteUsers competeUsers;
    public AuthUserInfos authUserInfos ;
    public UserSettingInfo userSettingInfo ;
    public LoginOrderUsers loginOrderUsers ;
    public RecommendUsers recommendUsers;
    public TelecomInfo telecomInfo;
    public Student   student;
    public PointDouble pointDouble ;
    public RecommendStudents recommends ;

    public GameRanks gameRanks;
    public Visitors visitors ;
    public MessageRanks messageRanks;
    public SpaceInfo spaceInfo;
    public UserVoteInfoes userVoteInfoes;
    /**
     * A plain string, unlike its neighbours, so a bare id value in the JSON binds here directly.
     */
    public String id;
    public StudentRealtimeInfo studentRealtimeInfo;
}
