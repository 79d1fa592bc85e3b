/*
 * A page of liked gifts together with a StoreUser, an all string and a nullable Integer index.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LikeGifts implements Serializable {
    public String all;
    public Integer index;//集合进行加载更多时只需要传入这个值就可以了
    public StoreUser user;
    public List<LikeGift> likes;
}
