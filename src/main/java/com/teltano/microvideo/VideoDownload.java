/*
 * An abstract VideoCachable base with a fixed 320 × 240 display size, a stored URL and empty or
 * false defaults, which leaves onProgress and downloadComplete to subclasses.
 */
package com.teltano.microvideo;

import android.graphics.Bitmap;

public abstract class VideoDownload implements VideoCachable {

	private String url;


    @Override
    public int getDisplayWidth() {
        return 320;
    }

    @Override
    public int getDisplayHeight() {
        return 240;
    }

    public void statusChanged(int retryCount){}

    public String getUrl(){return url;}
    
    public void setUrl(String url){this.url=url;}

    public void onFail(String url){}

    public void onStop(String videoUrl) {}

    public void setBitmap(Bitmap image,final String videoUrl) {}
	
    public boolean isVisible(){return false;}
}
