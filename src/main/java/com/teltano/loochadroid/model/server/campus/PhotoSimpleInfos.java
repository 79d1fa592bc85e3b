/*
 * Maps a page of PhotoSimpleInfo entries, with index and sum kept as strings from JSON.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PhotoSimpleInfos implements Serializable {
    public String index;
    public String sum;
    public List<PhotoSimpleInfo> infos;
}
