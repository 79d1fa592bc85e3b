/*
 * Exercises LoochaContentProvider directly and through the application's ContentResolver. The
 * first case shows that a route is served only when there is a selection argument for each
 * placeholder, and that a route without a handler gives null. The second writes a speak message
 * straight into its table and reads it back through the provider, including the publisher id
 * nested in its comment.
 */
package com.teltano.loochadroid.provider;

import android.database.Cursor;

import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoochaContentProviderTest {

    @Test
    public void providerServesARouteOnlyWithAnArgumentPerPlaceholder() {
        LoochaContentProvider provider = Robolectric.setupContentProvider(LoochaContentProvider.class, ProviderUris.AUTHORITY);
        assertNotNull(provider.query(ProviderUris.FRIENDS_URI, null, "_friend_id=?", new String[]{"5"}, null));
        // The same route with a "?" but no arguments gives null instead of a cursor.
        assertNull(provider.query(ProviderUris.FRIENDS_URI, null, "_friend_id=?", null, null));
        assertNull(provider.query(ProviderUris.URI_PLUGIN, null, null, null, null));
    }

    @Test
    public void aSpeakMessageIsReadBackWithItsComment() {
        CacheSpeakMessage message = new CacheSpeakMessage();
        message.id = "7";
        message.message = "Exams move to Monday";
        message.cacheComment.publisher.publisher_id = "5";
        // The row goes into the table through DatabaseManager, not through the provider, so only
        // the provider's read path is tested.
        DatabaseManager.getInstance().getWritableDatabase().insert("_speak_message", null, message.fillContentValues(null, null));
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(ProviderUris.SPEAK_MESSAGE_URI, null, "_id=?", new String[]{"7"}, null);
        assertTrue(cursor.moveToFirst());
        CacheSpeakMessage read = new CacheSpeakMessage();
        // fromCursor reads the row the cursor stands on, which is why moveToFirst must succeed
        // first.
        read.fromCursor(cursor);
        cursor.close();
        assertEquals("Exams move to Monday", read.message);
        assertEquals("5", read.cacheComment.publisher.publisher_id);
    }
}
