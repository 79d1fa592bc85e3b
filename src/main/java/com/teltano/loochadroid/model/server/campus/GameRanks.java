/*
 * Wraps a page of GameRank rows plus self_rank; getList returns ranks, and the after cursor simply
 * reuses whatever getIndex yields.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GameRanks extends CollectionBase<GameRank> {

    public List<GameRank> ranks;
    public int self_rank;

    @Override
    public String getAfter() {
        return getIndex();
    }

    @Override
    public List<GameRank> getList() {
        return ranks;
    }
}
