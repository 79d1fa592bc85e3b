/*
 * A titled, linked group of HomeHtml items that is itself a server entity keyed by its long id,
 * with disabled fixed to "false".
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;
import com.teltano.loochadroid.model.server.ServerEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeHtmls extends CollectionBase<HomeHtml>
        implements ServerEntity<String>, Serializable {
    private static final long serialVersionUID = -437744938730941183L;
    public long id;
    public String title;
    public String link;
    public List<HomeHtml> htmls = new ArrayList<HomeHtml>();
    public int type;
    public long identity;

    @Override
    public String getDisabled() {
        return "false";
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    @Override
    public List<HomeHtml> getList() {
        for (HomeHtml html : htmls) {
            html.parentId = id;
        }
        return htmls;
    }
}
