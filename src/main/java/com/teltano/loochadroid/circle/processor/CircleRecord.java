package com.teltano.loochadroid.circle.processor;

import com.teltano.loochadroid.circle.api.CircleUrls;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;

import java.net.ConnectException;

/**
 * Requests about circles from outside the circle screens: what a scanned circle QR code stands
 * for, and a request sent to a circle for another user.
 */
public class CircleRecord {

	/** The plain text (the circle's address) that a circle QR code stands for. */
	public String resolveQrCode(String qrcode) throws ConnectException, HttpException, HttpRequestStatusException {
		BaseServerResponse response = NewBaseProcessor.queryFromCloud(CommunityProcessor.params(), CircleUrls.COMMUNITY_QRCODE,
				CommunityProcessor.query("qrcode", qrcode), BaseServerResponse.class);
		// Null when the server gave no response. Otherwise the response text is returned as it
		// came.
		return response == null ? null : response.response;
	}

	/**
	 * Sends a request of the given type to a circle about a user (an invitation or a join), with
	 * an optional message.
	 */
	public void sendCommunityRequest(String otherUserId, String communityId, String type, String message)
			throws ConnectException, HttpException, HttpRequestStatusException {
		// query() leaves a null message out of the request, so the message is optional. type is
		// sent as given.
		NewBaseProcessor.postToCloud(CommunityProcessor.params("community_id", communityId), CircleUrls.COMMUNITY_REQUEST,
				CommunityProcessor.query("other_user_id", otherUserId, "type", type, "message", message), BaseServerResponse.class);
	}
}
