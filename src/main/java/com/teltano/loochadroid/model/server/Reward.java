/*
 * Serializable, Jackson-mapped reward record: a type code, its details in base, and redirect
 * fields for each client platform.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 打赏
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Reward implements Serializable {

    /**
     * Kept as text, so compare it with String.valueOf of the TYPE_ constants below, for example
     * "6" for TYPE_TELE_FARE.
     */
    public String type; // Reward的标识,type==0,就表明没有打赏。
    public BaseReward base; // 打赏信息
    public String iosRedir;
    public String andRedir;
    public String andParam;

    /**
     * android没有执行的操作
     */
    public static final int TYPE_NULL = 0;
    /**
     * nois道具
     */
    public static final int TYPE_PROPS = 1;

    /**
     * 电影票红包
     */
    public static final int TYPE_MOVIE = 2;

    /**
     * 实物礼品
     */
    public static final int TYPE_GIFT = 3;

    /**
     * 同性组队
     */
    public static final int TYPE_SAME_SEX = 4;

    /**
     * 异性组队
     */
    public static final int TYPE_OPPOSITE_SEX = 5;

    /**
     * 电信话费红包
     */
    public static final int TYPE_TELE_FARE = 6;
    /**
     * 演唱会门票
     */
    public static final int TYPE_CONCERT_TICKET = 7;

    /**
     * 电信流量卡
     */
    public static final int TYPE_TRAFFIC_CARD = 8;
    /**
     * antiqua完美普通奖
     */
    public static final int TYPE_NORMAL_JUMP = 11;


}
