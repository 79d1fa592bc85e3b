/*
 * Maps a pending order from JSON, including the product, user, receipt and message text, with
 * 0-or-1 flags for anony and surprise.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.MContent;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PreOrderInfo implements Serializable {

    /**
     * Both flags use 0 for the default and 1 for yes. As primitive ints they read 0 when the JSON
     * omits them, so a missing flag means the default.
     */
    public static final int PREORDER_ANONY_DEFAULT = 0;
    public static final int PREORDER_ANONY_YES = 1;
    public static final int PREORDER_SURPRISE_DEFAULT = 0;
    public static final int PREORDER_SURPRISE_YES = 1;

    public String id;
    public long productId;
    public long userId;
    public Long otherId;
    public StoreProduct product;
    public StoreUser user;
    public long total;
    public int count;
    public int state;
    public String stateDesc;
    public long time;
    public long validTime;
    public long updateTime;
    public String remark;//备注
    public List<MContent> text;
    public int anony;
    public int surprise;

    public Receipt receipt;
    
    public int type;
    public boolean disabled;

}
