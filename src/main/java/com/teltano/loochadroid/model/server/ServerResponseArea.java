/*
 * Jackson-mapped region response that extends BaseServerResponse with optional lists of provinces,
 * cities, schools, school statistics and departments.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.CampusDepartments;
import com.teltano.loochadroid.model.server.campus.Citys;
import com.teltano.loochadroid.model.server.campus.Provinces;
import com.teltano.loochadroid.model.server.campus.SchoolStatList;
import com.teltano.loochadroid.model.server.campus.Schools;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseArea extends BaseServerResponse {

	/**
	 * 省份，城市，学校 地域服务
	 */
	private static final long serialVersionUID = 7674846935923651216L;

	/**
	 * Each of these fields is null unless its key is in the JSON.
	 */
	public Provinces provinces;
	public Citys citys;
	public Schools schools;
	public SchoolStatList ssList;
	public CampusDepartments campusDepartments;

}
