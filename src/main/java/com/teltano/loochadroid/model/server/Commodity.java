/*
 * Describes a store item with its name, price, animation and purchase conditions, nearly all held
 * as strings from JSON. The type constants fall in named bands: honorary 0–10, props 11–20 and
 * gifts 21–30, with TYPE_COMMODITY_END at 500. getId and setId alias title_id. The static helpers
 * test a numeric type code against the named constants only, not against the band ranges.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.AnimationMetadata;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Commodity extends BaseServerEntity {

    /**
     * Attribute values are powers of two (1, 2, 4), so they can be combined as bit flags.
     */
    public static final int ATTIBUTE_BUY_COMMODITY = 1;
    public static final int ATTIBUTE_SEND_COMMODITY = 2;
    public static final int ATTIBUTE_OPEN_COMMODITY = 4;

    public static final int TYPE_HONORARY_FREE = 0;
    public static final int TYPE_HONORARY_COMMON = 1;
    public static final int TYPE_HONORARY_SPECIAL = 2;

    /**
     * Range bounds for each band. The named codes use only the first few values in a band; for
     * example, gifts use 21–23 inside 21–30.
     */
    public static final int TYPE_HONORARY_START=0;
    public static final int TYPE_HONORARY_END=10;

    public static final int TYPE_PROP_EMO_FREE=11;
    public static final int TYPE_PROP_EMO_COMMON=12;
    public static final int TYPE_PROP_EMO_SPECIAL=13;
    public static final int TYPE_PROP_EMO_ACTIVITY=14;

    public static final int TYPE_PROP_START=11;
    public static final int TYPE_PROP_END=20;

    public static final int TYPE_GIFT_FREE=21;
    public static final int TYPE_GIFT_COMMON=22;
    public static final int TYPE_GIFT_SPECIAL=23;

    public static final int TYPE_GIFT_START=21;
    public static final int TYPE_GIFT_END=30;

    public static final int TYPE_COMMODITY_END=500;

    public String name;//商品名称
    public String src;
    public String credit;
    public String update_time;//商品更新时间
    public String attribute;//商品属性
    public String type;//商品类型
    public AnimationMetadata animation_data;//商品动画
    public String title_id;
    public String condition_level;//购买条件等级
    public String condition_praise_rank;//购买条件魅力榜排名
    public String condition_add_credit_sum;//购买获得积分累计数量
    public String condition_buy_chest_sum;
    public String condition_unknow_love_sum;//购爱情宝石数量
    public String condition_praise_sum;//魅力值
    public String self_bg;
    public String self_credit;//自定义积分
    public String time;//商品时间
    public String praise_count;//魅力值
    public int dayLimit;
    public String gtype;

    @Deprecated
    public boolean forRecommend=false;
    public String default_desc;
    public String activity_id;

    public static final long serialVersionUID = -3539591369833965658L;

    /**
     * The item's id is title_id, so setId and getId read and write that same field.
     */
    @Override
    public String getId() {
        return this.title_id;
    }

    @Override
    public void setId(String id) {
         this.title_id=id;
    }

    /**
     * True only for 21, 22 or 23. Other values in the gift band, such as 24, return false.
     */
    public static boolean isGiftCommodtiy(long id){
        if(id== TYPE_GIFT_FREE||id== TYPE_GIFT_COMMON||id== TYPE_GIFT_SPECIAL){
            return true;
        }
        return false;
    }
    /**
     * Covers 11–13 only. Code 14, the activity prop, is tested separately by
     * isActivityPropsCommodtiy.
     */
    public static boolean isEmoPropsCommodtiy(long id){
        if(id== TYPE_PROP_EMO_COMMON||id== TYPE_PROP_EMO_FREE||id== TYPE_PROP_EMO_SPECIAL){
            return true;
        }
        return false;
    }

    public static boolean isActivityPropsCommodtiy(long id){
        if(id== Commodity.TYPE_PROP_EMO_ACTIVITY){
            return true;
        }else
            return false;
    }

    /**
     * True for the special code in each band: 2, 13 or 23.
     */
    public static boolean isSpecialCommodtiy(long id){
        if(id== TYPE_HONORARY_SPECIAL||id == TYPE_PROP_EMO_SPECIAL||id == TYPE_GIFT_SPECIAL){
            return true;
        }else
            return false;
    }

}
