/*
 * Reuses the school info message list unchanged except for the detail page title, which is the
 * class name set through setClassName, or an empty string while none is set.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

public class AdapterClassGroupSpace extends AdapterCampusSchoolInfo {
    private String className;

    public AdapterClassGroupSpace(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        if (!TextUtils.isEmpty(className)) {
            return className;
        } else {
            return "";
        }
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
