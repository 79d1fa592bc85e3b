/*
 * Collection wrapper around a private list of judge comments.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityJudgeComments extends CollectionBase<ActivityJudgeComment> {
    private static final long serialVersionUID = -3688680739435160317L;
    private List<ActivityJudgeComment> comments;

    /**
     * Builds a new ArrayList with the same elements on each call, empty when comments is null, so
     * changing the result leaves the held list untouched.
     */
    @Override
    public List<ActivityJudgeComment> getList() {
        ArrayList<ActivityJudgeComment> list = new ArrayList<>();
        if(comments != null) {
            list.addAll(comments);
        }
        return list;
    }
}
