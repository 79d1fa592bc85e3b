/*
 * Adapts a list of PhotoInfo for CollectionBase.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 照片列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PhotoInfos extends CollectionBase<PhotoInfo> {

	private static final long serialVersionUID = 2022720047145361079L;

    public List<PhotoInfo> infos = new ArrayList<PhotoInfo>();

    @Override
    public List<PhotoInfo> getList() {
        return infos;
    }

}
