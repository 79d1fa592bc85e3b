/*
 * Public profile of a store user; id is a primitive long and reads 0 when the JSON omits it.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreUser implements Serializable{
	public long id;
	public String name;
	public String avatar;
	public String gender;
	public String school;
}
