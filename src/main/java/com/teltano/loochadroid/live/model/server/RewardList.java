/*
 * Plain entity rather than a CollectionBase: the index and all values are kept as raw strings next
 * to the list of RewardRecord entries.
 */
package com.teltano.loochadroid.live.model.server;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RewardList extends BaseServerEntity{
    public String index;
    public String all;
    public List<RewardRecord> rewards;
}
