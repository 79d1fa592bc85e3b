/*
 * Shows a pull-to-refresh list of theme tags grouped under section titles, with an auto-scrolling
 * header view above them. getPullToRefreshBase builds the list, adds AutoScrollHeadView as both a
 * list header and the list's block listener, sets TagAdapter, and installs ThemeTagPresenter with
 * the header's presenter as a sub-presenter; tags then arrive through setThemeTags. Header
 * auto-scroll is turned off while loading or while the list moves, and back on when loading stops
 * or scrolling goes idle. Row clicks go to the presenter, with the row's ThemeTag stored on the
 * clicked view.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.appui.view.listener.AppRefreshListener;
import com.teltano.loochadroid.campuscloud.appui.view.listener.AppListListener;
import com.teltano.loochadroid.campuscloud.appui.view.listener.BadgeAware;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ThemeMvpPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ThemeTagPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ThemeMvpView;
import com.teltano.loochadroid.campuscloud.ui.view.AutoScrollHeadView;
import com.teltano.loochadroid.model.server.campus.ThemeTag;
import com.teltano.loochadroid.statistic.StatisticModelListener;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ThemeView extends PullToRefreshLayout<ThemeMvpPresenter<ThemeMvpView>, ListView> implements AppListListener, AppRefreshListener, BadgeAware, ThemeMvpView, StatisticModelListener{

	private ListView listView;
	private TagAdapter adapter;
	private AutoScrollHeadView headView;

	public ThemeView(Context context) {
		super(context);
	}

	@Override
	public void loadData() {
		// Starts a refresh and then marks the page, so isLoaded returns true from the first
		// loadData call onward.
		getPresenter().onRefresh();

		pageDirty = true;
	}

	@Override
	public boolean isLoaded() {
		return pageDirty;
	}

	@Override
	public void onLoadingStart() {
		// The header's auto-scroll is paused, through its presenter and the view, while loading;
		// onLoadingStop starts it again.
		headView.getPresenter().setHeadAutoScroll(false);
		headView.setAutoScroll(false);
	}

	@Override
	public void onLoadingStop() {
		headView.setAutoScroll(true);
	}

	@Override
	public void updateCursor(Cursor cr, boolean forceRefresh) {
	}

	@Override
	public void setHeadAutoScroll(boolean headAutoScroll) {
		headView.getPresenter().setHeadAutoScroll(headAutoScroll);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.layout_topic_view;
	}
	
	@Override
	protected PullToRefreshBase<ListView> getPullToRefreshBase() {
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.id_list_view);
        listView = pullToRefreshListView.getRefreshableView();

		headView = new AutoScrollHeadView(getContext());
		// The header is registered as the list's block listener as well as being added as its
		// header.
		pullToRefreshListView.setBlockPullToRefreshBaseListener(headView);
        listView.addHeaderView(headView);
		adapter = new TagAdapter(getContext());
		listView.setAdapter(adapter);
		setPresenter(new ThemeTagPresenter());
		getPresenter().addSubPresenter(headView.getPresenter());
		return pullToRefreshListView;
	}

	@Override
	protected PullToRefreshBase.Mode getRefreshMode() {
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded to onPagePause and onPageResume after the base handling.
        onPagePause();
    }

    @Override
    public void onResume() {
        super.onResume();
	    onPageResume();
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state other than idle (touch scroll or fling) stops the header's auto-scroll;
		// the base class still receives every state change.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			headView.setAutoScroll(true);
		}else{
			headView.setAutoScroll(false);
		}
		super.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void setBackground(int color) {
		listView.setBackgroundColor(color);
	}

	@Override
	public void setThemeTags(List<ThemeTag> tags) {
		adapter.setTags(tags);
	}

	class TagAdapter extends BaseAdapter implements View.OnClickListener{

		/**
		 * Guards replacement of the tag list; getCount and getItem read the list without it.
		 */
		final Object lock = new Object();
		private Context context;
		private List<ThemeTag> tags = new ArrayList<ThemeTag>();

		public TagAdapter(Context context){
			this.context = context;
		}

		public void setTags(List<ThemeTag> tags){
			synchronized (lock) {
				// A null or empty list keeps the current tags and skips the notify, since the
				// return leaves the whole method.
				if(tags==null||tags.isEmpty())return;
				this.tags.clear();
				this.tags.addAll(tags);
			}
			// Notified outside the lock, after the copy is complete.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tags.size();
		}

		@Override
		public Object getItem(int position) {
			return tags.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder;
			if(convertView==null){
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.layout_tag_topic_item,null);
				itemHolder = new ItemHolder();
				itemHolder.tagView = (TextView)convertView.findViewById(R.id.id_tag);
				itemHolder.contentArea = convertView.findViewById(R.id.id_content_area);
				itemHolder.avatarView = (UserAvatarView)convertView.findViewById(com.teltano.loochadroid.R.id.id_avatar);
				itemHolder.nameView = (TextView)convertView.findViewById(com.teltano.loochadroid.R.id.id_name);
				itemHolder.descView = (TextView)convertView.findViewById(com.teltano.loochadroid.R.id.id_description);
				itemHolder.divideLine = convertView.findViewById(R.id.id_divide_line);
				itemHolder.contentArea.setOnClickListener(this);
				convertView.setTag(itemHolder);
			}else{
				itemHolder = (ItemHolder) convertView.getTag();
			}
			// A null item counts as an empty tag when comparing neighbours.
			String currentTag = "";
			ThemeTag themeTag = (ThemeTag) getItem(position);
			if(themeTag!=null){
				currentTag = themeTag.tag;
			}
			// A title is shown on the first row and on each row whose tag differs from the
			// previous one; for tags A, A, B rows 0 and 2 show titles and row 1 hides its title.
			if(position ==0){
				itemHolder.tagView.setVisibility(View.VISIBLE);
				itemHolder.tagView.setText(currentTag);
			}else{
				ThemeTag lastTag = (ThemeTag)getItem(position-1);
				String lastTagTitle = "";
				if(lastTag!=null){
					lastTagTitle = lastTag.tag;
				}
				if(TextUtils.equals(lastTagTitle,currentTag)){
					itemHolder.tagView.setVisibility(View.GONE);
				}else{
					itemHolder.tagView.setVisibility(View.VISIBLE);
					itemHolder.tagView.setText(currentTag);
				}
			}
			itemHolder.avatarView.setAvatar(themeTag.icon);
			itemHolder.nameView.setText(themeTag.title);
			itemHolder.descView.setText(themeTag.desc);
			// A divider appears only between rows of the same tag; for A, A, B row 0 shows one,
			// row 1 (before B) and row 2 (last) do not.
			if(position + 1 == getCount()){
				itemHolder.divideLine.setVisibility(View.GONE);
			}else{
				ThemeTag nextTag = (ThemeTag)getItem(position+1);
				String nextTagTitle = nextTag!=null?nextTag.tag:"";
				if(TextUtils.equals(currentTag,nextTagTitle)){
					itemHolder.divideLine.setVisibility(View.VISIBLE);
				}else{
					itemHolder.divideLine.setVisibility(View.GONE);
				}
			}
			// The clicked content area carries its ThemeTag under the cache_element key when
			// onClick hands the view to the presenter.
			itemHolder.contentArea.setTag(com.teltano.loochadroid.circle.R.id.cache_element,themeTag);
			return convertView;
		}

		@Override
		public void onClick(View view) {
			ThemeView.this.getPresenter().onItemClick(view);
		}

		/**
		 * Caches a row's child views on its tag so recycled rows skip findViewById; the click
		 * listener is attached only once, when a row is inflated.
		 */
		private class ItemHolder {
			TextView tagView;
			View contentArea;
			UserAvatarView avatarView;
			TextView nameView;
			TextView descView;
			View divideLine;
		}
	}
}
