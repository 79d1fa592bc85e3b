/*
 * Holds an avatar reference with its uri, sub_uri and user id. parseObjectData rebuilds an
 * AvatarPicture from JSON text through JsonUtil, which gives the inherited clone its copy. A parse
 * failure is printed and yields null.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AvatarPicture extends BaseContent {
    public String uri;
    public String sub_uri;
    public String user_id;

    @Override
    public BaseContent parseObjectData(String content) {
        AvatarPicture avatar = null;
        try {
            avatar = JsonUtil.getObject(content, AvatarPicture.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avatar;
    }
}
