/*
 * Server gift entity with its price and name as strings, plus a Bitmap field for a decoded image
 * held in memory.
 */
package com.teltano.loochadroid.live.model.server;

import android.graphics.Bitmap;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveGift extends BaseServerEntity {
    /**
     * The string "1", the same value as VideoGift.KISS_GIFT_ID.
     */
    public static final String KISS_GIFT_ID = String.valueOf(1);
    public String price;
    public String name;

    public Bitmap bitmap;
}
