/*
 * Maps content uris to tables of the signed-in user's database and answers queries with cursors
 * that watch their uri. The codes in baseMatcher are row indexes: a code below ROUTES.length
 * points into ROUTES and a higher one into CircleChatContract.ROUTES, and query turns a code back
 * into its table the same way. A uri without a route, or a query whose placeholders and arguments
 * differ in number, gets null.
 */
package com.teltano.loochadroid.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.utils.LogUtil2;

/**
 * The app's content provider: it serves the lists of the signed-in user's database under the
 * authority of ProviderUris. This base serves the friend, message, chat, notice, emoji and
 * space message lists and the circle lists (CircleChatContract); the campus providers add their own routes and hand the rest back here.
 * Data is written by the processors, so the provider only reads; insert, update and delete of a
 * route that no subclass handles change nothing.
 */
public class LoochaContentProvider extends ContentProvider {

    protected static final String TAG = LoochaContentProvider.class.getSimpleName();

    /**
     * The routes are registered under this authority when onCreate runs.
     */
    protected String authority = ProviderUris.AUTHORITY;

    /**
     * Its codes are row indexes, so reordering ROUTES changes which code means which table.
     */
    private final UriMatcher baseMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Each row is a path and its table; two paths may share a table, as notices/q reads
     * _conversations just like conversations/q.
     */
    private static final String[][] ROUTES = {
            {"friends/q", "_friends"},
            {"personal/messages/q", "_personal_messages"},
            {"conversations/q", "_conversations"},
            {"notices/q", "_conversations"},
            {"gpchat/q", "_gp_chat"},
            {"universe/data/q", "_universe_data"},
            {"emojis/q", "_emojis"},
            {"emojis/store/q", "_emojis_store"},
            {"emojis/panel/q", "_emojis_in_panel"},
            {"emojis/history/q", "_emojis_history"},
            {"space/messages/q", "_space_messages"},
            {"space/comments/q", "_space_messages"},
            {"game/rank/q", "_game_rank"},
            {"store/props/q", "_commodity"},
    };

    @Override
    public boolean onCreate() {
        registerUris();
        return true;
    }

    /** Registers the routes; subclasses add theirs after calling this. */
    protected void registerUris() {
        for (int i = 0; i < ROUTES.length; i++) {
            baseMatcher.addURI(authority, ROUTES[i][0], i);
        }
        for (int i = 0; i < CircleChatContract.ROUTES.length; i++) {
            // Offset by ROUTES.length so circle codes follow the base codes without clashing; with
            // the 14 base rows, circle row 0 gets code 14.
            baseMatcher.addURI(authority, CircleChatContract.ROUTES[i][0], ROUTES.length + i);
        }
    }

    /** A query is served only when its selection has an argument for every placeholder. */
    protected boolean isValidQuery(String selection, String[] selectionArgs) {
        // Counts every '?' in the selection: "a=? AND b=?" needs two arguments and is refused with
        // one, while a null selection with no arguments passes as 0 == 0.
        int placeholders = 0;
        if (selection != null) {
            for (int i = 0; i < selection.length(); i++) {
                if (selection.charAt(i) == '?') {
                    placeholders++;
                }
            }
        }
        int args = selectionArgs == null ? 0 : selectionArgs.length;
        return placeholders == args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = baseMatcher.match(uri);
        // UriMatcher gives NO_MATCH, which is -1, for a uri without a route.
        if (match < 0 || !isValidQuery(selection, selectionArgs)) {
            LogUtil2.error(TAG, "query not served ===> uri:" + uri);
            return null;
        }
        // Reverses the code layout of registerUris.
        String table = match < ROUTES.length ? ROUTES[match][1] : CircleChatContract.ROUTES[match - ROUTES.length][1];
        // Reads the database of the user signed in at the time of the query.
        Cursor cursor = DatabaseManager.forUser(LoochaCookie.getLoochaUserId()).getReadableDatabase()
                .query(table, projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            // The cursor hears notifyChange on this uri, so screens reload when a processor
            // notifies it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
