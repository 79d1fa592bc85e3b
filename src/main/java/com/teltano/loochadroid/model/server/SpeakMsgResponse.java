/*
 * Response holder whose three nested objects are filled from the JSON reply; unknown keys are
 * ignored and any object the reply omits stays null.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.AdvertInfoes;
import com.teltano.loochadroid.model.server.campus.ClassifyInfo;
import com.teltano.loochadroid.model.server.campus.MmSchoolHome;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 我要说响应数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpeakMsgResponse extends BaseServerResponse{
	public ClassifyInfo classifyInfo;
	public MmSchoolHome mmSchoolHome;
	public AdvertInfoes advertInfoes;
}
