/*
 * Paged list of ComplaintInfo. getList returns the list Vector itself, which starts empty, so
 * edits made through it show in the collection.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ComplaintInfoObj extends CollectionBase<ComplaintInfo>{
    public List<ComplaintInfo> list = new Vector<ComplaintInfo>();

    @Override
    public List<ComplaintInfo> getList() {
        return this.list;
    }
}
