/*
 * JSON entity for an uploaded item, with text output for debugging.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Support extends BaseServerEntity {
    public String uid;
    public String env;
    public String desc;
    public long fileId;
    public String uri;
    public String name;
    public long utime;

    /**
     * Writes uid, env, desc and uri, one per line; fileId, name and utime are left out, and null
     * fields print as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("uid : " + uid + "\n");
        sb.append("env : " + env + "\n");
        sb.append("desc : " + desc + "\n");
        sb.append("uri : " + uri + "\n");
        return sb.toString();
    }
}
