/*
 * Paged list of CommunityNotice. getList returns the notices Vector itself, which starts empty and
 * is the field JSON fills.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CommunityNotices extends CollectionBase<CommunityNotice> {
    public List<CommunityNotice> notices = new Vector<CommunityNotice>();

    @Override
    public List<CommunityNotice> getList() {
        return this.notices;
    }
}
