/*
 * Grid picker of schools queried from the schools URI with city, group and search-keyword filters
 * supplied as selection arguments. Typing in the search panel stores a new keyword and signals a
 * content change. Tapping a cell reads that cursor row into a School, hides the keyboard, returns
 * the School as an OK result and finishes the hosting Activity. initWithParams must be called
 * before the control is used.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.campus.School;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.ui.adapter.AdapterSchool;
import com.teltano.loochadroid.ui.adapter.LoadContentAdapter;
import com.teltano.loochadroid.ui.controls.panel.AutoSearchPanel;
import com.teltano.loochadroid.ui.controls.panel.SearchPanelListener;
import com.teltano.loochadroid.utils.LogUtil2;

public class SchoolControl extends AbstractGridControl implements AdapterView.OnItemClickListener, SearchPanelListener {
	/**
	 * Sent as the first selection argument; the grid's column count comes from getNumColumns,
	 * which is fixed at 2.
	 */
	private int gridColumns = 5;
	private String schoolCityId;
	private String schoolGroupId;
	private String searchKeyword;
	private AutoSearchPanel searchPanel;
	private AdapterSchool schoolAdapter = null;

	public SchoolControl(Context context) {
		super(context);
	}

	public SchoolControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Filters are stored before inflation and the listener wiring; the layout must contain the
	 * search panel id, or the calls on searchPanel throw.
	 */
	public void initWithParams(Context context, int columns, String city_id, String group_id) {
		this.gridColumns = columns;
		this.schoolCityId = city_id;
		this.schoolGroupId = group_id;
		super.inflateContent(context);
		if (gridView != null) {
			gridView.setOnItemClickListener(this);
		}
		searchPanel = (AutoSearchPanel) findViewById(R.id.id_loocha_base_search);
		searchPanel.setSearchHint(R.string.search_school_hint);
		searchPanel.setSearchPanelListener(this);
	}

	@Override
	public void onQueryResult(Cursor cursor) {
		super.onQueryResult(cursor);
		// The empty text is hidden once rows exist but is not shown again here when a later result
		// is empty.
		if (cursor != null && cursor.getCount() > 0) {
			findViewById(R.id.id_loocha_list_empty_text).setVisibility(View.GONE);
		}
	}

	@Override
	public void onSearch(String keyword) {
		// clearSelectionArgs reads this keyword, so the change is picked up when the arguments are
		// next rebuilt.
		searchKeyword = keyword;
		onContentChanged();
	}

	@Override
	protected boolean initPresenter() {
		return false;
	}

	@Override
	protected boolean shouldReloadOnChange() {
		return true;
	}

	/**
	 * Argument order is the school type, province, city and keyword (as the pickers pass their
	 * extras), and the query on SCHOOLS depends on it.
	 * Null province, city or keyword values are added as is.
	 */
	@Override
	public void clearSelectionArgs() {
		// Arguments are rebuilt from the current fields each time, so a new keyword or filter
		// replaces the old one rather than piling up.
		this.selectionArgs.clear();
		this.selectionArgs.add(String.valueOf(gridColumns));
		this.selectionArgs.add(schoolCityId);
		this.selectionArgs.add(schoolGroupId);
		this.selectionArgs.add(searchKeyword);
	}

	protected AdapterSchool getAdapterSchool() {
		return schoolAdapter;
	}

	@Override
	public int getAsyncQueryToken() {
		// Distinct from the update token 3104, so query and update replies can be told apart.
		return 3103;
	}

	@Override
	public Uri getAsyncQueryUri() {
		return ProviderUris.SCHOOLS;
	}

	@Override
	protected int getAsyncUpdateToken() {
		return 3104;

	}

	@Override
	protected Uri getAsyncUpdateUri() {
		return ProviderUris.SCHOOLS_UPDATE;
	}

	@Override
	public int getInflateLayout() {
		return R.layout.layout_base_content_grid_search_control;
	}

	@Override
	public LoadContentAdapter getLoadContentAdapter() {
		// Built lazily and reused, so getAdapterSchool returns null until this has run once.
		if (schoolAdapter == null)
			schoolAdapter = new AdapterSchool(getContext());
		return schoolAdapter;
	}

	@Override
	protected int getNumColumns() {
		return 2;
	}

	/**
	 * If the cursor cannot reach the tapped position, the error is logged and the tap is ignored.
	 * Columns are read by name; getColumnIndex gives -1 for a missing one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!schoolAdapter.getCursor().moveToPosition(position)) {
			LogUtil2.error("AsyncControl", "move cusor error..");
			return;
		}
		Cursor c = schoolAdapter.getCursor();
		Intent resultIntent = new Intent();
		String schoolId = c.getString(c.getColumnIndex("_server_id"));
		String name = c.getString(c.getColumnIndex("_name"));
		String group_id = c.getString(c.getColumnIndex("_group_id"));
		String short_name = c.getString(c.getColumnIndex("_short_name"));
		String city_id = c.getString(c.getColumnIndex("_city_id"));

		School school = new School();
		school.setId(schoolId);
		school.name = name;
		school.group_id = group_id;
		school.short_name = short_name;
		school.city_id = city_id;
		resultIntent.putExtra("school", school);

		// The keyboard is hidden before the Activity finishes, using the search panel's window
		// token.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchPanel.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		((Activity) getContext()).setResult(Activity.RESULT_OK, resultIntent);
		((Activity) getContext()).finish();

	}
}
