/*
 * MessageNotice that adds owner_pic, owner_id, other_pic and compete_id. parseObjectData builds a
 * CompeteNotice from JSON through JsonUtil.getObject. Any exception is printed and turned into a
 * null return, so callers must check for null.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CompeteNotice extends MessageNotice {

    public String owner_pic;
    public String owner_id;
    public String other_pic;
    public String compete_id;

    @Override
    public BaseContent parseObjectData(String json){
        CompeteNotice entity=null;
        try {
            entity=JsonUtil.getObject(json, CompeteNotice.class);
        } catch (Exception e) {
            e.printStackTrace();
            return  null;
        }
        return entity;
    }

}
