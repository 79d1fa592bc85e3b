/*
 * Variant of the text editor with a fixed page id and a send button that stays disabled until the
 * text changes. It adds a title button labelled from history_mood. onActionSelected logs an
 * analytics event and opens ActCampusSignatureList.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class ActTextSendWithSignture extends ActTextSend{
	@Override
	public void onActionSelected(int id) {
		StatisticsAgentUtil.onEvent(ActTextSendWithSignture.this,
				"E_24_6_1");
		Intent intent = new Intent(ActTextSendWithSignture.this,
				ActCampusSignatureList.class);
		CampusActivityManager.startActivityWithCheck(
				ActTextSendWithSignture.this, intent);
	}
	@Override
	public String getPageId() {
		return "P_24_6";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so editText and sendButton already exist and the enable
		// watcher is added after the counting watcher.
		initSendButtonState();
        addTitleButton(R.id.id_jump, getString(R.string.history_mood));
	}
}
