/*
 * Wraps a page of News items for CollectionBase, keeping them in a Vector that Jackson fills.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsWrap extends CollectionBase<News> implements Serializable {
	private static final long serialVersionUID = 1484810444672974119L;
    public List<News> news = new Vector<News>();

    /**
     * Returns a new ArrayList copy, which is empty when news is null or empty, so callers may
     * change it without touching news.
     */
    public List<News> getList() {
        List<News> list = new ArrayList<News>();
        if (news != null && !news.isEmpty()) {
            list.addAll(news);
        }
        return list;
    }

}
