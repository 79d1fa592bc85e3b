/*
 * Jackson-mapped money and count figures. Because both are primitive ints, a key absent from the
 * JSON reads as 0, not null.
 */
package com.teltano.loochadroid.live.model.server;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnchorSalary implements Serializable {
    public int money;
    public int count;
}
