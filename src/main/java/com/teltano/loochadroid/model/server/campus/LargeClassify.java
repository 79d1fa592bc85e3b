/*
 * A named category entity holding its list of SmallClassify sub-entries.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LargeClassify extends BaseServerEntity {

    public String name;
    public List<SmallClassify> smalls;
}
