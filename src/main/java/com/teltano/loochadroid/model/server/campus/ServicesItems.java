/*
 * Services list and advert list with a time value; the constructor creates both lists, so they are
 * empty, not null, when the JSON omits them.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServicesItems implements Serializable{
    public List<ServicesItem> list;
    public List<ServicesItem> advertList;
    public Long time;

    public ServicesItems() {
        list = new Vector<ServicesItem>();
        advertList = new Vector<ServicesItem>();
    }
}
