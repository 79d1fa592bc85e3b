/*
 * Collection wrapper around a private list of judge profiles.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityJudgeInfos extends CollectionBase<ActivityJudgeInfo> {
    private static final long serialVersionUID = -3688680739435160317L;
    private List<ActivityJudgeInfo> infos;

    /**
     * Returns a fresh ArrayList copy on each call, empty when infos is null, so the held list
     * cannot be changed through it.
     */
    @Override
    public List<ActivityJudgeInfo> getList() {
        ArrayList<ActivityJudgeInfo> list = new ArrayList<>();
        if (infos != null) {
            list.addAll(infos);
        }
        return list;
    }
}
