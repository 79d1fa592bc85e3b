/*
 * A tag with a name and logo whose equality rests only on the id returned by getId.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;
import com.teltano.loochadroid.utils.HashUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupOwnTag extends BaseServerEntity {

    public static final long serialVersionUID = 1008611898387589250L;
    public String name;
    public String logo;

    @Override
    public boolean equals(Object o) {
        if (o instanceof GroupOwnTag) {
            String id = ((GroupOwnTag) o).getId();
            return (id != null && id.equals(getId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 23;
        HashUtil.hash(hash, this.getId());
        return hash;
    }
}
