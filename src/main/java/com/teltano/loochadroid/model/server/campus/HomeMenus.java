/*
 * A batch of HomeMenu entries with icon strings and a time value that serves as both paging
 * cursors.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeMenus extends CollectionBase<HomeMenu> {

    public Long time;
    public List<HomeMenu> menus;
    public List<String> icons;

    @Override
    public String getAfter() {
        if (time == null) {
            return "";
        } else {
            return String.valueOf(time);
        }
    }

    @Override
    public String getBefore() {
        if (time == null) {
            return "";
        } else {
            return String.valueOf(time);
        }
    }

    @Override
    public List<HomeMenu> getList() {
        return menus;
    }
}
