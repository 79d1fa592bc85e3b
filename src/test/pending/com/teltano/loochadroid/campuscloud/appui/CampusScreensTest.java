package com.teltano.loochadroid.campuscloud.appui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.teltano.loochadroid.campuscloud.CampusCloudCallback;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.SpaceWebViewClient;
import com.teltano.loochadroid.campuscloud.ui.ActCampusActivityLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CampusScreensTest {

    @Test
    public void webPageOfACampusActivityOpensTheActivityLinkPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActWebView.class);
        intent.putExtra("use_link_activity", true);
        intent.putExtra("activity_id", "42");
        ActWebView page = Robolectric.buildActivity(ActWebView.class, intent).setup().get();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ActCampusActivityLink.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("activity_id"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void scannerGivesBackTheCodeOnlyWhenOneIsEntered() {
        ActQRCodeScanner scanner = Robolectric.buildActivity(ActQRCodeScanner.class).setup().get();
        scanner.findViewById(R.id.id_ok).performClick();
        assertFalse(scanner.isFinishing());

        EditText input = findEditText(scanner);
        input.setText("cctp://device/7");
        scanner.findViewById(R.id.id_ok).performClick();
        ShadowActivity shadow = shadowOf(scanner);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("cctp://device/7", shadow.getResultIntent().getStringExtra("qrcode"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void webClientLoadsWebLinksAndHandsOtherSchemesToTheirApps() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(host);
        SpaceWebViewClient<CampusCloudCallback> client = new SpaceWebViewClient<CampusCloudCallback>(null);

        assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/page"));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10000"));
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10000", dial.getDataString());
    }

    private static EditText findEditText(Activity activity) {
        android.view.ViewGroup parent = (android.view.ViewGroup) activity.findViewById(R.id.id_content).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof EditText) {
                return (EditText) parent.getChildAt(i);
            }
        }
        return null;
    }
}
