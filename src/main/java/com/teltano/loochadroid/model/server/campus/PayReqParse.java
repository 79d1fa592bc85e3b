/*
 * Holds WeChat pay request values read from JSON as strings and converts them into the SDK's
 * PayReq.
 */
package com.teltano.loochadroid.model.server.campus;

import com.tencent.mm.sdk.modelpay.PayReq;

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
     * Creates a new PayReq on each call and copies all seven fields unchanged, nulls included.
     * Nothing is checked or computed here; sign is passed through as received.
     */
    public PayReq getPayReq() {
        PayReq payReq = new PayReq();
        payReq.appId = this.appId;
        payReq.partnerId = this.partnerId;
        payReq.prepayId = this.prepayId;
        payReq.nonceStr = this.nonceStr;
        payReq.timeStamp = this.timeStamp;
        payReq.packageValue = this.packageValue;
        payReq.sign = this.sign;
        return payReq;
    }

}
