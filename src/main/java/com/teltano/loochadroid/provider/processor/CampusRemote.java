package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.GroupRecommends;
import java.net.ConnectException;

public interface CampusRemote {

	GroupRecommends fetchGroupRecommends(int index) throws ConnectException, HttpException, HttpRequestStatusException;

	void syncUserSettings() throws HttpRequestStatusException, HttpException, ConnectException;

	void sendFeedback(int type, String type_text) throws HttpRequestStatusException, HttpException, ConnectException;

	void setGroupType(String groupId, int groupType) throws HttpRequestStatusException, HttpException, ConnectException;

	void checkClientVersion() throws ConnectException, HttpException, HttpRequestStatusException;
}
