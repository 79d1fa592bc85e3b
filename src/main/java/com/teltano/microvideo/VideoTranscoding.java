/*
 * Exposes one native call of the "video" library that takes source and destination names and an
 * output size.
 */
package com.teltano.microvideo;

public class VideoTranscoding {

	static {
		System.loadLibrary("video");
	}
	
	public native int transcode(String srcVideoName, String dstVideoName,
			int outWidth, int outHeight);
	
	
}
