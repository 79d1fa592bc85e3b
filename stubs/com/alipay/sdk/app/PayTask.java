// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask). Alipay is a payment
// service that can't be had here: every order is answered as not paid (4000), unless a test has
// set another answer with setResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo and showLoading are ignored and the answer comes at once, unlike the real call,
     * which sends the order to Alipay and waits for the user.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }

    /** For tests only: the result status that the next payments get. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }
}
