/*
 * Collection wrapper over onlines, with a time value and a redirect that is only read through a
 * processing getter.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WifiOnlines extends CollectionBase<WifiOnline>{

    public List<WifiOnline> onlines;
    private String redirect;

    @Override
    public List<WifiOnline> getList() {
        return onlines;
    }

    public long time;

    public String getRedirect() {
        // Runs the stored redirect through ConvertUtil.processServerResponseUrl on every call; the
        // raw field is never exposed.
        return ConvertUtil.processServerResponseUrl(redirect);
    }
}
