/*
 * Builds ActCampusCommdityGiftReturn from a CacheCommodity in its cache_element extra and checks
 * that setup alone, with no click, leaves a dialog showing.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Dialog;
import android.content.Intent;

import com.teltano.loochadroid.cachebean.CacheCommodity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A gift won in a campus activity opens the gift store with the send dialog of that gift.
 */
@RunWith(RobolectricTestRunner.class)
public class ActCampusCommdityGiftReturnTest {

    @Test
    public void wonGiftOpensItsSendDialog() {
        CacheCommodity gift = new CacheCommodity();
        gift.id = "7";
        gift.name = "rose";
        // condition is written to right after construction, so CacheCommodity must create it
        // itself; id and name are the only other fields set.
        gift.condition.need_credit = "20";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCampusCommdityGiftReturn.class);
        intent.putExtra("cache_element", gift);
        Robolectric.buildActivity(ActCampusCommdityGiftReturn.class, intent).setup();
        // getLatestDialog returns the last dialog created, so both asserts hold only if the
        // activity opens and shows it while setting up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
