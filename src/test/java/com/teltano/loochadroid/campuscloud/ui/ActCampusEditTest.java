/*
 * Opens ActCampusEdit through its title and data extras and drives the confirm button: input with
 * surrounding spaces comes back trimmed in the data extra with RESULT_OK, and spaces alone keep
 * the page open. open builds each page through setup, so views and click handlers exist before a
 * test touches them.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.teltano.loochadroid.campuscloud.R;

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

/**
 * The edit page (a secondary page on ActCampusThirdParent): it opens with the given text and
 * returns the trimmed input, or refuses input made of spaces.
 */
@RunWith(RobolectricTestRunner.class)
public class ActCampusEditTest {

    private ActCampusEdit open(String data) {
        // Both tests pass the same title; data is what prefills the input, as
        // confirmReturnsTrimmedInput asserts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCampusEdit.class);
        intent.putExtra("title", "nick");
        intent.putExtra("data", data);
        return Robolectric.buildActivity(ActCampusEdit.class, intent).setup().get();
    }

    @Test
    public void confirmReturnsTrimmedInput() {
        ActCampusEdit activity = open("old");
        EditText input = (EditText) activity.findViewById(R.id.id_campus_edit_content);
        assertEquals("old", input.getText().toString());
        // Two leading spaces and one trailing: trimming both ends gives "new name".
        input.setText("  new name ");
        activity.findViewById(R.id.id_campus_confirm).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The page must be finishing, and its shadow must hold RESULT_OK and the trimmed text
        // under data.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("new name", shadow.getResultIntent().getStringExtra("data"));
    }

    @Test
    public void blankInputIsRefused() {
        ActCampusEdit activity = open("");
        ((EditText) activity.findViewById(R.id.id_campus_edit_content)).setText("   ");
        activity.findViewById(R.id.id_campus_confirm).performClick();
        // For refused input only finishing is checked; result code and intent are not read.
        assertFalse(activity.isFinishing());
    }
}
