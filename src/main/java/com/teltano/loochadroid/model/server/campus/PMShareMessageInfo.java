/*
 * Describes a shared message, with its message, space and news_flag fields as strings, and parses
 * it from JSON through the BaseContent hook.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseContent;
import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PMShareMessageInfo extends BaseContent {
    public String message_id;
    public String message_type;

    public String space_owner_id;
    public String space_type;
    public String news_flag;//资讯类型

    @Override
    public BaseContent parseObjectData(String text) {
        PMShareMessageInfo pmShareMessageInfo = null;
        try {
            pmShareMessageInfo = JsonUtil.getObject(text, PMShareMessageInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pmShareMessageInfo;
    }
}
