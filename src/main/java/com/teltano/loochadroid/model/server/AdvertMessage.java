/*
 * Carries one advert or recommendation read from JSON and exposes it through IAdData.
 * getBackground gives the image source, getRefId gives the numeric id as text, and getType and
 * getRemainTime return the raw fields. The TYPE_* constants are values for type, MODE_* are
 * per-platform values, and FLAG_* are values for flag.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.cachebean.IAdData;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvertMessage implements IAdData, Serializable {

    public static final int TYPE_FUNCTION_RECOMMEN = 1;
    public static final int TYPE_ADVERT = 2;
    public static final int TYPE_THIRD_ADVERT_LINK = 3;

    public static final int MODE_MOBILE_ANDRIOD_ADVERT = 1;
    public static final int MODE_MOBILE_IOS_ADVERT = 2;

    public static final int FLAG_TRANSFORM_WIFI_ADVERT = 1;
    public static final int FLAG_DEFAULT = 0;


    public long id;
    public String title;
    public String desc;
    public AdvertPhoto image;
    public String icon;
    public String source;
    public String andRedirect;
    public String iosRedirect;
    public String webLink;

    public int type;                        //广告类型
    public long viewCount;                  //查看次数
    public long clickCount;                 //点击次数
    public int flag;
    public long remainTime;                 //剩余时间
    public long time;                       //广告显示时间
    public long validDate;                  //广告过期时间
    public long updateTime;                 //广告更新时间
    public boolean disabled;                //是否禁用

    /**
     * Requires image to be set: with a null image, reading image.src throws NullPointerException.
     */
    @Override
    public String getBackground() {
        return image.src;
    }

    @Override
    public long getRemainTime() {
        return remainTime;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getRefId() {
        // String.valueOf turns the long id into decimal text, so an id of 42 becomes "42".
        return String.valueOf(this.id);
    }

    @Override
    public String getIcon() {
        // Returns null whatever the icon field holds, so callers get no icon through this
        // interface.
        return null;
    }
}
