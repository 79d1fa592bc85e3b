package com.teltano.loochadroid.provider.processor;

/**
 * Modes of the update check: a check the user asked for, and the silent one made on the
 * application's own schedule.
 */
public class ProcessorConstants {
	/**
	 * Names share values: 0 for the first two, 1 for the other three.
	 */
	public static final int SYNC_TYPE = 0;
	public static final int CHECK_UPDATE_TYPE = 0;
	public static final int CHECK_UPDATE = 1;
	public static final int CHECK_UPDATE_MODE = 1;
	public static final int CHECK_VERSION = 1;
}
