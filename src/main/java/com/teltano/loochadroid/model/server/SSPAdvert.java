/*
 * Jackson-mapped advert record with four URLs: the click target, the displayed content, and the
 * endpoints that report impressions and clicks.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SSPAdvert extends BaseServerEntity{
    /**
     * 广告点击链接
     */
    public String visit_url;
    /**
     * 广告展示链接
     */
    public String adv_url;
    /**
     * 广告展示上报链接
     */
    public String track_impression_url;
    /**
     * 广告点击上报链接
     */
    public String track_click_url;

}
