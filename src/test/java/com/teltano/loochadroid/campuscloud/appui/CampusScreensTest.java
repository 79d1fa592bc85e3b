/*
 * Robolectric checks of ActWebView opened with two kinds of intent. With use_link_activity set, it
 * must start ActCampusActivityLink with the same activity_id and finish itself. Given a title and
 * a page address, its WebChromeClient must swap a full-screen custom view in over the WebView and
 * give the screen back when that view is hidden.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.teltano.loochadroid.campuscloud.ui.ActCampusActivityLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CampusScreensTest {

    @Test
    public void webPageOfACampusActivityOpensTheActivityLinkPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActWebView.class);
        intent.putExtra("use_link_activity", true);
        intent.putExtra("activity_id", "42");
        // setup() runs create, start and resume, so a redirect made in any of them is already
        // queued when getNextStartedActivity takes it off the shadow.
        ActWebView page = Robolectric.buildActivity(ActWebView.class, intent).setup().get();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ActCampusActivityLink.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("activity_id"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aVideoOfThePageGoesFullScreenOverThePageAndBack() {
        // as the wallet's service item opens its page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActWebView.class)
                .putExtra("title", "Campus card").putExtra("intent_url", "http://127.0.0.1:18080/card.html");
        ActWebView page = Robolectric.buildActivity(ActWebView.class, intent).setup().get();
        WebView web = page.getWebView();
        View video = new View(page);
        // The shadow records whichever chrome client ActWebView installed, so calling its
        // callbacks directly acts as a page's video entering and leaving full screen.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() {
            }
        });
        // isShown needs the view and every ancestor to be visible and attached, so the video must
        // really be in the window.
        assertTrue(video.isShown());
        assertFalse(web.isShown());
        chrome.onHideCustomView();
        assertTrue(web.isShown());
    }
}
