/*
 * One ranking row with a user entity, score, update time and user id; getId returns user_id, so
 * rows are identified per user.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GameRank extends BaseServerEntity {

    public GameUserEntity entity;
    public long update_time;
    @Deprecated
    public String type;
    public String score;
    public String user_id;

    @Override
    public String getId() {
        return user_id;
    }
}
