/*
 * Serializable wrapper around the groups list of GroupRecommend cards, with no paging fields.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupRecommends implements Serializable{
    public List<GroupRecommend> groups;
}
