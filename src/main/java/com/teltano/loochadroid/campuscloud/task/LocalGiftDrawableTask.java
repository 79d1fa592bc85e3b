/*
 * Loads the live gift list for the signed-in user from the cloud, downloads and decodes each
 * gift's picture, and writes each gift whose picture decoded into "_live_gift", then notifies
 * URI_LIVE_GIFT so readers of that address reload. A gift whose picture fails is skipped without
 * ending the loop; a failure anywhere else returns 0.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheLiveGift;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.live.model.server.CampusLiveResponse;
import com.teltano.loochadroid.live.model.server.LiveGift;
import com.teltano.loochadroid.live.model.server.VideoGift;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.tasks.PresenterLoader;

import org.apache.http.HttpResponse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the gifts of the live rooms with their pictures and keeps them in "_live_gift", where
 * the live room's gift list reads them; returns how many it kept.
 */
public class LocalGiftDrawableTask extends PresenterLoader<Integer, Object> {

    public LocalGiftDrawableTask(Context context, Object presenter) {
        super(context, presenter);
    }

    @Override
    public Integer loadInBackground() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", LoochaCookie.getLoochaUserId());
            CampusLiveResponse response = NewBaseProcessor.queryFromCloud(params, ApiUrls.LIVE_GIFTS, null, CampusLiveResponse.class);
            // A missing response or an absent list returns 0 without touching the database or
            // notifying.
            if (response == null || response.videoGiftList == null || response.videoGiftList.getList() == null) {
                return 0;
            }
            int count = 0;
            SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
            for (VideoGift videoGift : response.videoGiftList.getList()) {
                LiveGift gift = new LiveGift();
                gift.setId(videoGift.getId());
                gift.name = videoGift.name;
                gift.price = videoGift.getPrice();
                try {
                    // Each picture download has its own try, so one bad download only drops that
                    // gift.
                    HttpResponse image = HttpRequests.openDownload(videoGift.url, 0);
                    InputStream in = image.getEntity().getContent();
                    try {
                        // The stream is closed in finally even when decoding throws.
                        gift.bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // decodeStream gives null for data it cannot decode, so only gifts with a picture
                // are stored and counted: five gifts with one broken picture return 4.
                if (gift.bitmap != null) {
                    // replace is SQLite's insert-or-replace, so a row that clashes on a unique
                    // column is swapped for the new one instead of failing.
                    db.replace("_live_gift", null, new CacheLiveGift().fillContentValues(null, gift));
                    count++;
                }
            }
            // Notified once after the loop, even when no gift was stored.
            getContext().getContentResolver().notifyChange(ProviderUris.URI_LIVE_GIFT, null);
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
