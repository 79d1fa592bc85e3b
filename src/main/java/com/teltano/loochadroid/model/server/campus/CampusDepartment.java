/*
 * One department row keyed through BaseServerEntity, with its school id and both timestamps held
 * as strings.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CampusDepartment extends BaseServerEntity {

	public String name;
	public String school_id;
	public String time;
	public String update_time;

}
