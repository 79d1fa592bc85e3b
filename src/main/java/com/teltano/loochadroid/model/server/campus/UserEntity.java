/*
 * Base user record, exposed as a ServerEntity keyed by its string id and parent of the user info,
 * rank and visitor types here. parseObjectData turns JSON text into a new UserEntity through
 * JsonUtil. Equality compares id and enterprise_id.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseContent;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.HashUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class UserEntity extends BaseContent implements ServerEntity<String>,Serializable{
	// No-argument constructor for Jackson and for subclasses. The other two constructors set id
	// and name, and optionally avatar.
	public UserEntity(){}
	public UserEntity(String id,String name){
		this.id=id;
		this.name=name;
	}
	public UserEntity(String id,String name,String avatar){
		this.id=id;
		this.name=name;
		this.avatar=avatar;
	}
	public String id;
	public String avatar;
	public String name;
	public String verifyState;
	public String enterprise_id;
	@Override
	public BaseContent parseObjectData(String data) {
        try {
            return JsonUtil.getObject(data, UserEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getDisabled() {
        // Always the text "false".
        return "false";
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UserEntity) {
        	UserEntity entity = (UserEntity) o;
        	if (id == null) {
                if (entity.id != null) {
                    return false;
                }
            } else if (enterprise_id == null) {
                if (!(id.equals(entity.id)) || entity.enterprise_id != null) {
                    return false;
                }
            } else if (!(id.equals(entity.id)) || !enterprise_id.equals(entity.enterprise_id)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 23;
        HashUtil.hash(result, id);
        HashUtil.hash(result, enterprise_id);
        return result;
    }

}
