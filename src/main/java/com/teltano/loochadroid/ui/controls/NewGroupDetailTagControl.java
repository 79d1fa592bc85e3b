/*
 * Shows group tags in a grid and reports a tapped tag to a listener. Pages of tags arrive through
 * onUpdateResult and are merged into one collection before refilling the adapter, while
 * clearSelectionArgs builds the next request from the last page. Each cell keeps its tag on the
 * view, and the adapter reads it back on click.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.campus.GroupOwnTag;
import com.teltano.loochadroid.model.server.campus.GroupOwnTags;
import com.teltano.loochadroid.provider.ProviderUris;

public class NewGroupDetailTagControl extends AbstractGridControl{
	public NewGroupDetailTagControl(Context context) {
		super(context);
	}

	public NewGroupDetailTagControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public void inflateContent(Context context) {
		super.inflateContent(context);
		// The adapter exists only after inflation, so setOnGroupTagSelectListener has no effect if
		// called before this runs.
		tagAdapter = new AdapterGroupTags(this.getContext());
		gridView.setAdapter(tagAdapter);
	}
	private AdapterGroupTags tagAdapter;
	private GroupOwnTags tags;


    public interface OnGroupTagSelectListener{
		void onTagSelected(GroupOwnTag tag);
	}
	@Override
	protected void onUpdateResult(Object data) {
		super.onUpdateResult(data);
		if(data instanceof GroupOwnTags) {
			GroupOwnTags para = (GroupOwnTags) data;
			// Merges the new page into the tags already held, so the grid keeps earlier pages; a
			// null merge result marks the data as not loaded.
			tags = mergeCollections(tags,para,true);
			if (tags == null) {
				dataLoaded = false;
			} else {
				dataLoaded = true;
				fillAdapter(tags, tagAdapter);
			}

		}
		hideLoading();
	}
	@Override
	public void clearSelectionArgs() {
		selectionArgs.clear();
		selectionArgs.add(tags==null?"1":tags.getAfter());
		selectionArgs.add(String.valueOf(500));
	}
	@Override
	protected int getAsyncUpdateToken() {
		return 2331;
	}
	@Override
	protected Uri getAsyncUpdateUri() {
		return ProviderUris.GROUP_TAGS;
	}

	@Override
	protected boolean shouldQuery() {
		return false;
	}
	@Override
	public int getInflateLayout() {
		return R.layout.layout_new_group_tag_control;
	}

	public void setOnGroupTagSelectListener(OnGroupTagSelectListener listener) {
		if(tagAdapter != null){
			tagAdapter.setListener(listener);
		}
	}

	static class AdapterGroupTags extends  ArrayAdapter<GroupOwnTag> implements View.OnClickListener{
		private OnGroupTagSelectListener listener;

        public AdapterGroupTags(Context context) {
			super(context,R.layout.layout_group_detail_tags_item,R.id.id_group_tag_name);
		}
		public void setListener(OnGroupTagSelectListener listener) {
			this.listener = listener;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView textName = (TextView)view.findViewById(R.id.id_group_tag_name);
			GroupOwnTag tag = getItem(position);
			textName.setText(tag.name);
			// Stores the tag on the cell so onClick can find it without using the position.
			view.setTag(R.id.tag_first,tag);
			view.setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View v) {
			if(listener != null){
				GroupOwnTag tag = (GroupOwnTag)v.getTag(R.id.tag_first);
				listener.onTagSelected(tag);
			}
		}
	}
}
