/*
 * Plain Jackson-mapped vote option with numeric id, praise count and type, and with credit kept as
 * text.
 */
package com.teltano.loochadroid.model.server.campus;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityVoteFunc {
    public long id;
    public String name;
    public String icon;
    public String desc;
    public int praiseCount;
    public int type;
    public String credit;
}
