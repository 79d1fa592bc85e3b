/*
 * Serializable data holder for a name, address, zip code and mobile number read from JSON, with
 * unknown keys ignored.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Receipt implements Serializable{
    public long id;
    public String name;
    public String address;
    public String zipCode;
    public String mobile;
    
}
