/*
 * Carries a list of AppInfo entries plus the all, before and after strings from the same response;
 * infos starts as an empty Vector rather than null.
 */
package com.teltano.loochadroid.model.server.campus;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppInfos {
    public List<AppInfo> infos = new Vector<AppInfo>();
    public String all;
    public String before;
    public String after;

}
