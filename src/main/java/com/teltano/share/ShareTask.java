/*
 * Holds one share to one platform. ShareManager.share fills the package-private fields, making one
 * task per platform. The platform's share service reads them back through the getters and keeps
 * the last task, so that the platform's later answer can reach this task's listener.
 */
package com.teltano.share;

import com.teltano.loochadroid.model.server.MContent;

import java.util.List;

/**
 * One share to one platform, as ShareManager.share was given it.
 */
public class ShareTask {

	String platform;
	String imagePath;
	String atText;
	String title;
	String text;
	List<?> imageUris;
	String messageId;
	boolean isShared;
	boolean isPrivate;
	boolean hasLink;
	MContent content;
	String link;
	int mode;
	List<String> groupIds;
	int flags;
	ShareCallback listener;

	public String getPlatform() {
		return platform;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getLink() {
		return link;
	}

	public String getMessageId() {
		return messageId;
	}

	public int getMode() {
		return mode;
	}

	public ShareCallback getListener() {
		return listener;
	}
}
