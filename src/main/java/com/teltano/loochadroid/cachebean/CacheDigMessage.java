/*
 * Builds a cache-side copy of a server credit message: the two credit strings are copied, each
 * SpaceMessage becomes a CacheSpaceMessage through parserElement, and news keeps the same list
 * object.
 */
package com.teltano.loochadroid.cachebean;

import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.UserCreditMessage;
import com.teltano.loochadroid.model.server.campus.News;

import java.util.ArrayList;
import java.util.List;

public class CacheDigMessage {
	public String all_credit;
	public String now_credit;
	public List<CacheSpaceMessage> messages;
	public List<News> news;

	public CacheDigMessage(UserCreditMessage message) {
		this.all_credit = message.all_credit;
		this.now_credit = message.now_credit;
		// Left null when the source has no list, so callers must tell null apart from empty.
		if (message.messages != null) {
			messages = new ArrayList<CacheSpaceMessage>();
			for (SpaceMessage spaceMessage : message.messages) {
				CacheSpaceMessage cacheMsg = new CacheSpaceMessage();
				cacheMsg.parserElement(spaceMessage);
				messages.add(cacheMsg);
			}
		}
		if (message.news != null) {
			this.news = message.news;
		}
	}

}
