/*
 * Callbacks a VideoDecodeTask invokes, each with the video URL, for decoded frames, completion and
 * errors.
 */
package com.teltano.microvideo;

import android.graphics.Bitmap;

public interface IMicroVideoGetter {

	/**
	 * 成功拿到解码后的帧数据
	 */
	public void onGetFrame(Bitmap bmp, String videoUrl);
	
	/**
	 * 视频缓存下载完毕
	 */
	public void onFinish(String videoUrl);

	/**
	 * 出错
	 */
	public void onError(String videoUrl, int errorCode);
	
}
