package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 启动屏 广告
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Advertise extends BaseServerEntity {

    /**
     * id: 对外展示的Id
     * name: 广告说明信息
     * data: 广告 文件下载路径
     * logo: 广告 字样 下载路径
     * url:  跳转的链接
     * time: 创建 或 最后修改 时间
     * remainTime: 剩余时长
     */

    public String name;
    /**
     * Field names must match the server's JSON keys exactly, because Jackson binds public fields
     * by name.
     */
    public String logo;
    public String url;
    public long time;

    /**
     * Kept only so old payloads still bind; typed as Object because its shape is not fixed.
     */
    @Deprecated
    public Object data;//客户端需要的信息

    /**
     * The remaining duration is carried as a raw long; the unit is whatever the server sends.
     */
    public long remainTime;

    public String redirect;
    public String refId;
    public int type;
    public String android;


}
