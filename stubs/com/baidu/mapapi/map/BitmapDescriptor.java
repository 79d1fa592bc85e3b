// Stand-in for the Baidu maps SDK's marker image (com.baidu.mapapi.map.BitmapDescriptor).
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    Bitmap getBitmap(Resources resources) {
        if (bitmap == null && resId != 0)
            bitmap = BitmapFactory.decodeResource(resources, resId);
        return bitmap;
    }

    /**
     * Only drops the bitmap, unlike the real SDK, which recycles it. A resource descriptor decodes
     * it again on next use.
     */
    public void recycle() {
        bitmap = null;
    }
}
