package com.teltano.loochadroid.circle.util;

import com.teltano.loochadroid.circle.cache.CommunityCache;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.model.server.SchoolCommunity;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;

/**
 * Rules of the circle tasks.
 */
public class TaskUtil {

	/** The owner and the managers of a circle (as kept for it) may delete its tasks. */
	public static boolean canDeleteTask(String communityId) {
		// The privilege comes from the circle kept locally for the signed-in user, not from a
		// fresh server answer.
		CommunityCache circle = ProcessorFactory.getProcessor(CommunityProcessor.class).findCommunity(communityId);
		// A circle that is not kept locally, for example one the user has left, never allows
		// deletion.
		if (circle == null) {
			return false;
		}
		int privilege = circle.getPrivilege();
		// Only these two privileges pass; an ordinary member, or any other or unknown value, gets
		// false.
		return privilege == SchoolCommunity.PRIVILEGE_GROUP_OWNER || privilege == SchoolCommunity.PRIVILEGE_GROUP_ADMIN;
	}
}
