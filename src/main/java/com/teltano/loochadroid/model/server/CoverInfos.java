/*
 * Jackson-mapped page of CoverInfo entries; getList hands CollectionBase the deserialized
 * coverInfos list as is, null when the JSON has none.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CoverInfos  extends CollectionBase<CoverInfo> {

    List<CoverInfo> coverInfos;

    @Override
    public List<CoverInfo> getList() {
        return coverInfos;
    }
}
