package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;
import com.teltano.loochadroid.utils.ConvertUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeMenu extends BaseServerEntity {
    /**
     * TYPE_NORMAL is not final, unlike this constant.
     */
    public static final int TYPE_CAMPUSNET = 1;
    public static int TYPE_NORMAL = 0;
    public Long id;
    public String name;
    public String icon;
    public String ios;
    public String android;
    public int type;//0 普通菜单 1 校园网
    public int order;//仅对校园网有效
    public String schoolId;//仅对校园网有效

    /** The server's "id" goes to this menu's own numeric id, which getId reads. */
    @Override
    public void setId(String id) {
        this.id = ConvertUtil.stringToLong(id);
    }

    /**
     * A null id yields "null".
     */
    @Override
    public String getId() {
        return String.valueOf(id);
    }

}
