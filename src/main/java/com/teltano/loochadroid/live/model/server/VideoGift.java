/*
 * Server gift entity with a numeric id, an integer cost, an image url and a name. It exposes the
 * id and price as strings, and both default to "0" when absent.
 */
package com.teltano.loochadroid.live.model.server;

import com.teltano.loochadroid.model.server.BaseServerEntity;
import com.teltano.loochadroid.utils.ConvertUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoGift extends BaseServerEntity {
    public static final String KISS_GIFT_ID = String.valueOf(1);
    public Long id;
    public Integer cost;
    public String url;
    public String name;

    /** The server's "id" goes to this gift's own numeric id, which getId reads. */
    @Override
    public void setId(String id) {
        // super.setId is not called, unlike in RewardRecord and VideoRoom, so the base entity's
        // own id is left as it was.
        this.id = ConvertUtil.stringToLong(id);
    }

    @Override
    public String getId() {
        // For example, after setId("42") this returns "42". With no id set, it returns "0".
        return Long.toString(id != null ? id.longValue() : 0);
    }

    public String getPrice() {
        // A null cost gives "0" and a cost of 50 gives "50", so the price is always a decimal
        // string.
        return Integer.toString(cost != null ? cost.intValue() : 0);
    }
}
