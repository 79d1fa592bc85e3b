/*
 * Paged list of ActivityNewInfo entries plus an Integer-to-Integer map; the list starts empty, but
 * JSON can replace it.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityNewInfoes extends CollectionBase<ActivityNewInfo>{

    private static final long serialVersionUID = 3519436095334907573L;

    public List<ActivityNewInfo> infoes = new ArrayList<ActivityNewInfo>();
    public Map<Integer,Integer> map;

    /**
     * Returns getIndex from the base class, so getBefore and getIndex always report the same
     * value.
     */
    @Override
    public String getBefore() {
        return getIndex();
    }

    @Override
    public List<ActivityNewInfo> getList() {
        return infoes;
    }
}
