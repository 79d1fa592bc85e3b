package com.teltano.loochadroid.provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoochaContentProviderTest {

    @Test
    public void providerServesARouteOnlyWithAnArgumentPerPlaceholder() {
        LoochaContentProvider provider = Robolectric.setupContentProvider(LoochaContentProvider.class, ProviderUris2.AUTHORITY);
        assertNotNull(provider.query(ProviderUris2.FRIENDS_URI, null, "_friend_id=?", new String[]{"5"}, null));
        assertNull(provider.query(ProviderUris2.FRIENDS_URI, null, "_friend_id=?", null, null));
        assertNull(provider.query(ProviderUris2.URI_PLUGIN, null, null, null, null));
    }
}
