/*
 * Lets the user pick a class name from the class_select_options string array, shown in a grid, and
 * returns it to the caller. onCreate turns the array into a MatrixCursor of (_id, _name) rows and
 * feeds it to a ClassControl. A tap on a cell returns that row's _name under the "data" extra with
 * RESULT_OK and finishes the screen.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.ui.adapter.AdapterSchool;
import com.teltano.loochadroid.ui.adapter.LoadContentAdapter;
import com.teltano.loochadroid.ui.controls.AbstractGridControl;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class ActCampusClassSelect extends ActSlidingBase<BasePresenter> {

	private static class ClassControl extends
			AbstractGridControl implements
			AdapterView.OnItemClickListener {

		private AdapterSchool schoolAdapter = null;

		public ClassControl(Context context) {
			super(context);
		}

		@Override
		public void inflateContent(Context context) {
			super.inflateContent(context);
			// The item listener is attached only if the base inflation created a grid.
			if (gridView != null) {
				gridView.setOnItemClickListener(this);
			}
		}

		@Override
		public LoadContentAdapter getLoadContentAdapter() {
			// The adapter is created once and reused, so onItemClick reads the same cursor that
			// filled the grid.
			if (schoolAdapter == null) {
				schoolAdapter = new AdapterSchool(getContext());
			}
			return schoolAdapter;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// If the tapped position has no row, the tap is logged and the screen stays open
			// without a result.
			if(!schoolAdapter.getCursor().moveToPosition(arg2)){
				LogUtil2.error("AsyncControl","move cusor error..");
				return;
			
			}
			Cursor cursor = schoolAdapter.getCursor();
			Intent data = new Intent();
			data.putExtra(
					"data",
					cursor.getString(cursor
							.getColumnIndex("_name")));
			((Activity) getContext()).setResult(
					Activity.RESULT_OK, data);
			((Activity) getContext()).finish();
		}

	}

	private ClassControl classControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.campus_choose_class);
		classControl = new ClassControl(this);
		classControl.inflateContent(this);
		// Row i gets _id i. For example, options {"A","B"} give rows (0,"A") and (1,"B"), and
		// tapping position 1 returns "B".
		MatrixCursor cursor = new MatrixCursor(new String[] {"_id","_name"});
		String[] options = getResources().getStringArray(R.array.class_select_options);
		if(options != null){
			for(int i = 0; i < options.length; i++){
				String option = options[i];
				cursor.addRow(new Object[]{i, option});
			}
		}
		classControl.onQueryResult(cursor);
		setBody(classControl);
		setPresenter(new BasePresenter());
		getPresenter().addSubPresenter(classControl.getPresenter());
	}
}
