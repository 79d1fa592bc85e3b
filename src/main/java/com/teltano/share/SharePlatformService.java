package com.teltano.share;

/**
 * Shares to one platform that takes shares without a sign-in of ours (WeChat). The last task
 * stays, so that the platform's answer can be matched to it (see WXEntryActivity).
 */
public abstract class SharePlatformService {

	private ShareTask shareTask;

	public ShareTask getShareTask() {
		return shareTask;
	}

	public void share(ShareTask task) {
		// The task is stored before sending, so the platform's later answer can find it. A new
		// share replaces it even while an older answer is still due.
		this.shareTask = task;
		// A refused send is reported at once with -1. An accepted one reports later.
		if (!send(task) && task.listener != null) {
			task.listener.onResult(task.platform, -1);
		}
	}

	/**
	 * @return whether the platform took the task; its answer comes later
	 */
	protected abstract boolean send(ShareTask task);
}
