/*
 * Negative codes for failing to open a video stream or to allocate a frame.
 */
package com.teltano.microvideo;

public interface ErrorCode {

	public static final int STREAM_OPEN_FAILED = -1;
	
	public static final int FRAME_ALLOC_FAILED = -2;
	
}
