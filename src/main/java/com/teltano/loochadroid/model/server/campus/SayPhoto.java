/*
 * One picture of a post, read from JSON: an id, a source, and a width and height kept as strings.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SayPhoto implements Serializable{

	public String id;
	public String src;
	public String srcW;
	public String srcH;

}
