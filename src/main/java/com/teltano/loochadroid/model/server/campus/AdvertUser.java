/*
 * Holds one user entry from an advert response; Jackson fills the public fields from JSON by name
 * and skips unknown keys.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvertUser implements Serializable {
	public String userId;
	public String name;
	public String avatar;
	public String address;
	public String desc;
	public String num; // 当前已参加人数
    public String redirect;
}
