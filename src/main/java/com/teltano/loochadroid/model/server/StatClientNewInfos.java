/*
 * Serializable JSON holder for a list of ClientFuncNewInfo entries.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 客户端各入口更新列表
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class StatClientNewInfos implements Serializable{
	
	private static final long serialVersionUID = -7441285894919937415L;
	
	/**
	 * Starts as an empty ArrayList, so the field is not null when the JSON has no list key.
	 */
	public List<ClientFuncNewInfo> list = new ArrayList<ClientFuncNewInfo>();

}
