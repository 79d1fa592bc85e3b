/*
 * Wraps a followed user's entity and school name as a server entity; its id and equality come from
 * that entity, and its disabled flag is fixed to "false".
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.utils.HashUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowUser implements ServerEntity<String> {

    public UserEntity entity;
    public String school_name;

    /**
     * Two follows are equal when their entities are equal; a follow with a null entity equals
     * nothing, not even itself.
     */
    public boolean equals(Object obj) {
        if (obj instanceof FollowUser && entity != null) {
            return entity.equals(((FollowUser) obj).entity);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 23;
        HashUtil.hash(hash, entity);
        return hash;
    }

    @Override
    public String getDisabled() {
        return String.valueOf(false);
    }

    @Override
    public String getId() {
        if (entity != null) {
            return entity.id;
        }
        return null;
    }
}
