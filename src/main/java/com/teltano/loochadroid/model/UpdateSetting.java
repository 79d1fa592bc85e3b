/*
 * Carries four server update timestamps, for emoji, official, splash page and theme tag data, read
 * from JSON with unknown keys ignored.
 */
package com.teltano.loochadroid.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateSetting implements Serializable{
    public long emojiUpdateTime;
    public long officialUpdateTime;
    public long splashPageUpdateTime;
    public long themeTagUpdateTime;
}
