/*
 * Collection of Visitor entries; getList returns the list field itself, which starts as an empty
 * ArrayList, so callers see and change the same list.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginOrderUsers extends CollectionBase<Visitor> {
    private static final long serialVersionUID = -2638992104430106955L;
    public List<Visitor> list = new ArrayList<Visitor>();

    @Override
    public List<Visitor> getList() {
        return list;
    }
}
