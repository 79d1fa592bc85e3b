/*
 * Collection of GroupOwnTag whose paging values are fixed: getIndex always returns "0" and
 * getLimit always "500", whatever the list holds, and getList returns the private list itself.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupOwnTags extends CollectionBase<GroupOwnTag> {

    private List<GroupOwnTag> list = new ArrayList<GroupOwnTag>();

    @Override
    public String getIndex() {
        return "0";
    }

    @Override
    public String getLimit() {
        return String.valueOf(500);
    }

    public List<GroupOwnTag> getList() {
        return list;
    }
}
