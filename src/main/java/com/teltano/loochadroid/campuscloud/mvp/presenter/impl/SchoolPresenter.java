/*
 * Lets the user pick a province, city or school through a chain of picker screens chosen by the
 * "level" extra, and loads the matching activity fields. Level "3" stops after the province, "2"
 * after the city, and "1" asks for a school type and then goes province, city, school. The final
 * id becomes selectedId, which feeds the network load. Network results are paged by an offset,
 * loadedCount, that grows with each response, and a loader rereads the local cursor whenever the
 * activity field URI changes.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ActivityCursorRepository;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SchoolPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.view.SchoolView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusCitySelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusProvinceSelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusSchoolSelect;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.City;
import com.teltano.loochadroid.model.server.campus.Province;
import com.teltano.loochadroid.model.server.campus.School;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;

public class SchoolPresenter extends BasePresenter3<SchoolView> implements SchoolPresenterContract<SchoolView> {

	/**
	 * Id chosen by the last completed picker chain. "0" comes from a province whose id is "0", and
	 * empty means nothing has been chosen yet.
	 */
	private String selectedId ;
	private String level;
	/**
	 * School type passed to the school picker: 5, 4 or 3 from the switch dialog, and 5 by default.
	 */
	int schoolType = 5;
	Province selectedProvince;
	City selectedCity;
	/**
	 * Set from the "switch" extra. When true, the pickers open at once and no network load runs on
	 * start.
	 */
	private boolean switchMode = false;
	/**
	 * Offset sent with each network request. onNetDataLoadFinished adds to it, and it is reset
	 * when the base page index is "0".
	 */
	private int loadedCount;

	static class SchoolQueryLoader extends PresenterLoader{

		public SchoolQueryLoader(Context context, SchoolPresenter presenter) {
			super(context, presenter);
		}

		/**
		 * Reads level and flag from the Bundle built in loadData, which always sets the flag to
		 * "0".
		 */
		public Cursor queryCursor(){
			Bundle bundle = getBundleArgs();
			final String level = bundle.getString("level");
			final String flag = bundle.getString("flag");
			return ProcessorFactory.getModel(ActivityCursorRepository.class).queryLevelCursor(level ,flag, 0);
		}

		/**
		 * Hands the cursor to the presenter only while it is still attached.
		 */
		public void deliverResult(Loader<Cursor> cursorLoader, Cursor data) {
			if(getPresenter()!=null){
				((SchoolPresenter)getPresenter()).onCursorLoaded(cursorLoader,data);
			}
		}

		@Override
		public Object loadInBackground() {
			return queryCursor();
		}

		@Override
		public void onLoadFinished(Loader loader, Object o) {
			deliverResult(loader, (Cursor) o);
		}

	}

	/**
	 * Skips the query when no level arrived in the intent.
	 */
	private void loadData(int loaderId) {
		if(level==null){
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("level", level);
		bundle.putString("flag", String.valueOf(0));
		restartLoader(loaderId, bundle, new SchoolQueryLoader(getContext(), this));
	}


	@Override
	protected boolean needLoadNetDataOnStart() {
		if(switchMode){
			return false;
		}
		return true;
	}


	/**
	 * Resets any earlier province and city so that a new chain starts from scratch. When a real
	 * selection exists (not empty and not "0"), the picker gets a return option labelled for the
	 * current level; level "2" uses the own-city text, for example.
	 */
	void startProvinceSelect(){
		selectedProvince = null;
		selectedCity = null;
	    Intent intent = new Intent(getContext(), ActCampusProvinceSelect.class);
		intent.putExtra("title", getContext().getResources().getString(R.string.campus_province));
		intent.putExtra("show_return",!TextUtils.equals(selectedId,"0")&&!TextUtils.isEmpty(selectedId));
		if(!TextUtils.equals(selectedId,"0")&&!TextUtils.isEmpty(selectedId)){
			String str = "";
			if(TextUtils.equals(level,String.valueOf(3))){
				str = getContext().getString(R.string.return_own_province);
			}else if(TextUtils.equals(level, String.valueOf(2))){
				str = getContext().getString(R.string.return_own_city);
			}else if(TextUtils.equals(level, String.valueOf(1))){
				str = getContext().getString(R.string.return_own_school);
			}
			intent.putExtra("name", str);
		}
		// The result comes back to onActivityResult as request code 13.
		CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 13);
    }

	/**
	 * Requires selectedProvince to be set; case 13 of onActivityResult calls this only after
	 * checking the province and its id.
	 */
	private void startCitySelect() {
		if(!StringUtil.isEmpty(selectedProvince.getId())){
			Intent intent = new Intent(getContext(), ActCampusCitySelect.class);
			intent.putExtra("title", getContext().getString(R.string.campus_city));
			intent.putExtra("province", selectedProvince.getId());
			CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 27);
		}
	}

	/**
	 * Sends the school type and the province, and the city only when one with an id was picked.
	 * The result comes back as request code 14.
	 */
	private void startSchoolSelect() {
		Intent intent = new Intent(getContext(), ActCampusSchoolSelect.class);
		intent.putExtra("type", schoolType);
		intent.putExtra("province", selectedProvince.getId());
		if(selectedCity!=null&&!StringUtil.isEmpty(selectedCity.getId())){
			intent.putExtra("city", selectedCity.getId());
		}
		intent.putExtra("title", getContext().getString(R.string.search_school));
		CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 14);
	}

	/**
	 * Maps the three choices to school types 5, 4 and 3, then starts the province picker. Touching
	 * outside does not close the dialog, and Back closes both the dialog and the activity;
	 * returning false leaves the key event unconsumed.
	 */
	private CustomDialog createSwitchDialog(){
		CustomDialog dialog = new CustomDialog.Builder(getContext()).setTitle(R.string.str_school_switch).
                setChoiceItems(new String[]{getContext().getString(R.string.type_college),getContext().getString(R.string.type_technical_school)
				,getContext().getString(R.string.campus_search_middle )}, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch(which){
                    case 0:
                        schoolType = 5;
                        break;
                    case 1:
                        schoolType = 4;
                        break;
                    case 2:
                        schoolType = 3;
                        break;
                }
                startProvinceSelect();
            }
        }).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					getContext().finish();
				}
				return false;
			}
		});
		return dialog;
	}

	@Override
	public void onSwitchClick(int viewId) {
		if(viewId==R.id.id_switch){
			if(TextUtils.equals(level,String.valueOf(3))){
				startProvinceSelect();
			}else if(TextUtils.equals(level, String.valueOf(2))){
				startProvinceSelect();
			}else if(TextUtils.equals(level, String.valueOf(1))){
				createSwitchDialog().show();
			}
		}
	}

	void onCursorLoaded(Loader<Cursor> loader,Cursor data){
		getView().showFields(data,true);
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// Returns 0 when there is no level, and onNetDataLoadFinished then adds zero to
		// loadedCount.
		if(level==null){
			return 0;
		}
		// A base page index of "0" starts a fresh list, so the offset goes back to 0. Example:
		// after responses whose entities are 20 and 15, the offset sent is "35"; a new first page
		// sends "0" again.
		if(TextUtils.equals(getPageIndex(),"0")){
			loadedCount = 0;
		}
		return ProcessorFactory.getModel(ActivityCursorRepository.class).loadLevelInfoes(ConvertUtil.stringToInt(level), selectedId, String.valueOf(loadedCount));
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// level and switchMode must be read before loadData and the switch branch below, because
		// both depend on them.
		level = getContext().getIntent().getStringExtra("level");
		switchMode = getContext().getIntent().getBooleanExtra("switch", false);
		loadedCount = 0;
		registerContentObserver(ProviderUris.ACTIVITY_FIELD_URI);
		loadData(R.id.id_query);
		String title = "";
		// In switch mode the picker chain opens at once, and the view gets a title for the level
		// being switched.
		if(switchMode){
			if(TextUtils.equals(level, String.valueOf(3))){
				startProvinceSelect();
				title = getContext().getString(R.string.activities_field_swith_province);
			}else if(TextUtils.equals(level, String.valueOf(2))){
				startProvinceSelect();
				title = getContext().getString(R.string.activities_field_swith_city);
			}else if(TextUtils.equals(level, String.valueOf(1))){
				createSwitchDialog().show();
                title = getContext().getString(R.string.activities_field_swith_school);
			}
            getView().setSwitchTitle(title);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Walks the chain: 13 (province) leads to 27 (city), which leads to 14 (school), and each
        // step stops early at the level it is meant for.
        if(resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case 13:
                    selectedProvince = (Province) data.getSerializableExtra("province");
                    if(selectedProvince==null||selectedProvince.getId()==null){
                        return;
                    }
                    // A province id of "0" ends the chain at any level and loads with selectedId
                    // "0".
                    if(TextUtils.equals(selectedProvince.getId(), "0")){
                        selectedId = "0";
                        refreshData();
                    }else{
                        if(TextUtils.equals(level,String.valueOf(3))){
                            selectedId = selectedProvince.getId();
                            refreshData();
                            return;
                        }
                        startCitySelect();
                    }
                    break;
                case 27:
                    selectedCity = (City) data.getSerializableExtra("city");
                    // Level "2" takes the city id as the selection and stops. Other levels go on
                    // to the school picker when the city has an id.
                    if(TextUtils.equals(level, String.valueOf(2))){
                        selectedId = selectedCity.getId();
                        refreshData();
                        return;
                    }
                    if(selectedCity!=null&&!StringUtil.isEmpty(selectedCity.getId())){
                        startSchoolSelect();
                    }
                    break;
                case 14:
                    School school = (School) data.getSerializableExtra("school");
                    // Only a school with a non-empty group_id becomes the selection.
                    if(school!=null&&!StringUtil.isEmpty(school.group_id)){
                        this.selectedId = school.group_id;
                        this.refreshData();
                    }
                    break;
            }
        }else if(TextUtils.isEmpty(selectedId)){
			getContext().finish();
		}
	}

	@Override
	protected void onContentChange(Uri uri) {
		super.onContentChange(uri);
		// Reloads the local cursor whenever the activity field table changes.
		if(uri == ProviderUris.ACTIVITY_FIELD_URI){
			loadData(R.id.id_query);
		}
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> data) {
		// The entity is cast to Integer and added to the offset used by the next request.
		if(data!=null&&data.getEntity()!=null){
			loadedCount += (Integer)data.getEntity();
		}
	}

	@Override
	public void onDestroy() {
		// Stops listening for field changes before the base teardown.
		unregisterAllContentObservers();
		super.onDestroy();
	}
}
