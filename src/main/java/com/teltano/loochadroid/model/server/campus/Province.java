/*
 * A BaseServerEntity for one province with name and time strings. provinCity starts false and
 * stays so unless the JSON sets it.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Province extends BaseServerEntity {
    public static final long serialVersionUID = -7385507812094581234L;
    public String name;
    public String time;
    public String update_time;
    public boolean provinCity = false;

}
