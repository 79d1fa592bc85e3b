/*
 * Describes an advert image with its id, a full source address and a thumbnail, each with a width
 * and height kept as strings; it is Serializable, like the AdvertMessage that holds it.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvertPhoto implements Serializable{
    public String id;
    public String src;
    public String thumb;
    public String srcW;
    public String srcH;
    public String thumbW;
    public String thumbH;
}
