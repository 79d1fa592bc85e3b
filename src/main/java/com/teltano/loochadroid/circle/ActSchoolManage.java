/*
 * Shows a pull-to-refresh list of circles. The list loads more only when pulled from the end. The
 * presenter pushes batches of CircleItem through updateCircles, and the inner adapter either
 * replaces or extends its own list with them. Clicks on the header views go to the presenter's
 * onClick. Clicks inside a row are routed by view id to showDeleteConfirm or openCircleChat. Each
 * row's CircleItem is stored as a keyed tag on the clicked view, so the click handler knows which
 * circle was hit.
 */
package com.teltano.loochadroid.circle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.circle.cache.CircleItem;
import com.teltano.loochadroid.circle.presenter.CircleListContract;
import com.teltano.loochadroid.circle.presenter.SchoolManagePresenter;
import com.teltano.loochadroid.circle.view.SchoolManageView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

public class ActSchoolManage extends ActCirclePullToRefreshBase<CircleListContract<SchoolManageView>, ListView>
		implements View.OnClickListener,SchoolManageView {
	TextView reportNumberView;
	TextView applyNumberView;
	View reportView;
	View addBanner;
	SchoolCircleAdapter adapter;
	/**
	 * Needs adapter, which is only created in ensureDataLoadingView; a call before that would hit
	 * a null adapter.
	 */
	@Override
	public void updateCircles(List<CircleItem> circleItems, boolean append) {
		adapter.updateItems(circleItems, append);
	}

	/**
	 * Handles the report view and the add banner registered in ensureDataLoadingView; the
	 * presenter decides what to do from the view passed in.
	 */
	@Override
	public void onClick(View v) {
		getPresenter().onClick(v);
	}

	/**
	 * Holds its own copy of the circle list and acts as the single click listener for the relieve
	 * and area views of every row.
	 */
	private class SchoolCircleAdapter extends BaseAdapter implements View.OnClickListener {
		Context context;
		List<CircleItem> circles;
		public SchoolCircleAdapter(Context context){
			this.context = context;
			circles = new ArrayList<CircleItem>();
		}
		public void updateItems(List<CircleItem> circleItems, boolean append) {
			// A null or empty batch is dropped before the append check, so an empty reply leaves
			// the current rows in place even when append is false.
			if(circleItems == null || circleItems.isEmpty()){
				return;
			}
			if(!append){
				circles.clear();
			}
			circles.addAll(circleItems);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return circles.size();
		}

		@Override
		public Object getItem(int position) {
			return circles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SchoolCircleViewHolder holder = null;
			// Views are looked up once per inflated row and cached in a holder; recycled rows
			// reuse that holder from the view's tag.
			if(convertView == null){
				holder = new SchoolCircleViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_school_circle_item, null);
				holder.area = convertView.findViewById(R.id.id_area);
				holder.logo = (LoadableImageView) convertView.findViewById(R.id.id_circle_logo);
				holder.nameView = (TextView) convertView.findViewById(R.id.id_circle_name);
				holder.memberCountView = (TextView) convertView.findViewById(R.id.id_circle_member_count);
				holder.allTaskNumberView = (TextView) convertView.findViewById(R.id.id_all_task_number);
				holder.doneTaskNumberView = (TextView) convertView.findViewById(R.id.id_done_task_number);
				holder.relieveView = (TextView) convertView.findViewById(R.id.id_circle_relieve);
				// INVISIBLE rather than GONE, so the view still keeps its space in the row layout.
				holder.relieveView.setVisibility(View.INVISIBLE);
				holder.dividerView = convertView.findViewById(R.id.id_divider);
				holder.relieveView.setOnClickListener(this);
				holder.area.setOnClickListener(this);
				convertView.setTag(holder);
			}else{
				holder = (SchoolCircleViewHolder) convertView.getTag();
			}
			CircleItem circle = (CircleItem) getItem(position);
			holder.logo.load(circle.logo);
			holder.nameView.setText(circle.name);
			// Shows members against the limit, e.g. memberCount 12 and memberLimit 50 give
			// "12/50".
			holder.memberCountView.setText(circle.memberCount + "/" + circle.memberLimit);
			holder.allTaskNumberView.setText(circle.allTaskNumber);
			holder.doneTaskNumberView.setText(circle.doneTaskNumber);

			// Separate tag keys keep the circle apart from the holder stored with the row's plain
			// setTag, and onClick reads them back with the same keys.
			holder.relieveView.setTag(R.id.id_content,circle);
			holder.area.setTag(R.id.id_community, circle);
			// The last row has no divider below it
			if(position + 1 == getCount()){
				holder.dividerView.setVisibility(View.INVISIBLE);
			}
			else{
				holder.dividerView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Any view id other than these two is ignored.
			if(v.getId() == R.id.id_circle_relieve){
				CircleItem circle = (CircleItem) v.getTag(R.id.id_content);
				getPresenter().showDeleteConfirm(circle);
			}else if(v.getId() == R.id.id_area){
				CircleItem circle = (CircleItem) v.getTag(R.id.id_community);
				getPresenter().openCircleChat(circle);
				return;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitleRes(R.string.str_school_manage);
		// The presenter is attached after the title is set and receives all later list and click
		// callbacks.
		setPresenter(new SchoolManagePresenter());
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		// Only pull-up at the bottom triggers loading; there is no pull-down refresh at the top.
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}

	@Override
	protected PullToRefreshBase<ListView> ensureDataLoadingView() {
		PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.id_pull_list_view);
		reportView = findViewById(R.id.id_circle_report);
		addBanner = findViewById(R.id.id_add_banner);
		reportView.setOnClickListener(this);
		addBanner.setOnClickListener(this);
		applyNumberView = (TextView) findViewById(R.id.id_apply_number);
		reportNumberView = (TextView) findViewById(R.id.id_report_number);
		// The adapter is created here, together with the header views, so updateCircles depends on
		// this having run.
		adapter = new SchoolCircleAdapter(this);
		listView.getRefreshableView().setAdapter(adapter);
		return listView;
	}

	@Override
	protected int getBodyLayoutId() {
		return R.layout.layout_school_manage_list;
	}
}
