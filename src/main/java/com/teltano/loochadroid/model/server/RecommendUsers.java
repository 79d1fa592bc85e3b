/*
 * Wrapper holding a list of RecommendUser entries; the list is null until it is set.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;

public class RecommendUsers extends BaseServerEntity {

    public List<RecommendUser> recommends;

}
