/*
 * Stores hot theme rows and updates single themes in place. saveEntityToDb writes a row built from
 * a server ThemeTop through insertOrReplace. updateTheme rewrites the row with the theme's message
 * id on the database thread and then notifies HOT_THEME_URI.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.campuscloud.mvp.model.CacheThemeService;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.model.server.campus.ThemeTop;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;

/**
 * The hot themes: theme rows kept in _hot_theme, which HOT_THEME_URI reads. A theme changed in the
 * theme list (made featured, for one) is updated here too, by its message id.
 */
public class HotThemeProcessor extends NewBaseProcessor<ThemeTop> implements CacheThemeService<ThemeTop> {

	@Override
	public void updateTheme(final CacheTheme theme) {
		// Runs on the database thread, so the caller returns before the row changes, and the
		// notice follows the write.
		runOnDbThread(new BackgroundExecutor.DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
				ContentValues values = theme.fillContentValues(null, null);
				// update changes only a row that already has this _message_id; a theme that is not
				// stored here is not inserted.
				database.update(getTableName(), values, "_message_id=?", new String[]{String.valueOf(theme.messageId)});
				notifyDataChanged();
				return false;
			}
		});
	}

	@Override
	public void saveEntityToDb(ThemeTop t, SQLiteDatabase database) throws Exception {
		// Values are built from the server's ThemeTop through a fresh CacheTheme.
		ContentValues values = new CacheTheme().fillContentValues(null, t);
		DatabaseManager.insertOrReplace(database, getTableName(), values);
	}

	@Override
	public boolean notifyDataChanged() {
		// Observers of HOT_THEME_URI requery; the false return does not report whether a row
		// changed.
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.HOT_THEME_URI, null);
		return false;
	}

	@Override
	public String getTableName() {
		return "_hot_theme";
	}
}
