/*
 * Jackson-mapped record of one blocked user; getId returns other_user_id, and unknown JSON fields
 * are skipped.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccostBlockUser extends BaseServerEntity {
	public String other_user_id;
	public String update_time;

	@Override
	public String getId() {
		return other_user_id;
	}
}
