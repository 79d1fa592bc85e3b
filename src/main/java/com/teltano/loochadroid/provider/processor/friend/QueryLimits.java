package com.teltano.loochadroid.provider.processor.friend;

/**
 * How many messages a chat screen reads from the local database per page.
 */
public class QueryLimits {
	public static int pageSize = 20;
}
