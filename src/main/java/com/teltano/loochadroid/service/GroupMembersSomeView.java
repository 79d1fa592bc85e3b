package com.teltano.loochadroid.service;

/**
 * Told the result of a removal of friends by the MessageSender: onDeleteMemberResult, then
 * onSelectionChanged, each with its code (0 done, -1 no connection, another value a failure).
 */
public interface GroupMembersSomeView {

	/**
	 * Both calls come on a worker thread with the same code.
	 */
	void onDeleteMemberResult(int result);

	void onSelectionChanged(int result);
}
