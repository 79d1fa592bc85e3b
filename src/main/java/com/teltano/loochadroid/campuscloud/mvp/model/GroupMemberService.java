/*
 * An entity processor contract for group members: a sync by version string, paged fetches by group
 * with version, last and limit, removal of a member list, and a local Cursor query.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.database.Cursor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.GMember;
import com.teltano.loochadroid.model.server.GMembers;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;
import java.util.List;

public interface GroupMemberService<E extends ServerEntity> extends EntityProcessor<E> {

	int syncGroupMembers(String versionString,String groupId) throws HttpRequestStatusException, HttpException, ConnectException;

	GMembers fetchMembers(String groupID, String version, String last, int limit) throws HttpRequestStatusException, HttpException, ConnectException;

	int loadMessages(String groupId, String version, String last, int limit) throws HttpRequestStatusException, HttpException, ConnectException;

	Integer removeMembers(List<GMember> list);

	/**
	 * The only call here that returns a Cursor; the caller owns it and closes it.
	 */
	Cursor queryMembers(String groupID, String onlyMember);
}
