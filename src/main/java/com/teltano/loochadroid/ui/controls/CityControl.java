/*
 * Shows the cities of one province in a grid backed by a content-provider cursor, and returns the
 * tapped city to the calling Activity. setProvinceId supplies the province, which becomes the only
 * selection argument. The AbstractGridControl base is given the city query and update URIs and
 * their tokens. A tap reads the city's server id and name from the cursor and puts a City into the
 * result Intent under "city". It then sets RESULT_OK and finishes the Activity.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.campus.City;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.ui.adapter.LoadContentAdapter;
import com.teltano.loochadroid.utils.LogUtil2;

/**
 * 城市选择控件。
 */
public class CityControl extends AbstractGridControl implements AdapterView.OnItemClickListener {

	private CityAdapter cityAdapter = null;
	private String provinceId;

	public CityControl(Context context) {
		super(context);
	}

	public CityControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void clearSelectionArgs() {
		// Rebuilds the arguments to contain exactly the current provinceId, which may be null if
		// it was never set.
		selectionArgs.clear();
		selectionArgs.add(provinceId);
	}

	@Override
	public int getInflateLayout() {
		return R.layout.layout_base_province_grid_view;
	}

	@Override
	public int getAsyncQueryToken() {
		return 3109;
	}

	@Override
	public Uri getAsyncQueryUri() {
		return ProviderUris.CITY_QUERY_URI;
	}

	@Override
	protected int getAsyncUpdateToken() {
		return 3110;
	}

	@Override
	protected Uri getAsyncUpdateUri() {
		return ProviderUris.CITY_UPDATE_URI;
	}

	public class CityAdapter extends LoadContentAdapter {
		public CityAdapter(Context context) {
			super(context, R.layout.layout_loocha_province_item);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ViewHolder holder = (ViewHolder) view.getTag();
			String name = cursor.getString(cursor.getColumnIndex("_name"));
			// Stores the cursor row under the position tag so the cell can be matched back to its
			// row.
			view.setTag(com.teltano.loochadroid.R.id.position, cursor.getPosition());
			holder.nameView.setText(name);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = super.newView(context, cursor, parent);
			ViewHolder holder = new ViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.id_loocha_item_name);
			view.setTag(holder);
			return view;
		}

		class ViewHolder {
			public TextView nameView;
		}
	}

	@Override
	public LoadContentAdapter getLoadContentAdapter() {
		// Each call replaces cityAdapter, and onItemClick always reads the cursor of the latest
		// one.
		cityAdapter = new CityAdapter(getContext());
		return cityAdapter;
	}

	@Override
	public void inflateContent(Context context) {
		super.inflateContent(context);
		if (gridView != null) {
			gridView.setOnItemClickListener(this);
		}
		// A ColorDrawable of 0 is fully transparent, so tapped cells show no highlight.
		gridView.setSelector(new ColorDrawable(0));
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// moveToPosition fails for positions outside the cursor's rows. In that case the tap is
		// logged and the Activity stays open.
		boolean flag = cityAdapter.getCursor().moveToPosition(position);
		if (!flag) {
			LogUtil2.error("AsyncControl", "move cusor error..");
			return;
		}
		Cursor cr = cityAdapter.getCursor();
		Intent i = new Intent();
		String cityId = cr.getString(cr.getColumnIndex("_server_id"));
		String name = cr.getString(cr.getColumnIndex("_name"));

		City city = new City();
		city.setId(cityId);
		city.name = name;

		// The hosting context must be an Activity, otherwise the casts below throw
		// ClassCastException.
		i.putExtra("city", city);
		((Activity) getContext()).setResult(Activity.RESULT_OK, i);
		((Activity) getContext()).finish();
	}

	@Override
	protected boolean shouldReloadOnChange() {
		return true;
	}

	@Override
	protected boolean initPresenter() {
		return false;
	}
}
