/*
 * One city row keyed through BaseServerEntity, linked to its province by province_id, with its
 * creation and update times held as strings.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class City extends BaseServerEntity {

	public static final long serialVersionUID = -4853914334181399359L;

	public City() {
	}

	public String name;

	public String time;

	public String province_id;// 所属省

	public String update_time;
}
