package com.teltano.share;

import android.content.Context;

import com.teltano.login.LoginCallback;
import com.teltano.login.LoginService;
import com.teltano.login.LoginServiceLocator;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.model.server.MContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shares one message to the chosen platforms. WeChat takes shares through its share services
 * (LoginClient); QQ and the QQ zone go through ShareLauncher instead. A platform without a share
 * service is told the share failed (-1).
 */
public class ShareManager {

	/**
	 * One shared instance. It keeps no state between shares.
	 */
	private static final ShareManager instance = new ShareManager();

	public static ShareManager getInstance() {
		return instance;
	}

	/**
	 * Shares without a callback, with mode 0, no groups and flags 0.
	 */
	public void share(String imagePath, String atText, String title, String text, List<?> imageUris, Collection<String> platforms,
			String messageId, boolean isShared, boolean isPrivate, boolean hasLink, MContent content, String link) {
		share(imagePath, atText, title, text, imageUris, platforms, messageId, isShared, isPrivate, hasLink, content, link, 0, null, null, 0);
	}

	/**
	 * Like the overload above, with a callback for each platform's result.
	 */
	public void share(String imagePath, String atText, String title, String text, List<?> imageUris, Collection<String> platforms,
			String messageId, boolean isShared, boolean isPrivate, boolean hasLink, MContent content, String link, ShareCallback callback) {
		share(imagePath, atText, title, text, imageUris, platforms, messageId, isShared, isPrivate, hasLink, content, link, 0, callback, null, 0);
	}

	/**
	 * Passes the given mode; groups stay null and flags stay 0.
	 */
	public void share(String imagePath, String atText, String title, String text, List<?> imageUris, Collection<String> platforms,
			String messageId, boolean isShared, boolean isPrivate, boolean hasLink, MContent content, String link, int mode,
			ShareCallback callback) {
		share(imagePath, atText, title, text, imageUris, platforms, messageId, isShared, isPrivate, hasLink, content, link, mode, callback, null, 0);
	}

	/**
	 * @param imageUris the images (their urls) of the message
	 * @param mode      the share scope the server counts the share under
	 * @param groupIds  the groups of the app that the message goes to ("group")
	 */
	public void share(String imagePath, String atText, String title, String text, List<?> imageUris, Collection<String> platforms,
			String messageId, boolean isShared, boolean isPrivate, boolean hasLink, MContent content, String link, int mode,
			ShareCallback callback, List<String> groupIds, int flags) {
		// A null platform collection shares nowhere and tells the callback nothing.
		if (platforms == null) {
			return;
		}
		for (String platform : platforms) {
			// Each platform gets its own task, but all tasks hold the same imageUris, groupIds and
			// content objects.
			ShareTask task = new ShareTask();
			task.platform = platform;
			task.imagePath = imagePath;
			task.atText = atText;
			task.title = title;
			task.text = text;
			task.imageUris = imageUris;
			task.messageId = messageId;
			task.isShared = isShared;
			task.isPrivate = isPrivate;
			task.hasLink = hasLink;
			task.content = content;
			task.link = link;
			task.mode = mode;
			task.listener = callback;
			task.groupIds = groupIds;
			task.flags = flags;
			// A platform with no share service is reported failed at once with -1. This includes
			// QQ and the QQ zone, whose shares go through ShareLauncher.
			SharePlatformService service = LoginClient.getShareService(platform);
			if (service != null) {
				service.share(task);
			} else if (callback != null) {
				callback.onResult(platform, -1);
			}
		}
	}

	/**
	 * A platform with a share service needs no sign-in; any other one needs the token of its
	 * sign-in service.
	 */
	public boolean isAuthorized(String platform) {
		// Share-service platforms such as WeChat count as authorized without any sign-in.
		if (LoginClient.getShareService(platform) != null) {
			return true;
		}
		LoginService service = LoginServiceLocator.getLoginService(platform);
		return service != null && service.isAuthorized(AppContext.getInstance());
	}

	public void authorize(Context context, String platform, LoginCallback callback) {
		LoginService service = LoginServiceLocator.getLoginService(platform);
		// An unknown platform fails at once through onAuthFail, so callback must not be null.
		if (service == null) {
			callback.onAuthFail(platform);
			return;
		}
		service.login(context, callback);
	}

	public List<String> getAuthorizedPlatforms() {
		List<String> platforms = new ArrayList<String>();
		// Checks each registered sign-in service for a token, in the order the locator's map
		// gives.
		for (LoginService service : LoginServiceLocator.getLoginServices().values()) {
			if (service.isAuthorized(AppContext.getInstance())) {
				platforms.add(service.getName());
			}
		}
		return platforms;
	}
}
