/*
 * Bundle of school and department details held as strings, including province and city ids and the
 * server ids of the school and of the class group.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SchoolData implements Serializable{

	public String school_name;
	public String school_address;
	public String school_address_province_id;
	public String school_address_city_id;
	public String school_serverId;// 学校的服务器id
	public String type;

	public String year;

	public String depart_name;
	public String depart_class_name;
	public String depart_server_id;// 学校里班级组织的服务器id
}
