/*
 * Collection of StationApplyInfo entries, exposed both as a public field and through getList.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StationApplyListObj extends CollectionBase<StationApplyInfo> {
    public List<StationApplyInfo> list = new Vector<StationApplyInfo>();

    /**
     * Returns the field itself, so callers' changes show up in this object.
     */
    @Override
    public List<StationApplyInfo> getList() {
        return list;
    }
}
