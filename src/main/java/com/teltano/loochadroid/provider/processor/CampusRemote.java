package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.GroupRecommends;
import java.net.ConnectException;

/**
 * Server calls of the campus features. Each can fail with a connection, HTTP or server-status
 * error.
 */
public interface CampusRemote {

	GroupRecommends fetchGroupRecommends(int index) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Reads back the settings that updateUserSetting uploads, under the same numbers.
	 */
	void syncUserSettings() throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Uploads one of the user's settings: type is the setting's number (the keys that
	 * syncUserSettings reads back: 1 buzzing alert, 3 sound, 4 contacts, 5 personal notices, 6 accost,
	 * 7 vibrate, 8 shake, 10 chat room stick list, 13 personal chat stick list, 15 wallet password set,
	 * ...), value its new value ("1"/"0" or a comma-joined id list).
	 */
	void updateUserSetting(int type, String value) throws HttpRequestStatusException, HttpException, ConnectException;

	void setGroupType(String groupId, int groupType) throws HttpRequestStatusException, HttpException, ConnectException;

	void checkClientVersion() throws ConnectException, HttpException, HttpRequestStatusException;
}
