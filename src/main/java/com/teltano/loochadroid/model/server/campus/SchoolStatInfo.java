/*
 * Per-school statistics read from JSON, with every count kept as a string; the group id serves as
 * the entity id.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.ServerEntity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SchoolStatInfo implements ServerEntity<String>, Serializable {

	public String group_id;

	public String school_name;

	public String province_name;

	public String student_count;

	/**
	 * 说说总数
	 */
	public String message_count;

	/**
	 * Never disabled: this always returns the string "false".
	 */
	@Override
	public String getDisabled() {
		return String.valueOf(false);
	}

	@Override
	public String getId() {
		return group_id;
	}
}
