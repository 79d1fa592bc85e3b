/*
 * Collection wrapper around a private list of review entries.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityReviewInfos extends CollectionBase<ActivityReviewInfo> {
    private static final long serialVersionUID = -3688680739435160317L;
    private List<ActivityReviewInfo> infos;

    /**
     * Returns a fresh ArrayList copy on each call, empty when infos is null, so the held list
     * cannot be changed through it.
     */
    @Override
    public List<ActivityReviewInfo> getList() {
        ArrayList<ActivityReviewInfo> list = new ArrayList<>();
        if(infos != null) {
            list.addAll(infos);
        }
        return list;
    }
}
