/*
 * Paged list of CompeteInfo. getList returns the infos Vector directly, which starts empty, so
 * callers share one list.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CompeteArea extends CollectionBase<CompeteInfo> {
    public List<CompeteInfo> infos = new Vector<CompeteInfo>();

    @Override
    public List<CompeteInfo> getList() {
        return infos;
    }
}
