/*
 * Generic base for server replies read from JSON, holding a status string, the raw response text
 * and a credit count. getServerEntity and getEntityList return null here.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.response.EntityResponse;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class BaseServerResponse<E extends ServerEntity> implements EntityResponse<E>, Serializable{
	
	private static final long serialVersionUID = -8497989972515014345L;
	/**
	 * Private with a public setter, so Jackson fills it through setStatus, and reads go through
	 * getStatus.
	 */
	private String status = null;
	public String response = null;
	public UserCreditCount creditCount;

	@Override
	public E getServerEntity(){
		return null;
	}
	
	public List<E> getEntityList() {
		return null;
	}

	@Override
	public String getStatus() {
		// Reading the status has side effects. It passes whether the status equals "997" to
		// HttpRequests.setNetworkAvailable, and when that call returns true and response is
		// non-empty, it stores the response text through PreferenceUtil.saveResponse. Each call to
		// getStatus repeats both steps.
		if(HttpRequests.setNetworkAvailable(String.valueOf(997).equals(this.status)) && !StringUtil.isEmpty(response)){
			PreferenceUtil.saveResponse(this.response, 0, 1);
		}
		return this.status;
	}
	
	public void setStatus(final String status) {
		this.status = status;
	}
}
