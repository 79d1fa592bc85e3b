/*
 * Wraps a list of AdvertStats under the JSON key list, ignoring other keys when reading.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvertStatss{
    public List<AdvertStats> list;
}
