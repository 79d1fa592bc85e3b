/*
 * Holds one news image in three variants, md_, img_ and sm_, each as a width, height and image
 * string taken unchanged from JSON.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsImage implements Serializable{
	
	public String md_w;
	public String md_h;
	public String md_img;
	public String img_w;
	public String img_h;
	public String img;
	public String sm_w;
	public String sm_h;
	public String sm_img;

}
