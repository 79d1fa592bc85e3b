/*
 * Checkbox list for choosing groups. The presenter fills it through updateGroups, which this view
 * hands to an inner adapter that either replaces or extends its list of CacheGroup. Each row shows
 * a logo, name, description and member count, and stores its tick in the group's checked field, so
 * a recycled row redraws the right state. A tap on a row or its checkbox flips that field and
 * reports it to the presenter, and getGroupIds then asks the presenter for the chosen ids.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupSelectView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupSelectPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.GroupSelectPresenterImpl;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.BaseLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectListView extends BaseLayout<GroupSelectPresenter<GroupSelectView>> implements
GroupSelectView{
	
	ListView listView;
	GroupListAdapter groupAdapter;

	/**
	 * defStyle is dropped; the two-argument constructor runs initView, so each constructor path
	 * initializes exactly once.
	 */
	public GroupSelectListView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}
	
	public GroupSelectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public GroupSelectListView(Context context) {
		super(context);
		initView(context);
	}
	
	void initView(Context context){
		// attachToRoot true puts the inflated list directly inside this layout, which lets the
		// findViewById call below find it.
		LayoutInflater.from(context).inflate(R.layout.layout_group_select_list, this,true);
		this.listView = (ListView)findViewById(R.id.id_list);
		this.groupAdapter = new GroupListAdapter(getContext());
		this.listView.setAdapter(groupAdapter);
		setPresenter(new GroupSelectPresenterImpl());
	}
	
	/**
	 * An inner, non-static class, so its click handling can call the outer view's getPresenter.
	 */
	class GroupListAdapter extends BaseAdapter implements View.OnClickListener{

		private List<CacheGroup> groups;
		private Context context;
		
		public GroupListAdapter(Context context) {
			this.context = context;
			this.groups = new ArrayList<CacheGroup>();
		}
		
		/**
		 * append true adds after the existing rows, and false clears the list first. A null list
		 * makes addAll throw NullPointerException.
		 */
		public void updateGroups(List<CacheGroup> groups,boolean append){
			if(append){
				this.groups.addAll(groups);
			}else{
				this.groups.clear();
				this.groups.addAll(groups);
			}
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions out of range return null instead of throwing.
			return position < 0 || position >= groups.size() ? null : groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_group_select_item, null);
				holder = new GroupViewHolder();
				holder.logoView = (LoadableImageView) convertView.findViewById(R.id.id_loocha_groups_item_logo);
				// The logo does not take clicks, so a tap on it reaches the row.
				holder.logoView.setClickable(false);
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.id_arrow);
				holder.nameView = (TextView) convertView.findViewById(R.id.id_loocha_groups_item_name);
				holder.signatureView = (TextView) convertView.findViewById(R.id.id_loocha_groups_item_signature);
				holder.countView = (TextView) convertView.findViewById(R.id.id_loocha_groups_item_count);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			CacheGroup group = groups.get(position);
			// Restores the tick from the model because convertView may have been used for another
			// row.
			holder.checkBox.setChecked(group.checked);
			if (group != null) {
				holder.logoView.load(group.logo);
				holder.nameView.setText(group.name);
				holder.signatureView.setText(group.description);
				// Example: member_count 12 and max_member 50 fill the count text with "12" and
				// "50"; a count of 0 hides the view.
				int count = Integer.valueOf(group.member_count); 
				int maxCount = Integer.valueOf(group.max_member);
				if (count > 0 ) {
					holder.countView.setVisibility(View.VISIBLE);
					holder.countView.setText(context.getString(R.string.group_member_item_count_new,String.valueOf(count),String.valueOf(maxCount)));
				} else {
					holder.countView.setVisibility(View.GONE);
				}
				
				// The group is stored under cache_element on both the checkbox and the row, so
				// onClick finds it whichever one is tapped; the holder stays in the untagged slot.
				holder.checkBox.setTag(R.id.cache_element, group);
				holder.checkBox.setOnClickListener(this);
				convertView.setTag(R.id.cache_element, group);
				convertView.setOnClickListener(this);
				return convertView;
			}

			return null;
		}

		@Override
		public void onClick(View v) {
			CacheGroup group = (CacheGroup)v.getTag(R.id.cache_element);
			if (group != null) {
				// A row tap does not toggle the checkbox, so the new state is the opposite of the
				// current one; it is written to the model first and then shown.
				if (v.getId() == R.id.id_loocha_groups_item_group) { // item 点击
					CheckBox checkBox = (CheckBox)v.findViewById(R.id.id_arrow);
					boolean checked = !checkBox.isChecked();
					group.checked = checked;
					checkBox.setChecked(group.checked);
					getPresenter().setGroupChecked(group.checked, group);
				} else if (v instanceof CheckBox){
					((CheckBox) v).setChecked(((CheckBox) v).isChecked());
					// A CheckBox toggles itself before its click listener runs, so isChecked
					// already holds the new state, and that state is copied to the model.
					group.checked = ((CheckBox) v).isChecked();
					getPresenter().setGroupChecked(((CheckBox) v).isChecked(), group);
				}
			}
		}
	}

	static class GroupViewHolder {
		public LoadableImageView logoView;
		public TextView nameView;
		public TextView signatureView;
		public TextView countView;
        public CheckBox checkBox;
	}

	@Override
	public void updateGroups(List<CacheGroup> groups, boolean update) {
		// The presenter's update flag is passed on as append.
		this.groupAdapter.updateGroups(groups, update);
	}
	
	public List<String> getGroupIds(){
		// The ids come from the presenter, which is told of every tick change through
		// setGroupChecked.
		return getPresenter().getGroupIds();
	}
	

	
}
