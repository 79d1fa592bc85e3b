package com.teltano.loochadroid.ui.controls.share;

import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.AsyncTasks;

/**
 * Asks the server for the link under which an item (an activity, a space, a message) is shared,
 * and hands it to the listener together with the share type; the link is null when it could not
 * be had.
 */
public class ShareController {

	public interface ShareListener {
		void onShareLinkReady(int methodType, String shareLink, Object extra);
	}

	private ShareListener listener;

	public ShareController(ShareListener listener) {
		this.listener = listener;
	}

	public void requestShareLink(String id, int type) {
		requestShareLink(id, type, null);
	}

	/** The link of messageId within id, or of id itself when messageId is null. */
	public void requestShareLink(final String id, final int type, final String messageId) {
		new AsyncTasks.BaseAsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// messageId wins over id when given, and the type is sent as a string. Any
					// failure turns into a null link.
					return ProcessorFactory.getProcessor(ShareService.class).queryMessageType(messageId != null ? messageId : id, String.valueOf(type));
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String link) {
				// Checked on the UI thread after the request, so a release in the meantime
				// silences the answer.
				if (listener != null) {
					// id, never messageId, goes back as extra, naming the item the link belongs
					// to.
					listener.onShareLinkReady(type, link, id);
				}
			}
		}.execute(2);
	}

	/** Drops the listener; a pending answer then goes nowhere. */
	public void release() {
		listener = null;
	}
}
