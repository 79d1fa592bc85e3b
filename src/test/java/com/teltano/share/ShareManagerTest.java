package com.teltano.share;

import android.app.Activity;

import com.teltano.login.LoginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void eachPlatformTellsItsResultAndWeChatNeedsNoSignIn() {
        final List<String> results = new ArrayList<String>();
        ShareManager.getInstance().share(null, null, "title", "text", null, Arrays.asList("WeiChat", "Sina"), "12", true, false,
                true, null, "http://localhost/s/12", 1, new ShareCallback() {
                    @Override
                    public void onResult(String platform, int code) {
                        results.add(platform + ":" + code);
                    }

                    @Override
                    public void onResult(String platform, Object result) {
                        results.add(platform + ":" + result);
                    }
                });
        // WeChat is not installed here, and Sina has no share service.
        assertEquals(Arrays.asList("WeiChat:-1", "Sina:-1"), results);
        assertTrue(ShareManager.getInstance().isAuthorized("WeiChat"));
        assertFalse(ShareManager.getInstance().isAuthorized("Sina"));
        assertEquals("WeiChat", LoginClient.getShareService("WeiChat").getShareTask().getPlatform());
    }

    @Test
    public void signInFailsWithoutWeChat() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final List<String> failed = new ArrayList<String>();
        ShareManager.getInstance().authorize(activity, "WeiChat", new LoginCallback() {
            @Override
            public void onAuthSuccess(String platform) {
            }

            @Override
            public void onAuthCancel() {
            }

            @Override
            public void onAuthFail(String reason) {
                failed.add(reason);
            }
        });
        assertEquals(Arrays.asList("WeiChat"), failed);
        assertTrue(ShareManager.getInstance().getAuthorizedPlatforms().isEmpty());
    }
}
