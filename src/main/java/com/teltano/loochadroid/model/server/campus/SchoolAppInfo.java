/*
 * One entry of SchoolInfo.links: a name, a logo and a link read from JSON.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SchoolAppInfo implements Serializable {
	public String name;
	public String logo;
	public String link;
}
