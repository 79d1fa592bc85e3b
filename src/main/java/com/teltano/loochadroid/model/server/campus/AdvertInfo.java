/*
 * Jackson-mapped advert entry with a reference id, display text, images, redirect target, a user
 * list and a long remaining time.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvertInfo extends BaseServerEntity{

    public int type;
    public String refId;
    public String name;
    public String desc;
    public String icon;
    public String background;
    public String redirect;

    public List<AdvertUser> users;

    public long remainTime;
}
