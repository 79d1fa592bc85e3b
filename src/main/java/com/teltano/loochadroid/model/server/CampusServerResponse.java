/*
 * Server response envelope for campus requests, where each public field holds one optional payload
 * section. Jackson fills only the sections present in the reply and leaves the rest null. Unknown
 * keys are skipped, so callers must null-check the section they expect before reading it.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.AccostBlockUsers;
import com.teltano.loochadroid.model.server.campus.AppInfos;
import com.teltano.loochadroid.model.server.campus.CampusStudent;
import com.teltano.loochadroid.model.server.campus.HomeMenus;
import com.teltano.loochadroid.model.server.campus.SchoolInfo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CampusServerResponse extends BaseServerResponse {
    public static final long serialVersionUID = -6327665970175210240L;
    public WordMessage wordMessage;
    public UsersNearBy usersNearBy;
    public Relations relations;
    public Relation relation;
    public AccostBlockUsers accostBlockUsers;
    public SchoolInfo schoolInfo;
    public HomeMenus menus;
    public GTypes gtypes;
    public AppInfos appInfos;
    public CampusStudent campusStudent;

}
