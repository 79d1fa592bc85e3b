/*
 * Native methods of the "video" library for writing video: setting the output file name and size,
 * setup, recording each frame, and release.
 */
package com.teltano.microvideo;

public class VideoEncoder {
	
	static {
		System.loadLibrary("video");
	}
	
	public native int setupVideoEncoder();

	public native void recordVideoFrame(byte[] data, int width, int height, int lineStride);
	
	public native void releaseVideoEncoder();
	
	public native void setVideoFileName(String videoFileName);
	
	public native void setOutImgWidth(int outImgWidth);
	
	public native void setOutImgHeight(int outImgHeight);
	
}
