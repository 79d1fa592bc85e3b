/*
 * Serializable pair of a type and a url, where the url is returned only after processing.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.ConvertUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WifiUrl implements Serializable{
    public int type;
    private String url;

    public String getUrl() {
        // Each call passes the stored url through ConvertUtil.processServerResponseUrl.
        return ConvertUtil.processServerResponseUrl(url);
    }
}
