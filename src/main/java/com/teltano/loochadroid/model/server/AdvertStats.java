/*
 * Counts views and clicks for one advert, together with a time and a type. Two objects are equal
 * when their advertId values match, and hashCode hashes the id's decimal text, so equal objects
 * give equal hashes.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvertStats implements Serializable {

    public static final int TYPE_ADVERT = 1;
    public static final int TYPE_ADVERT_THIRD = 2;

    public static final long AD_ID_YOU_DAO = 101;	//有道广告的ID

    public long advertId;
    public int v;                  //查看次数
    public int c;                 //点击次数
    public long t;                       //广告显示时间
    public int type;

    @Override
    public boolean equals(Object o) {
        // The cast requires o to be an AdvertStats. When the ids differ, the call falls back to
        // Object.equals, which is true only for the same instance.
        AdvertStats advert = (AdvertStats) o;
        if(advertId == advert.advertId){
            return true;
        }else{
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // For advertId 101 this hashes the string "101".
        String str = advertId + "";
        return str.hashCode();
    }

}
