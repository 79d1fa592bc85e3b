package com.teltano.loochadroid.model.server.campus;

import com.tencent.mm.sdk.f.a_2;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayReqParse {

    /*
    * 应用ID
    */
    public String appId;

    /*
     * 商户号
     */
    public String partnerId;

    /*
     * 预支付订单
     */
    public String prepayId;

    /*
     * 随机字符串
     */
    public String nonceStr;

    /*
     * 时间戳
     */
    public String timeStamp;

    /*
     * 签名
     */
    public String sign;

    /*
     * 扩展字段
     */
    public String packageValue;

    /**
     * Copies the fields one by one into a new request. Null fields are copied as null, with no
     * check.
     */
    public a_2 getPayReq() {
        a_2 payReq = new a_2();
        payReq.c = this.appId;
        payReq.d = this.partnerId;
        payReq.e = this.prepayId;
        payReq.f = this.nonceStr;
        payReq.g = this.timeStamp;
        payReq.h = this.packageValue;
        payReq.i = this.sign;
        return payReq;
    }

}
