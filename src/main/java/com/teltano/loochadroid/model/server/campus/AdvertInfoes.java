/*
 * Serializable holder pairing a long time value with a list of AdvertInfo entries; when absent,
 * time stays 0 and the list stays null.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvertInfoes implements Serializable{
    public long time;
    public List<AdvertInfo> infos;
}
