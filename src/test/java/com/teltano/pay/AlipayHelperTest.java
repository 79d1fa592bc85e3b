package com.teltano.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlipayHelperTest {

    private String answer;

    @After
    public void unpaidAgain() {
        PayTask.setResultStatus("4000");
    }

    private String pay() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AlipayHelper helper = AlipayHelper.getInstance();
        helper.init(activity, new PayCallback() {
            @Override
            public void onAlipayResult(String result) {
                answer = result;
            }
        });
        helper.pay("order");
        ShadowLooper.idleMainLooper();
        AlipayResult result = new AlipayResult(answer);
        result.parse();
        return result.getResultStatus();
    }

    @Test
    public void anOrderIsUnpaidUnlessTheTestSaysOtherwise() {
        assertEquals("4000", pay());
        PayTask.setResultStatus("9000");
        assertEquals("9000", pay());
    }
}
