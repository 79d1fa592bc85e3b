/*
 * Queries and callbacks for an object tied to one video URL: display size, retry status, download
 * progress, failure, stop and completion by file name, bitmap delivery and visibility.
 */
package com.teltano.microvideo;

import android.graphics.Bitmap;

public interface VideoCachable {

    public int getDisplayWidth();

    public int getDisplayHeight();

    public void statusChanged(int retryCount);

    public String getUrl();
    
	public void onFail(String fileName);

	public void onProgress(String fileName, int progress);

	public void onStop(String fileName);

    public void downloadComplete(String fileName);

	public void setBitmap(Bitmap srcBitmap, String url);

	public boolean isVisible();

}
