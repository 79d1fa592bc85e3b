/*
 * Supplies a paged message list for a space owner, reading rows from the message-list content
 * provider and fetching pages from CampusGuideProcessor. Every query choice depends on whether a
 * publisher id was passed in: without one it filters by message type, with one it filters by
 * publisher. initUIData copies the owner, publisher and type from the launching Intent before it
 * hands over to the base class setup.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.mvp.model.CampusGuideProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WaterFallPresenterBase;
import com.teltano.loochadroid.campuscloud.mvp.view.WaterFallView2;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;

public class SpaceMessageListPresenter extends AbstractWaterfallPresenter<WaterFallView2> implements WaterFallPresenterBase<WaterFallView2> {
	private String ownerId;
	private String publisherId;
	/**
	 * Default message type, used unless the Intent carries a message_type extra.
	 */
	private int messageType = 1608;

	@Override
	protected Uri getContentUri() {
		return ProviderUris.messageListUri;
	}

	@Override
	protected String getSelection() {
		// This test must match the one in getSelectionArgs so that the three placeholders line up
		// with the three arguments.
		if (TextUtils.isEmpty(publisherId)) {
			return "_type=? AND _owner_id=? AND _message_type=?";
		} else {
			return "_type=? AND _owner_id=? AND _publisher_id=?";
		}
	}

	@Override
	protected String[] getSelectionArgs() {
		if (TextUtils.isEmpty(publisherId)) {
			return new String[] { String.valueOf(9), ownerId, String.valueOf(messageType) };
		} else {
			// With a publisher, the local filter drops the message type, but doNetDataLoadingTask
			// still sends it to the server.
			return new String[] { String.valueOf(10), ownerId, publisherId };
		}
	}
	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		if (TextUtils.isEmpty(publisherId)) {
			return ProcessorFactory.getProcessor(CampusGuideProcessor.class).loadMessages(getPageIndex(), ownerId, String.valueOf(messageType));
		} else {
			return ProcessorFactory.getProcessor(CampusGuideProcessor.class).loadPublisherMessages(getPageIndex(), ownerId, String.valueOf(messageType),
					publisherId);
		}

	}
	
	@Override
	public void initUIData() {
		Intent intent = getContext().getIntent();
		if (intent != null) {
			ownerId = intent.getStringExtra("space_owner_id");
			publisherId = intent.getStringExtra("space_publisher_id");
			if (intent.hasExtra("message_type")) {
				messageType = ConvertUtil.stringToInt(intent.getStringExtra("message_type"));
			}
		}
		super.initUIData();
	}
}
