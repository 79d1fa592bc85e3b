/*
 * Server entity for one history entry, linking a room id, a time, a url and a user. Unknown JSON
 * keys are ignored.
 */
package com.teltano.loochadroid.live.model.server;

import com.teltano.loochadroid.model.server.BaseServerEntity;
import com.teltano.loochadroid.model.server.campus.UserInfo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoHis extends BaseServerEntity{
    public Long roomId;
    public Long time;
    public String url;
    public UserInfo user;
}
