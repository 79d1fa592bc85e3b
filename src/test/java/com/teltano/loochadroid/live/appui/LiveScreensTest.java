/*
 * Checks the live-application treaty screen under Robolectric without a network. One case shows
 * the next button does nothing until the agree box is checked, and then starts ActCampusApplyLive
 * and finishes the screen. The other drives the screen's WebViewClient by hand, through the client
 * Robolectric records on the WebView, to show that the agree box stays invisible after a failed
 * load and appears after a clean one.
 */
package com.teltano.loochadroid.live.appui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import com.teltano.loochadroid.campuscloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

    @Test
    public void theApplicationOpensOnlyOnceTheTreatyIsAgreed() {
        ActLiveApplyTreaty treaty = Robolectric.buildActivity(ActLiveApplyTreaty.class).setup().get();

        treaty.findViewById(R.id.id_live_treaty_next).performClick();
        // With the box unchecked, no screen is started and the treaty stays open.
        assertNull(shadowOf(treaty).getNextStartedActivity());
        assertFalse(treaty.isFinishing());

        ((CheckBox) treaty.findViewById(R.id.id_live_treaty_check)).setChecked(true);
        treaty.findViewById(R.id.id_live_treaty_next).performClick();
        Intent next = shadowOf(treaty).getNextStartedActivity();
        assertEquals(ActCampusApplyLive.class.getName(), next.getComponent().getClassName());
        assertTrue(treaty.isFinishing());
    }

    @Test
    public void theAgreeBoxStaysHiddenWhenTheTreatyFailsToLoad() {
        ActLiveApplyTreaty treaty = Robolectric.buildActivity(ActLiveApplyTreaty.class).setup().get();
        WebView web = (WebView) treaty.findViewById(R.id.id_live_treaty_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The callbacks below are given the URL the screen itself loaded, so they refer to the
        // page it is waiting for.
        String url = shadowOf(web).getLastLoadedUrl();

        // offline: the WebView tells of the error, then that its error page finished
        client.onPageStarted(web, url, null);
        // The error arrives between started and finished, as a real WebView reports it; the later
        // onPageFinished alone must not reveal the box.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(web, url);
        assertEquals(View.INVISIBLE, treaty.findViewById(R.id.id_live_treaty_check).getVisibility());

        // loaded again, the treaty offers the box
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, treaty.findViewById(R.id.id_live_treaty_check).getVisibility());
    }
}
