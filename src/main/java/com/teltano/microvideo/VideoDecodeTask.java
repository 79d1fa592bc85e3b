/*
 * A Runnable that decodes one video URL through native methods of the "video" library; run() only
 * calls startFetchVideo on the executor's thread. VideoDecoder sets the URL, getter and preferred
 * size before submitting it. The private helpers close the stream, remove the task from
 * VideoDecoder and report frames, completion or errors to the getter.
 */
package com.teltano.microvideo;

import android.graphics.Bitmap;
import android.util.Log;

public class VideoDecodeTask implements Runnable{

	private static final String LOG_TAG = VideoDecodeTask.class.getSimpleName();
	
	static {
		System.loadLibrary("video");
	}
	
	private IMicroVideoGetter  videoGetter;
	
	private String videoUrl;
	
	private boolean cancel = false;

	private int videoStream;
	
	private int pInputFormatContext;

	private int pVideoCodecContext;
	
	private int pVideoFrame;
	
	private int pVideoPicture;

	private int pVideoStream;

	// 解码后的目标宽度
	private int preferWidth;
	// 解码后的目标高度
	private int preferHeight;
	
	public VideoDecodeTask() {

	}
	
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public IMicroVideoGetter getVideoGetter() {
		return videoGetter;
	}

	public void setVideoGetter(IMicroVideoGetter videoGetter) {
		this.videoGetter = videoGetter;
	}

	/**
	 * 启动视频流的解码
	 */
	public native void startFetchVideo();
	
	/**
	 * 关闭视频流，并释放内存
	 */
	public native void closeVideoInputStream();
	
	/**
	 * 停止解码
	 */
	public void cancel() {
		Log.d(LOG_TAG, "cancel: " + videoUrl);
		cancel = true;
	}
	
	@Override
	public void run() {
		startFetchVideo();
	}

	public int getPreferWidth() {
		return preferWidth;
	}

	public void setPreferWidth(int preferWidth) {
		this.preferWidth = preferWidth;
	}

	public int getPreferHeight() {
		return preferHeight;
	}

	public void setPreferHeight(int preferHeight) {
		this.preferHeight = preferHeight;
	}

	private void handleError(int errorCode) {
		// The stream is closed before the getter hears of the error, and removing the task lets a
		// later decode for this URL start a new one.
		closeVideoInputStream();
		VideoDecoder.getInstance().removeTask(videoUrl);
		if (videoGetter != null) {
			videoGetter.onError(videoUrl, errorCode);
		}
	}
	
	private void onFetchEnd() {
		VideoDecoder.getInstance().removeTask(videoUrl);
		if (videoGetter != null) {
			videoGetter.onFinish(videoUrl);
		}
	}
	
	private void processVideoPicture(int[] rgbData, int width, int height) {
		// rgbData must hold at least width × height ARGB pixels, for example 76,800 ints for 320 ×
		// 240, or createBitmap throws.
		Bitmap bmp = Bitmap.createBitmap(rgbData, width, height,
				Bitmap.Config.ARGB_8888);
		if (videoGetter != null) {
			videoGetter.onGetFrame(bmp, videoUrl);
		}
	}

}
