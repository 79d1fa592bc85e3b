/*
 * A plain holder for an ad's text and image URLs, handed to load listeners.
 */
package com.teltano.loochadroid.ad;

public class AdInfo {
    public String title;
    public String adImgUrl;
    public String message;
    public String iconUrl;
}
