package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.campus.Province;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.ui.adapter.LoadContentAdapter;
import com.teltano.loochadroid.utils.LogUtil2;

/**
 * Lists provinces from a provider query in a grid and returns the tapped one to the calling
 * activity. The adapter binds the "_name" column to each cell, and onItemClick reads the same
 * cursor row to build a Province, which it sets as the activity result before finishing. With
 * showReturn set, a row whose value is "-1" shows the supplied name and returns an empty province.
 */
public class ProvinceControl extends AbstractGridControl implements AdapterView.OnItemClickListener {
	public ProvinceControl(Context context) {
		super(context);
	}
	@Override
	protected boolean initPresenter() {
		return false;
	}

	public ProvinceControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public LoadContentAdapter getLoadContentAdapter(){
		// Creates a new adapter on each call and keeps it, because onItemClick reads the cursor
		// from that same instance.
		provinceAdapter=new ProvinceAdapter(getContext());
		return provinceAdapter;
	}

	@Override
	public void inflateContent(Context context) {
		super.inflateContent(context);
		if(gridView!=null){
			gridView.setOnItemClickListener(this);
		}
		// A color of 0 is fully transparent, so a tapped cell shows no highlight.
		gridView.setSelector(new ColorDrawable(0));
	}


	class ProvinceAdapter extends LoadContentAdapter{

		class ViewHolder{
			public TextView nameView;
		}
		
		public ProvinceAdapter(Context context) {
			super(context,R.layout.layout_loocha_province_item);
		}

		@Override
		@SuppressWarnings("CheckStyle")
		public void bindView(View view, Context context, Cursor cursor) {
			ViewHolder holder = (ViewHolder) view.getTag();
			String name=cursor.getString(cursor.getColumnIndex("_name"));
			view.setTag(com.teltano.loochadroid.R.id.position, cursor.getPosition());
			// With showReturn on, the "-1" row shows the caller's name from setName in place of
			// the raw value.
			if(showReturn&&TextUtils.equals(name,"-1")){
				holder.nameView.setText(ProvinceControl.this.name);
			}else{
				holder.nameView.setText(name);
			}

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view=super.newView(context, cursor, parent);
			ViewHolder holder=new ViewHolder();
			holder.nameView=(TextView) view.findViewById(R.id.id_loocha_item_name);
			view.setTag(holder);
			return view;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int flag=position;
		// Moves the shared cursor to the tapped row; if that fails, nothing is returned and the
		// error is logged.
		if(provinceAdapter.getCursor().moveToPosition(flag)){
			Cursor c=provinceAdapter.getCursor();
			Intent intent=new Intent();
			String id_s= c.getString(c.getColumnIndex("_server_id"));
			String name= c.getString(c.getColumnIndex("_name"));
			int provincity=c.getInt(c.getColumnIndex("_provincity"));
			// The "-1" row returns an empty name and a provincity of 0, so provinCity comes out
			// false.
			if(showReturn&&TextUtils.equals(id_s,"-1")){
				name="";
				provincity=0;
			}
			Province p =new Province();
			p.setId(id_s);
			p.name = name;
			p.provinCity = provincity!=0;
			intent.putExtra("province",p);
			((Activity)getContext()).setResult(Activity.RESULT_OK,intent);
			((Activity)getContext()).finish();
		}else{
			LogUtil2.error("AsyncControl", "move cusor error..");
		}

	}
	private ProvinceAdapter provinceAdapter=null;

	@Override
	public void clearSelectionArgs() {
		selectionArgs.clear();
		// Sends showReturn to the provider as "true" or "false".
		selectionArgs.add(String.valueOf(showReturn));
	}
	
	@Override
	public int getAsyncQueryToken() {
		return 3101;
	}

	@Override
	public Uri getAsyncQueryUri() {
		return ProviderUris.PROVINCES_QUERY;
	}
	
	@Override
	protected int getAsyncUpdateToken() {
		return 3102;
	}
	
	@Override
	protected boolean shouldReloadOnChange(){
		return true;
	}
	
	@Override
	protected Uri getAsyncUpdateUri() {
		return ProviderUris.PROVINCES_UPDATE;
	}
	@Override
	public int getInflateLayout() {
		return R.layout.layout_base_province_grid_view;
	}
	/**
	 * Set before data loads so that both binding and clicks treat the "-1" row the same way.
	 */
	boolean showReturn=false;
	public void setShowReturn(boolean f){
		showReturn=f;
	}
	String name;

	public void setName(String name) {
		this.name = name;
	}
}
