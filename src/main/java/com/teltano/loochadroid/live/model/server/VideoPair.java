/*
 * Plain holder for one indexed media segment: start, end and duration, with its location kept both
 * as a url string and as an Android Uri.
 */
package com.teltano.loochadroid.live.model.server;

import android.net.Uri;

public class VideoPair {
    public int index;
    public long start;
    public long end;
    public long duration;
    public String url;
    public Uri uriPath;
}
