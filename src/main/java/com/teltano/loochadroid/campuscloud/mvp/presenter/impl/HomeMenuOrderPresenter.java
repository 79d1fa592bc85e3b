/*
 * Lets the user reorder cached home-menu entries and saves the new order. On init a CursorLoader
 * reads the menu rows for the signed-in user's school group, the rows are sorted by their natural
 * ordering, and the list is shown. Each drag goes through moveMenu, which shifts the list in
 * place, keeps it in the menus field and redraws the view. saveMenuOrder then numbers the entries
 * in list order and passes them to HomeMenuService, but only if at least one move happened.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheHomeMenu;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.HomeMenuService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SortHomeMenuPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SortHomeMenuView;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presenter for reordering the home menu entries.
 */
public class HomeMenuOrderPresenter extends BasePresenter2<SortHomeMenuView> implements SortHomeMenuPresenter<SortHomeMenuView> {

	/**
	 * The list last shown; it is replaced on every load and every move, and saveMenuOrder writes
	 * from it.
	 */
	List<CacheHomeMenu> menus;
	/**
	 * Set by the first move and never cleared, so one move is enough to force a save.
	 */
	boolean orderChanged = false;

	@Override
	public void saveMenuOrder() {
		if (orderChanged) {
			// Numbering starts at 1 in list order, so [A, B, C] gets user_order 1, 2, 3.
			int index = 1;
			for (CacheHomeMenu menu : menus) {
				menu.user_order = index ;
				index++;
			}

			ProcessorFactory.getProcessor(HomeMenuService.class).saveMenuOrder(menus);
		}
		// The activity closes whether or not anything was saved.
		getContext().finish();
	}

	@Override
	public void moveMenu(List<CacheHomeMenu> menus, int from, int to) {
		orderChanged = true;
		CacheHomeMenu menu = menus.get(from);
		if (from < to) {
			for (int i = from; i < to; i++) {
				Collections.swap(menus, i, i + 1);
			}
		} else if (from > to) {
			for (int i = from; i > to; i--) {
				Collections.swap(menus, i, i - 1);
			}
		}
		menus.set(to, menu);
		this.menus = menus;
		getView().showMenus(this.menus);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		restartLoader(R.id.id_local_home_menu, null, menuLoaderCallbacks);
	}

	private LoaderManager.LoaderCallbacks<Cursor> menuLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
			CursorLoader loader = new CursorLoader(getContext());
			loader.setUri(ProviderUris.HOME_MENU_URI);
			// When no user is logged in, the argument "-1" is used in place of a school group id.
			loader.setSelection("_school_id=?");
			if (LoochaCookie.isLoginPass()) {
				loader.setSelectionArgs(new String[]{CampusSettings.getSelfStudent().school_group_id});
			} else {
				loader.setSelectionArgs(new String[]{"-1"});
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			onMenusLoaded(cursorLoader, cursor);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> cursorLoader) {

		}

		// Starts from an empty list, so a null or empty cursor shows an empty menu. Every row is
		// added whatever its type.
		public void onMenusLoaded(Loader<Cursor> loader, Cursor data) {
			List<CacheHomeMenu> menus = new ArrayList<CacheHomeMenu>();
			if (data != null && data.getCount() > 0) {
				if (data.moveToFirst()) {
					do {
						CacheHomeMenu menu = new CacheHomeMenu();
						menu.fromCursor(data);
						if (menu.type == 1) {
							menus.add(menu);
						} else {
							menus.add(menu);
						}
					} while (data.moveToNext());
				}
				// Collections.sort relies on CacheHomeMenu's compareTo for the initial order.
				sortMenus(menus);
			}
			HomeMenuOrderPresenter.this.menus = menus;
			getView().showMenus(HomeMenuOrderPresenter.this.menus);
		}
	};

	private void sortMenus(List<CacheHomeMenu> menus) {
		Collections.sort(menus);
	}
}
