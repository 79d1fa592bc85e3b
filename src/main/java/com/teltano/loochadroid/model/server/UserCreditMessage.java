/*
 * UserCredit that also carries space messages and news, and exposes the messages through
 * QueryCollection with no paging.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.News;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCreditMessage extends UserCredit  implements QueryCollection<SpaceMessage>{
	/**
	 * Starts as an empty Vector, so getList has a list even when the JSON lacks a messages key.
	 */
	public List<SpaceMessage> messages = new Vector<SpaceMessage>();
	public List<News> news;

	@Override
	public String getAfter() {
		return null;
	}

	@Override
	public String getAll() {
		// Always reports "true"; before and after are always null, and the setters discard their
		// input.
		return String.valueOf(true);
	}

	@Override
	public String getBefore() {
		return null;
	}

	@Override
	public List<SpaceMessage> getList() {
		return messages;
	}

	@Override
	public void setAfter(String after) {
	}

	@Override
	public void setAll(String all) {
	}

	@Override
	public void setBefore(String before) {
	}
}
