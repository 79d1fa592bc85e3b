/*
 * One guide entry holding an icon, name, objId, button text, a type and its own long id; it has no
 * behaviour.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

public class HomeGuide extends BaseServerEntity {
    public String icon;//图标
    public String name;//活动名称
    public long objId;//活动ID
    public String android;
    public String button;//立即参加
    public long id;
    public int type;
}
