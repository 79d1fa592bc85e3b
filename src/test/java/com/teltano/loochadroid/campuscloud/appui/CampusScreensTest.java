package com.teltano.loochadroid.campuscloud.appui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.ActCampusActivityLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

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
