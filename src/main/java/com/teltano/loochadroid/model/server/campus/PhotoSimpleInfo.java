/*
 * A BaseServerEntity that adds only the photo's src string, read from JSON.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PhotoSimpleInfo extends BaseServerEntity {
    public String src;
}
