/*
 * Collection of HomeHtmls entries; getList returns the htmls field itself, which starts empty but
 * can be set to null by JSON.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityNewUser extends CollectionBase<HomeHtmls>{

    private static final long serialVersionUID = -8424409696713452504L;

    public List<HomeHtmls> htmls = new ArrayList<HomeHtmls>();
    
    @Override
	public List<HomeHtmls> getList() {
		return htmls;
	}
}
