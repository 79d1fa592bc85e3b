/*
 * Jackson-mapped collection of Relation entries with a total count.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Relations extends CollectionBase<Relation> {

    public List<Relation> relations;

    public int count;

    /**
     * Returns the list exactly as mapped, so it is null when the JSON has no relations.
     */
    public List<Relation> getList() {
        return relations;
    }
}
