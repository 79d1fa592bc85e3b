/*
 * Checks three pieces of app rule logic: the accost block state kept by the AccostProcessor from
 * ProcessorFactory, the mapping from a birthday to a Constellation on its cusp days, and which
 * upload kinds the ActivityDetailProcessor templates accept. The tests share no state; the day
 * helper builds the millisecond birthdays that the constellation test passes in.
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.campuscloud.model.Constellation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServicesRulesTest {

    @Test
    public void accostStateFollowsTheServerSettingAndSurvivesARefresh() {
        AccostProcessor accost = ProcessorFactory.getProcessor(AccostProcessor.class);
        assertFalse(accost.isBlocked("4711"));
        accost.disableAccost("0");
        assertTrue(accost.isBlocked("0"));
        assertFalse(accost.isAccostEnabled("0"));
        // The block set by disableAccost must still hold after onRefresh, so a refresh does not
        // clear it.
        accost.onRefresh();
        assertTrue(accost.isBlocked("0"));
        accost.enableAccost("0");
        assertTrue(accost.isAccostEnabled("0"));
    }

    @Test
    public void constellationChangesOnTheCuspDays() {
        assertEquals(Constellation.CAPRICORN, Constellation.fromBirthday(day(1, 19)));
        assertEquals(Constellation.AQUARIUS, Constellation.fromBirthday(day(1, 20)));
        // The Capricorn range wraps the year end: 12 December 22 and 1 January 19 both map to it,
        // while 12 December 21 is still Sagittarius.
        assertEquals(Constellation.CAPRICORN, Constellation.fromBirthday(day(12, 22)));
        assertEquals(Constellation.SAGITTARIUS, Constellation.fromBirthday(day(12, 21)));
        // The test expects fromIndex to give null for index 12 rather than an exception.
        assertNull(Constellation.fromIndex(12));
    }

    @Test
    public void templateTwoTakesEveryUploadButIsNoSingleKind() {
        // Template 2 is expected to accept photo, music and video, yet isImageTemplate still
        // rejects it.
        assertTrue(ActivityDetailProcessor.allowsPhoto(2) && ActivityDetailProcessor.allowsMusic(2) && ActivityDetailProcessor.allowsVideo(2));
        assertFalse(ActivityDetailProcessor.isImageTemplate(2));
        int photoOnly = ActivityDetailProcessor.TEMPLATE_PHOTO;
        assertTrue(ActivityDetailProcessor.allowsPhoto(photoOnly));
        assertFalse(ActivityDetailProcessor.allowsVideo(photoOnly));
    }

    private static long day(int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so day(1, 19) sets January 19. Noon keeps the date away
        // from midnight, and the fixed year makes every call build the same instant for the same
        // day.
        calendar.set(1998, month - 1, dayOfMonth, 12, 0, 0);
        return calendar.getTimeInMillis();
    }
}
