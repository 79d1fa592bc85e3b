package com.teltano.loochadroid.stats;

import com.teltano.loochadroid.model.server.BaseContent;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.Notice;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NotificationUtils;

/**
 * Hands the library's events to the application's handler, which the application sets on its
 * start (setHandler): numbered events (1 credits changed, 4 and 6 notices changed, 7 login state
 * changed, 8 the user's props asked for, 9 a payment done, 10 a group to open), the logout that
 * the server demands, and what only the application knows: how to read the content of notices
 * and messages, its processors and its notifications.
 */
public class EventDispatcher {
	private static final String TAG = "EventDispatcher";

	/** What the application does with the events. */
	public interface Handler {
		void handleEvent(int event, Object... args);

		void onLogout();

		BaseContent parseNoticeContent(Notice notice);

		BaseContent parseMessageContent(MContent content);

		Object getProcessor(Class<?> entityClass, Class<?> processorClass);

		NotificationUtils getNotificationUtils();
	}

	/**
	 * Null until setHandler. dispatch and onLogout then drop the call, and getInstance returns
	 * null.
	 */
	private static Handler handler;

	/**
	 * A later call replaces the handler for every caller.
	 */
	public static void setHandler(Handler h) {
		handler = h;
	}

	public static Handler getInstance() {
		return handler;
	}

	public static void dispatch(int event, Object... args) {
		if (handler == null) {
			// The event is lost, not queued for a handler set later.
			LogUtil2.warn(TAG, "no handler for event ", event);
			return;
		}
		handler.handleEvent(event, args);
	}

	public static void onLogout() {
		if (handler != null) {
			handler.onLogout();
		}
	}
}
