/*
 * Saves a new home menu order. saveMenuOrder copies the given items and, on DatabaseManager's
 * background executor, writes each item's user_order into the _user_position column of its
 * _home_page_func row in one transaction, then notifies HOME_MENU_URI.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheHomeMenu;
import com.teltano.loochadroid.campuscloud.mvp.model.HomeMenuService;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.provider.ProviderUris;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements HomeMenuService: keeps the user's order of the home menu items in
 * "_home_page_func" (the "_user_position" of each item).
 */
public class HomeMenuProcessor implements HomeMenuService {

	@Override
	public void saveMenuOrder(List<CacheHomeMenu> menus) {
		// The copy is taken now, so changes the caller makes to its list after this returns do not
		// reach the queued write.
		final List<CacheHomeMenu> list = new ArrayList<CacheHomeMenu>(menus);
		DatabaseManager.getInstance().submit(new BackgroundExecutor.DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
				// One transaction commits the whole reorder together. An exception ends it without
				// setTransactionSuccessful, which rolls back every update.
				db.beginTransaction();
				try {
					for (CacheHomeMenu menu : list) {
						ContentValues values = new ContentValues();
						values.put("_user_position", menu.user_order);
						// Rows are matched by _id; an item with no row changes nothing and is not
						// inserted.
						db.update("_home_page_func", values, "_id=?", new String[]{String.valueOf(menu.id)});
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				// Sent after endTransaction, so observers requery the committed order; an update
				// that throws skips the notice.
				AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.HOME_MENU_URI, null);
				return false;
			}
		});
	}
}
