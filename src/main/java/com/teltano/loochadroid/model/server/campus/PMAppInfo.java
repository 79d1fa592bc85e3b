/*
 * Describes one app entry read from JSON and can parse such JSON through the BaseContent hook.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseContent;
import com.teltano.loochadroid.utils.JsonUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PMAppInfo extends BaseContent implements Serializable {
    private static final long serialVersionUID = -1879353412993737529L;
    public String id;
    public String name;
    public String open_id;
    public String icon;
    public String open_class_name;
    public String package_name;
    public String ios_package_name;
    public String link;

    @Override
    public BaseContent parseObjectData(String text) {
        PMAppInfo pmAppInfo = null;
        try {
            pmAppInfo = JsonUtil.getObject(text, PMAppInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pmAppInfo;
    }


}
