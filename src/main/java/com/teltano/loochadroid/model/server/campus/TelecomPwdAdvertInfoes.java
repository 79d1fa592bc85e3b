/*
 * Wraps a batch of adverts with its time and out values; getList returns null, so the parsed ads
 * can be reached only through adverts.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TelecomPwdAdvertInfoes  extends  CollectionBase<TelecomPwdAdvertInfo> {
    public long time;
    public long out;
    public List<TelecomPwdAdvertInfo> adverts;

    @Override
    public List<TelecomPwdAdvertInfo> getList() {
        return null;
    }
}
