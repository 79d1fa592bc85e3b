/*
 * A recommended group card with display text, image size strings, score and type, identified by
 * groupId.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupRecommend extends BaseServerEntity {
    public String name;
    public String image;
    public String message;
    public String desc;
    public String width;
    public String height;
    public int score;
    public Long groupId;
    public String logo;
    public int type;
    public String mCount;

    @Override
    public String getId() {
        return String.valueOf(groupId);
    }
}
