/*
 * Keeps a most-recently-used list of emotion positions in private SharedPreferences, stored as one
 * comma-joined string with the newest first. initUIData turns that list into resource ids for the
 * common page, then shows the local emotions. If setNeedAnimationEmoji(true) was called before
 * initUIData, it also registers for panel changes and loads the downloaded panel packages on a
 * background thread. The loaded packages are posted back to the view on the UI thread, and every
 * later panel change reloads them through onContentChange.
 */
package com.teltano.mvp.presenter.photo;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheEmojisDetail;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.mvp.presenter.EmotionPresenter;
import com.teltano.mvp.view.EmotionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the emotion panel: the common page (the emotions picked last, newest first), the local
 * emotions and, when animated emoji are on, the downloaded packages of the panel in their order
 * (reloaded when the panel changes).
 */
public class EmotionPresenterImpl extends BasePresenter<Context, EmotionView> implements EmotionPresenter<EmotionView> {
    /**
     * The common list lives in this preferences file under KEY_COMMON as positions, for example
     * "7,3,1" when position 7 was picked last.
     */
    private static final String PREFS = "emotion_panel";
    private static final String KEY_COMMON = "common_emotions";
    /** The common page holds two rows of six. */
    private static final int MAX_COMMON = 12;

    /**
     * Keeps only emoji rows listed in the panel table whose resources are downloaded; PANEL_ORDER
     * is a correlated subquery used as the sort key, so rows come back in the panel's _order.
     */
    private static final String PANEL_SELECTION = "_id IN (SELECT _id FROM _emojis_in_panel) AND _res_downloaded=1";
    private static final String PANEL_ORDER = "(SELECT _order FROM _emojis_in_panel WHERE _emojis_in_panel._id=_emojis._id)";

    /**
     * Read only in initUIData, so it must be set before that call; setting it later neither
     * registers the observer nor loads anything.
     */
    private boolean needAnimationEmoji;

    @Override
    public void initUIData() {
        super.initUIData();
        // With no valid saved positions the array is empty and showCommonEmotions is never called.
        int[] common = getCommonEmotionResIds();
        if (common.length > 0) {
            getView().showCommonEmotions(common);
        }
        getView().showLocalEmotions();
        // The observer is registered before the first load, so a panel change during that load
        // still triggers a reload.
        if (needAnimationEmoji) {
            registerContentObserver(ProviderUris.emojiPanelUri);
            loadEmojiDetails();
        }
    }

    @Override
    public void setNeedAnimationEmoji(boolean isNeedEmoji) {
        needAnimationEmoji = isNeedEmoji;
    }

    @Override
    public boolean needShowPagerNumber() {
        return true;
    }

    /**
     * The emoji store is not among this app's screens.
     */
    @Override
    public void addEmoji() {
    }

    /**
     * Moves the emotion to the front of the common list.
     */
    @Override
    public void onEmotionSelected(int position) {
        // Worked case: saved "3,7,1" and position 7 selected gives "7,3,1"; the boxed Integer
        // makes remove drop the value 7, whereas remove(int) would drop the element at index 7.
        List<Integer> common = getCommonEmotions();
        common.remove(Integer.valueOf(position));
        common.add(0, position);
        // Only the oldest entries are dropped, so a 13th distinct pick pushes out the least recent
        // one.
        while (common.size() > MAX_COMMON) {
            common.remove(common.size() - 1);
        }
        // apply() writes asynchronously, but later reads through getPrefs in this process already
        // see the new string.
        getPrefs().edit().putString(KEY_COMMON, TextUtils.join(",", common)).apply();
    }

    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private List<Integer> getCommonEmotions() {
        List<Integer> positions = new ArrayList<Integer>();
        String saved = getPrefs().getString(KEY_COMMON, "");
        if (!TextUtils.isEmpty(saved)) {
            // Entries that do not parse as integers are skipped silently rather than failing the
            // whole list.
            for (String s : saved.split(",")) {
                try {
                    positions.add(Integer.valueOf(s));
                } catch (NumberFormatException e) {
                }
            }
        }
        return positions;
    }

    private int[] getCommonEmotionResIds() {
        int[] all = TextSpanUtil.getEmotionResIds(getContext());
        List<Integer> resIds = new ArrayList<Integer>();
        for (Integer position : getCommonEmotions()) {
            // Positions outside the current resource id array are dropped, for example after the
            // emotion set shrinks; the order of the rest is kept.
            if (position >= 0 && position < all.length) {
                resIds.add(all[position]);
            }
        }
        int[] result = new int[resIds.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = resIds.get(i);
        }
        return result;
    }

    @Override
    protected void onContentChange(Uri uri) {
        loadEmojiDetails();
    }

    private void loadEmojiDetails() {
        // The thread holds only the application context, not the presenter's own context.
        final Context context = getContext().getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                final ArrayList<CacheEmojisDetail> details = new ArrayList<CacheEmojisDetail>();
                Cursor cursor = null;
                try {
                    // A failing query is logged and the view then receives whatever rows were read
                    // before the failure, possibly none.
                    cursor = context.getContentResolver().query(ProviderUris.emojiUri, null, PANEL_SELECTION, null, PANEL_ORDER);
                    while (cursor != null && cursor.moveToNext()) {
                        CacheEmojisDetail detail = new CacheEmojisDetail();
                        detail.fromCursor(cursor);
                        details.add(detail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                getUI().post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may already be detached when this runnable runs, so the result
                        // is then discarded.
                        if (getView() != null) {
                            getView().setEmotionDetails(details);
                        }
                    }
                });
            }
        }.start();
    }
}
