/*
 * Adds sex, birthday, constellation and school name to UserEntity. It parses JSON into a UserInfo
 * rather than a UserEntity, and narrows equality to the id alone.
 */
package com.teltano.loochadroid.model.server.campus;

import android.text.TextUtils;

import com.teltano.loochadroid.model.server.BaseContent;
import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class UserInfo extends UserEntity {
	public static final long serialVersionUID = -655234666084947762L;
	public String sex;
    public String birthday;
	public String constellation;
    public String schoolName;


	@Override
    public BaseContent parseObjectData(String data) {
        try {
            return JsonUtil.getObject(data, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null ids as equal. enterprise_id is ignored here, and
        // hashCode is inherited from UserEntity.
        return (o instanceof UserInfo && TextUtils.equals(this.id, ((UserInfo) o).id));
    }

}
