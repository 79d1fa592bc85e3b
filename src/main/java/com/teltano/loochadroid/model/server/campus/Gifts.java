/*
 * A page of gifts; index is an Integer, so it stays null when the JSON leaves it out.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Gifts implements Serializable {
    public List<Gift> gifts;
    public String all;
    public Integer index;
}
