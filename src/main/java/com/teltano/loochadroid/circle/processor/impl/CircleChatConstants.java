package com.teltano.loochadroid.circle.processor.impl;

/**
 * Paging of a circle's chat: the chat screen widens its window by one page at a time.
 */
public class CircleChatConstants {
	/**
	 * Each load of more widens the chat window by this many messages; three loads show up to 60.
	 */
	public static final int PAGE_SIZE = 20;
}
