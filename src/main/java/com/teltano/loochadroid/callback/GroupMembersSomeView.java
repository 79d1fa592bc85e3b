package com.teltano.loochadroid.callback;

/**
 * Told the result of removing a member from a group: 0 done, -1 no connection, another value a
 * failure.
 */
public interface GroupMembersSomeView {

	/**
	 * Only the result code comes back. The removed member is not named.
	 */
	void onDeleteMemberResult(int result);
}
