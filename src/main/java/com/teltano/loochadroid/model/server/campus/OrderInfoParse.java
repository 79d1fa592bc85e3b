/*
 * Holds the fields of a payment order as strings read from JSON and turns them into a Hashtable
 * with fixed uppercase keys. getHashTableData is its only method; it builds a new table on each
 * call and leaves the fields unchanged.
 */
package com.teltano.loochadroid.model.server.campus;

import java.util.Hashtable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderInfoParse {

    public String service;
    public String merchanId;
    public String merchanPwd;
    public String submerchantId;
    public String backMerchantUrl;
    public String signType;
    public String mac;
    public String orderSqe;
    public String orderReqtranSeq;
    public String orderTime;
    public String orderValidityTime;
    public String orderAmount;
    public String curType;
    public String productDesc;
    public String productId;
    public String productAmount;
    public String attachAmount;
    public String attach;
    public String divDetails;
    public String accountId;
    public String customerId;
    public String userIp;
    public String busiType;

    /**
     * A field goes in only when it is non-null, because Hashtable.put throws NullPointerException
     * on a null value. An object whose fields are all null therefore yields an empty table. The
     * keys are fixed strings, not derived from field names: orderSqe is stored under ORDERSEQ and
     * merchanId under MERCHANTID. For example, with only service and mac set, the result holds
     * exactly two entries, SERVICE and MAC. Hashtable keeps no insertion order, so the order of
     * these checks does not set the iteration order of the result.
     */
    public Hashtable<String, String> getHashTableData() {
        Hashtable<String, String> map = new Hashtable<String, String>();
        if (service != null) {
            map.put("SERVICE", service);
        }
        if (merchanId != null) {
            map.put("MERCHANTID", merchanId);
        }
        if (merchanPwd != null) {
            map.put("MERCHANTPWD", merchanPwd);
        }
        if (submerchantId != null) {
            map.put("SUBMERCHANTID", submerchantId);
        }
        if (backMerchantUrl != null) {
            map.put("BACKMERCHANTURL", backMerchantUrl);
        }
        if (signType != null) {
            map.put("SIGNTYPE", signType);
        }
        if (mac != null) {
            map.put("MAC", mac);
        }
        if (orderSqe != null) {
            map.put("ORDERSEQ", orderSqe);
        }
        if (orderReqtranSeq != null) {
            map.put("ORDERREQTRANSEQ", orderReqtranSeq);
        }
        if (orderTime != null) {
            map.put("ORDERTIME", orderTime);
        }
        if (orderValidityTime != null) {
            map.put("ORDERVALIDITYTIME", orderValidityTime);
        }
        if (orderAmount != null) {
            map.put("ORDERAMOUNT", orderAmount);
        }
        if (curType != null) {
            map.put("CURTYPE", curType);
        }
        // PRODUCTID is checked before PRODUCTDESC, the reverse of the field order. Since each key
        // is distinct, the outcome is the same either way.
        if (productId != null) {
            map.put("PRODUCTID", productId);
        }
        if (productDesc != null) {
            map.put("PRODUCTDESC", productDesc);
        }
        if (productAmount != null) {
            map.put("PRODUCTAMOUNT", productAmount);
        }
        if (attachAmount != null) {
            map.put("ATTACHAMOUNT", attachAmount);
        }
        if (attach != null) {
            map.put("ATTACH", attach);
        }
        if (divDetails != null) {
            map.put("DIVDETAILS", divDetails);
        }
        if (accountId != null) {
            map.put("ACCOUNTID", accountId);
        }
        if (customerId != null) {
            map.put("CUSTOMERID", customerId);
        }
        if (userIp != null) {
            map.put("USERIP", userIp);
        }
        if (busiType != null) {
            map.put("BUSITYPE", busiType);
        }
        return map;
    }

}
