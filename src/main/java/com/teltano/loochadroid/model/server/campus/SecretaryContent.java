/*
 * Message entity holding a list of MContent parts, a numeric id and a time value, all read from
 * JSON.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.ServerEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SecretaryContent implements ServerEntity<String> {

    public List<MContent> contents;

    public long id;

    public long time;

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    @Override
    public String getDisabled() {
        return String.valueOf(false);
    }
}
