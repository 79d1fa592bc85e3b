/*
 * Outgoing message request holding a type, a list of MContent parts and the receiver ids. The
 * constructor sets type to 0 and starts an empty content list; receivers starts empty at its
 * declaration.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 发送消息列表
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageSent implements Serializable {
	public static int STATUS_OK = 0;
	public static final int STATUS_ERROR = 1;
	public static final int PAIRFLAG_SENDER = 1;
	public static final int PAIRFLAG_RECEIVER = 2;

	public int type;
	public List<MContent> content;

	@Deprecated
	public String sendTime;
	@Deprecated
	public String enterpriseId;
	@Deprecated
	public String departmentId;
	@Deprecated
	public String reSendSourceId;
	public List<String> receivers = new ArrayList<String>();

	/**
	 * Appends without checking for duplicates, so adding the same id twice lists it twice.
	 */
	public void addReceiver(String id) {
		receivers.add(id);
	}
	
	public MessageSent() {
		content = new ArrayList<MContent>();
		this.type = 0;
	}

}
