package com.teltano.loochadroid.circle;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.circle.presenter.CircleMainContract;
import com.teltano.loochadroid.circle.cache.CircleItem;
import com.teltano.loochadroid.circle.presenter.CircleListPresenter;
import com.teltano.loochadroid.circle.view.CircleView;
import com.teltano.loochadroid.circle.view.imp.CircleBannerView;
import com.teltano.loochadroid.circle.view.imp.RightNoticeView;
import com.teltano.loochadroid.model.server.RecommendSchool;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class ActCircleMain extends ActCirclePullToRefreshBase<CircleMainContract<CircleView>, ExpandableListView> implements OnClickListener, CircleView {

	ExpandableListView listView;
	CircleAdapter adapter;
	TextView connectMgr;
	TextView circleCreate;
	TextView myTask;
	TextView myTask2;
	TextView applyManager;
	View bottom;
	View bottomLine;
	CircleBannerView bannerView;
	RightNoticeView noticeView;

	@Override
	public String getPageId() {
		return "P_35_1";
	}

	@Override
	public void onClick(View view) {
		getPresenter().onViewClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ensureStatusBarTint();
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}

	@Override
	protected int getBodyLayoutId() {
		return R.layout.layout_circle_main_list;
	}

	@Override
	protected PullToRefreshBase<ExpandableListView> ensureDataLoadingView() {
		PullToRefreshExpandableListView pullRefreshListView = (PullToRefreshExpandableListView) this.findViewById(R.id.id_expandable_list);
		listView = pullRefreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		listView.setChildDivider(getResources().getDrawable(R.drawable.transparent));
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.addHeaderView(ensureCommentView());
		bottomLine = findViewById(R.id.id_bottom_line);
		connectMgr = (TextView) bottomLine.findViewById(R.id.id_connect_mgr);
		circleCreate = (TextView) bottomLine.findViewById(R.id.id_circle_create);
		myTask = (TextView) bottomLine.findViewById(R.id.id_my_task);
		bottom = findViewById(R.id.id_bottom);
		applyManager = (TextView) bottom.findViewById(R.id.id_apply_manager);
		myTask2 = (TextView) bottom.findViewById(R.id.id_my_task_2);
		View[] views = new View[] { connectMgr, circleCreate, myTask, applyManager, myTask2 };
		for (View view : views) {
			view.setOnClickListener(this);
		}
		adapter = new CircleAdapter(this);
		listView.setAdapter(adapter);
		noticeView = new RightNoticeView(this);
		setHeadRightArea(noticeView);
		noticeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				getPresenter().openNotices();
			}
		});
		setPresenter(new CircleListPresenter());
		getPresenter().addSubPresenter(ensureCommentView().getPresenter());
		return pullRefreshListView;
	}

	private CircleBannerView ensureCommentView() {
		if (bannerView == null) {
			bannerView = (CircleBannerView) LayoutInflater.from(this).inflate(R.layout.layout_banner_head_view, listView, false)
					.findViewById(R.id.id_circle_banner);
		}
		return bannerView;
	}

	@Override
	public void markRead(CircleItem item) {
		adapter.markRead(item);
	}

	@Override
	public void setNoticeText(String text) {
		noticeView.setText(text);
	}

	@Override
	public void setMyCircles(List<CircleItem> myCircles, boolean isMore) {
		adapter.setMyCircles(myCircles, isMore);
	}

	@Override
	public void setRecommendSchools(List<RecommendSchool> recommendSchools, boolean isMore) {
		adapter.setRecommendSchools(recommendSchools, isMore);
	}

	@Override
	public void setOtherCircles(List<CircleItem> otherCircles, boolean isMore) {
		adapter.setOtherCircles(otherCircles, isMore);
	}

	@Override
	public void setStationTitle(String name) {
		setHeadTitle(getString(R.string.str_station_suffix, name));
	}

	@Override
	public void showManagerState(boolean isManager, UserEntity creator) {
		adapter.setManager(isManager);
		if (isManager) {
			bottomLine.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.INVISIBLE);
            if(creator != null){
                if(TextUtils.equals(creator.id, LoochaCookie.getLoochaUserId())){
						connectMgr.setText(R.string.str_station_manager);
						connectMgr.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_station_manager,0,0,0);
                }else{
						connectMgr.setText(R.string.str_connect_manager);
						connectMgr.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_connect_station_mgr,0,0,0);
				}
			}
		} else {
			bottomLine.setVisibility(View.INVISIBLE);
			bottom.setVisibility(View.VISIBLE);
		}
		adapter.expandDefaultGroup();
	}

	private class CircleAdapter extends BaseExpandableListAdapter implements OnClickListener {
		boolean manager = true;
		Context context;
		final int myGroup = 0;
		final int localGroup = 1;
		final int recommendGroup = 2;
		List<CircleItem> myCircles;
		List<CircleItem> otherCircles;
		List<RecommendSchool> recommendSchools;
		CircleItem selected;
		String[] titlesManager = new String[] { getString(R.string.str_my_circle), getString(R.string.str_local_school_circle),
				getString(R.string.str_other_circle) };
		String[] titlesMember = new String[] { getString(R.string.str_my_circle), getString(R.string.str_other_circle) };

		public CircleAdapter(Context context) {
			this.context = context;
			myCircles = new ArrayList<>();
			otherCircles = new ArrayList<>();
			recommendSchools = new ArrayList<>();
		}

		public void expandDefaultGroup() {
			if (manager) {
				if (adapter.getChildrenCount(recommendGroup) > 0) {
					listView.expandGroup(recommendGroup);
				}
			} else {
				if (adapter.getChildrenCount(localGroup) > 0) {
					listView.expandGroup(localGroup);
				}
			}
		}

		public void markRead(CircleItem circleItem) {
			int index = myCircles.indexOf(circleItem);
			selected = myCircles.get(index);
			selected.readCount = selected.noticeCount;
			notifyDataSetChanged();
		}

		public void setMyCircles(List<CircleItem> myCircles, boolean isMore) {
			if (myCircles == null || myCircles.isEmpty()) {
				if (this.myCircles.size() > 0) {
					this.myCircles.clear();
					notifyDataSetChanged();
				}
			} else {
				if (!isMore) {
					this.myCircles.clear();
				}
				this.myCircles.addAll(myCircles);
				notifyDataSetChanged();
				if (adapter.getChildrenCount(myGroup) > 0) {
					listView.expandGroup(myGroup);
				}
			}
		}

		public void setManager(boolean manager) {
			this.manager = manager;
			notifyDataSetChanged();
		}

		public void setOtherCircles(List<CircleItem> otherCircles, boolean isMore) {
			if (otherCircles != null && !otherCircles.isEmpty()) {
				if (!isMore) {
					this.otherCircles.clear();
				}
				this.otherCircles.addAll(otherCircles);
				notifyDataSetChanged();
				if (adapter.getChildrenCount(localGroup) > 0) {
					listView.expandGroup(localGroup);
				}
			}
		}

		public void setRecommendSchools(List<RecommendSchool> recommendSchools, boolean isMore) {
			if (recommendSchools != null && !recommendSchools.isEmpty()) {
				if (!isMore) {
					this.recommendSchools.clear();
				}
				this.recommendSchools.addAll(recommendSchools);
				notifyDataSetChanged();
				if (manager) {
					if (adapter.getChildrenCount(recommendGroup) > 0) {
						listView.expandGroup(recommendGroup);
					}
				} else {
					if (adapter.getChildrenCount(localGroup) > 0) {
						listView.expandGroup(localGroup);
					}
				}
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if (manager) {
				if (groupPosition == 0) {
					return myCircles.get(childPosition);
				}
				if (groupPosition == 1) {
					return otherCircles.get(childPosition);
				}
				if (groupPosition == 2) {
					return recommendSchools.get(childPosition);
				}
			} else {
				if (groupPosition == 0) {
					return myCircles.get(childPosition);
				}
				if (groupPosition == 1) {
					return recommendSchools.get(childPosition);
				}
			}
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			if (manager) {
				if (groupPosition == 0) {
					return 0;
				}
				if (groupPosition == 1) {
					return 1;
				}
				if (groupPosition == 2) {
					return 2;
				}
			} else {
				if (groupPosition == 0) {
					return 0;
				}
				if (groupPosition == 1) {
					return 2;
				}
			}
			return 0;
		}

		@Override
		public int getChildTypeCount() {
			if (manager) {
				return 3;
			}
			return 2;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (getChildType(groupPosition, childPosition) == 0) {
				return getSelfView(groupPosition, childPosition, isLastChild, convertView, parent);
			}
			if (getChildType(groupPosition, childPosition) == 1) {
				return getSchoolView(groupPosition, childPosition, isLastChild, convertView, parent);
			}
			if (getChildType(groupPosition, childPosition) == 2) {
				return getRecommendView(groupPosition, childPosition, isLastChild, convertView, parent);
			}
			return null;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (manager) {
				if (groupPosition == 0) {
					return myCircles.size();
				}
				if (groupPosition == 1) {
					return otherCircles.size();
				}
				if (groupPosition == 2) {
					return recommendSchools.size();
				}
			} else {
				if (groupPosition == 0) {
					return myCircles.size();
				}
				if (groupPosition == 1) {
					return recommendSchools.size();
				}
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			if (manager) {
				return titlesManager[groupPosition];
			}
			return titlesMember[groupPosition];
		}

		@Override
		public int getGroupCount() {
			if (manager) {
				return 3;
			}
			return 2;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			LabelHolder holder;
			if (convertView == null) {
				holder = new LabelHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_circle_main_label, null);
				holder.name = (TextView) convertView.findViewById(R.id.id_name);
				holder.divider = convertView.findViewById(R.id.divider_1);
				convertView.setTag(holder);
			} else {
				holder = (LabelHolder) convertView.getTag();
			}
			String name = (String) getGroup(groupPosition);
			holder.name.setText(name);
			holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, isExpanded ? R.drawable.ic_main_live_more_up : R.drawable.ic_main_live_more, 0);
			if (groupPosition == 0) {
				holder.divider.setVisibility(View.GONE);
			} else if (groupPosition == 1) {
				holder.divider.setVisibility(View.VISIBLE);
			} else if (groupPosition == 2) {
				holder.divider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		private View getRecommendView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			RecommendHolder holder;
			if (convertView == null) {
				holder = new RecommendHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_circle_main_recommend_item, null);
				holder.area = convertView.findViewById(R.id.id_recommend_area);
				holder.name = (TextView) convertView.findViewById(R.id.id_recommend_name);
				holder.desc = (TextView) convertView.findViewById(R.id.id_recommend_desc);
				holder.divider = convertView.findViewById(R.id.id_recommend_divider);
				holder.area.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				holder = (RecommendHolder) convertView.getTag();
			}

			RecommendSchool recommendSchool = (RecommendSchool) getChild(groupPosition, childPosition);
			holder.name.setText(getString(R.string.str_station_suffix, recommendSchool.name));
			holder.desc.setText(context.getString(R.string.str_circle_count, recommendSchool.count));
			if (isLastChild) {
				holder.divider.setVisibility(View.INVISIBLE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			holder.area.setTag(R.id.id_content, recommendSchool.getId());
			holder.area.setTag(R.id.id_content_title, recommendSchool.name);
			return convertView;
		}

		private View getSchoolView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			SchoolHolder holder;
			if (convertView == null) {
				holder = new SchoolHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_circle_main_school, null);
				holder.area = convertView.findViewById(R.id.id_school_area);
				holder.logo = (LoadableImageView) convertView.findViewById(R.id.id_school_logo);
				holder.name = (TextView) convertView.findViewById(R.id.id_school_name);
				holder.desc = (TextView) convertView.findViewById(R.id.id_school_desc);
				holder.divider = convertView.findViewById(R.id.id_school_divider);
				holder.area.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				holder = (SchoolHolder) convertView.getTag();
			}

			CircleItem circle = (CircleItem) getChild(groupPosition, childPosition);
			holder.logo.load(circle.logo);
			holder.name.setText(circle.name);
			holder.desc.setText(circle.description);
			if (isLastChild) {
				holder.divider.setVisibility(View.INVISIBLE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			holder.area.setTag(R.id.id_school_job, circle.id);
			holder.area.setTag(R.id.id_name, circle.name);
			return convertView;
		}

		private View getSelfView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			SelfHolder holder;
			if (convertView == null) {
				holder = new SelfHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_circle_main_self, null);
				holder.area = convertView.findViewById(R.id.id_self_area);
				holder.logo = (LoadableImageView) convertView.findViewById(R.id.id_self_logo);
				holder.name = (TextView) convertView.findViewById(R.id.id_self_name);
				holder.verify = (TextView) convertView.findViewById(R.id.id_self_verify);
				holder.desc = (TextView) convertView.findViewById(R.id.id_self_desc);
				holder.noticePoint = (TextView) convertView.findViewById(R.id.id_notice_point);
				holder.divider = convertView.findViewById(R.id.id_self_divider);
				holder.area.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				holder = (SelfHolder) convertView.getTag();
			}

			CircleItem circle = (CircleItem) getChild(groupPosition, childPosition);
			holder.logo.load(circle.logo);
			holder.name.setText(circle.name);
			String desc = TextUtils.isEmpty(circle.userName) || TextUtils.isEmpty(circle.latestContent) ? "" : circle.latestContent.replace("{username}", circle.userName);
			if (circle.mentioned) {
				String atDesc = getString(R.string.str_user_at_hint);
				SpannableStringBuilder builder = new SpannableStringBuilder(atDesc + desc);
				ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.red));
				builder.setSpan(span, 0, atDesc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.desc.setText(builder);
			} else {
				holder.desc.setText(desc);
			}
			// the verify badge is shown when the state equals Integer.MAX_VALUE
			if (TextUtils.equals(circle.verifyState, String.valueOf(Integer.MAX_VALUE))) {
				holder.verify.setVisibility(View.VISIBLE);
			} else {
				holder.verify.setVisibility(View.INVISIBLE);
			}
			if (ConvertUtil.stringToLong(circle.noticeCount) > ConvertUtil.stringToLong(circle.readCount)) {
				holder.noticePoint.setVisibility(View.VISIBLE);
				long count = ConvertUtil.stringToLong(circle.noticeCount) - ConvertUtil.stringToLong(circle.readCount);
				if (count < 100) {
					holder.noticePoint.setText(String.valueOf(count));
				} else {
					holder.noticePoint.setText(R.string.str_notice_count);
				}
			} else {
				holder.noticePoint.setVisibility(View.GONE);
			}
			if (isLastChild) {
				holder.divider.setVisibility(View.INVISIBLE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			holder.area.setTag(R.id.id_key, circle.id);
			holder.area.setTag(R.id.id_name, circle.name);
			holder.area.setTag(R.id.cache_element, circle);
			return convertView;
		}

		@Override
		public void onClick(View view) {
			getPresenter().onViewClick(view);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class LabelHolder {
			TextView name;
			View divider;
		}

		private class RecommendHolder {
			View area;
			TextView name;
			TextView desc;
			View divider;
		}

		private class SchoolHolder {
			View area;
			LoadableImageView logo;
			TextView name;
			TextView desc;
			View divider;
		}

		private class SelfHolder {
			View area;
			LoadableImageView logo;
			TextView name;
			TextView verify;
			TextView desc;
			TextView noticePoint;
			View divider;
		}
	}
}
