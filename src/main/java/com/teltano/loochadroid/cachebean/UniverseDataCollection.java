/*
 * Public, unchecked container pairing a type string and a user id with a list of DATA items.
 */
package com.teltano.loochadroid.cachebean;

import java.util.List;

public class UniverseDataCollection<DATA> {
    public String type;
    public String userId;
    public List<DATA> dataList;
}
