/*
 * Three gift counters as plain ints; they default to 0 when the JSON leaves them out.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyGiftInfo implements Serializable {
    public int rcount;//收到礼物数
    public int scount;//已赠礼物
    public int lcount;//喜欢礼物
}
