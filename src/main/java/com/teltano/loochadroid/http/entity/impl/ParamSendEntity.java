/*
 * Holds a plain name/value parameter. Unlike the file and JSON entities, it keeps the body string
 * unchanged instead of wrapping it in a ContentBody.
 */
package com.teltano.loochadroid.http.entity.impl;

import com.teltano.loochadroid.http.entity.ParamEntity;

public class ParamSendEntity implements ParamEntity {

	private String paraName;
	private String contenBody;

	@Override
	public String getContenBody() {
		return contenBody;
	}

	@Override
	public String getParaName() {
		return paraName;
	}

	@Override
	public void setContenBody(String body) {
		contenBody = body;
	}

	@Override
	public void setParaName(String paramteName) {
		paraName = paramteName;
	}

}
