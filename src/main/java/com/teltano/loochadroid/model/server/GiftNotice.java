/*
 * Message notice for a gift, carrying its name, image source and animation metadata, and able to
 * build a new instance from JSON.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.AnimationMetadata;
import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftNotice extends MessageNotice{
	public String name;
	public String src;
	public AnimationMetadata metadata;

    /**
     * Exceptions from JsonUtil are printed and swallowed; the caller then gets null.
     */
    @Override
    public BaseContent parseObjectData(String s) {
        GiftNotice giftNotice = null;
        try{
            giftNotice = JsonUtil.getObject(s, GiftNotice.class);
        }catch(Exception e){
            e.printStackTrace();
        }
        return giftNotice;
    }
}
