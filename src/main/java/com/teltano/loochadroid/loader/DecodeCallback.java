package com.teltano.loochadroid.loader;

import android.graphics.Bitmap;

/**
 * 解析二维码回调
 */
public interface DecodeCallback {

    /**
     * 解析结果返回
     * @param barcode 二维码信息
     * @param bitmap 解析的图片
     * @param scaleFactor 图片压缩比
     */
     void handleBarcode(String barcode, Bitmap bitmap, float scaleFactor) ;

}
