package com.teltano.loochadroid.ui.widget;

/**
 * One option of a vote as a vote view draws it: its data (ids, name, count) from a subclass and
 * the view's drawing state (colour, animated count, selection, spacing).
 */
public abstract class VoteItem {

	/** Dot colour of the option. */
	public int circleColor;
	/** Count shown while the bar animates towards getVoteNum(). */
	public float intervalCount;
	/**
	 * Whether the vote view draws this option as selected.
	 */
	public boolean isSelected;
	/** Vertical space the option takes in the view, in pixels. */
	public int magin;

	public abstract long getMessageId();

	public abstract long getVoteId();

	/**
	 * The count the option's bar settles at. intervalCount moves towards it.
	 */
	public abstract long getVoteNum();

	public abstract String geteVoteName();

	public abstract void setVoteNum(long voteNum);
}
