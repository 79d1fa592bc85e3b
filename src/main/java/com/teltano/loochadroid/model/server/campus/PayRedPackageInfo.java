/*
 * Holds one payment reply with three result slots: an alipay string, an OrderInfoParse and a
 * PayReqParse. payType and sendType read 0 when the JSON omits them.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayRedPackageInfo implements Serializable {

    public int payType;
    public int sendType;
    public String orderId;
    public String alipayReturnStr;
    public OrderInfoParse bestpayReturnObj;
    public PayReqParse wxPayReturnObj;

}
