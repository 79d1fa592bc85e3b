/*
 * Maps one page of orders from JSON: the order list, an all string and an index, each null when
 * absent.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Orders implements Serializable {

    public ArrayList<Order> orders;
    public String all;
    public Integer index;

}
