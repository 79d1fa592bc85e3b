/*
 * UserEntity extended with activity id, time, vote count and record id for one participant, all
 * kept as strings.
 */
package com.teltano.loochadroid.model.server.campus;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityUserEntity extends UserEntity {
	public String activity_id;
	public String time;
	public String vote_count;
	public String activity_record_id;

}
