package com.teltano.loochadroid.model.server;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LoverPhoto implements Serializable {
//	 "id":"string 用户id(id和pos 都出现时为针对用户个人)",
//        "pos":"int 位置索引(id和pos 都出现时为针对用户个人)",
//        "src":"url",
//        "thumb":"url"
//        "srcW":"string 原始图片宽度"
//        "srcH":"string 原始图片高度"
//        "thumbW":"string 缩略图宽度"
//        "thumbH":"string 缩略图高度"
    public String id;
    /**
     * pos is an Integer, so an absent position stays null and is not read as 0.
     */
    public Integer pos;
    public String src;
    public String thumb;
    public String srcW;
    public String srcH;
    public String thumbW;
    public String thumbH;
}
