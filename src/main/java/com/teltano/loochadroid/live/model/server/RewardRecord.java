package com.teltano.loochadroid.live.model.server;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Amounts and times are boxed and may be null when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RewardRecord extends BaseServerEntity{
    public Long id;
    public String name;
    public String avatar;
    public String schoolName;
    /**
     * Primitive, so a missing gender reads as 0.
     */
    public int gender;
    public Long time;
    public Long money;

    /** The server's "id" goes to this record's own numeric id as well as to the base entity's. */
    @Override
    public void setId(String id) {
        super.setId(id);
        this.id = id == null ? null : Long.valueOf(id);
    }
}
