/*
 * Theme response envelope in which the themes and themeTags keys fill ThemeList and ThemeTagList
 * values, and anything else in the JSON is ignored.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.ThemeList;
import com.teltano.loochadroid.model.server.campus.ThemeTagList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseTheme extends BaseServerResponse{

    private static final long serialVersionUID = -3155124492712735323L;

    public ThemeList themes;
    public ThemeTagList themeTags;
}
