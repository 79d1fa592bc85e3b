/*
 * Describes one advert for the ad pager and serves IAdData values from its fields. Type codes are
 * bit masks, and the composite ones OR single bits: TYPE_ICON_REDIRECT is 0x0C, TYPE_ICON_BUTTON
 * 0x18 and TYPE_BUTTON_REDIRECT 0x1C. Jackson detects fields only, not getters, so getType's
 * remapping never changes the stored type.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.cachebean.IAdData;
import com.teltano.loochadroid.model.server.BaseServerEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

// kept in the cache by its fields: the getters map type and icon for the ad pager
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TelecomPwdAdvertInfo extends BaseServerEntity implements IAdData {

    public static final int TYPE_TOP = 0x01;//顶部
    public static final int TYPE_IMG = 0x02;//左图右文字
    public static final int TYPE_ONLY_IMG = 0x03;//仅图片
    public static final int TYPE_REDIRECT = 0x04;//电信活动
    public static final int TYPE_IMG_REDIRECT = 0x07;//图片+链接（最新发现wifi页面底部bannner广告）
    public static final int TYPE_ICON = 0x08;//左icon右文字
    public static final int TYPE_BUTTON = 0x10;//右侧按钮
    public static final int TYPE_USER = 0x20;//管理员
    public static final int TYPE_ICON_REDIRECT = TYPE_ICON | TYPE_REDIRECT;//左icon右文字+链接
    public static final int TYPE_ICON_BUTTON = TYPE_BUTTON | TYPE_ICON;//右侧按钮+图片
    public static final int TYPE_BUTTON_REDIRECT = TYPE_BUTTON | TYPE_ICON | TYPE_REDIRECT;//右侧按钮+图片+链接
    public static final int TYPE_BANNER = 0x1000;//首页顶部的广告
    public static final int TYPE_TELECOM_ADVERT = 0x401;
    public static final int TYPE_TELECOM_ADVERT_THIRD = 0x801;
    
    public long advertId;
    public String redirect;
    public int type;
    public String jobId;
    public String title;
    public String desc;
    public String icon;
    public long time;
    public String bg;
    public String button;
    public String status;
    public List<TelecomPromotion> tel;


    @Override
    public String getRefId() {
        // For example, advertId 42 becomes the reference "42".
        return String.valueOf(advertId);
    }

    @Override
    public String getIcon() {
        // Returns null for every advert; the icon field is not passed through this accessor.
        return null;
    }

    @Override
    public long getRemainTime() {
        return time;
    }

    @Override
    public int getType() {
    	// Bit 0x800 is checked first, so TYPE_TELECOM_ADVERT_THIRD (0x801) gives -1.
    	// TYPE_TELECOM_ADVERT (0x401) and every type without 0x800, such as TYPE_BANNER, give 0.
    	if((type & 0x800) == 0x800)
    	    return -1;
    	if((type & 0x400) == 0x400)
    	    return 0;
        return 0;
    }

    @Override
    public String getBackground() {
        return bg;
    }

    @Override
    public String toString() {
		// Prints only type and redirect, for example {type:1025,redirect:...} for an advert of
		// type 0x401.
		return "{type:" + type + ",redirect:" + redirect + "}";
	}
}
