/*
 * Pairs a chat group's ownerId with a join time; both are longs that read 0 when absent from the
 * JSON.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMemberId implements Serializable {

	private static final long serialVersionUID = 3337395257650559651L;

	public ChatMemberId() {
	}

	/** ownerId: 所在组的Id time: 成员加入的时间 */
	public long ownerId;
	public long time;

}
