/*
 * Topic list with two tabs, each backed by its own TopicAdapter that uses the same row layout.
 * Selecting a tab swaps the list's adapter and switches the presenter's essence mode. tabsLocked
 * is true while the second tab is active, and getRefreshLayout and setLoadedCount use it to pick
 * the adapter. changeCursor chooses the adapter by its hasMask flag instead. Each row binds a
 * CacheTheme: a tap opens the detail screen, and the admin menu is built from the adapter's manage
 * level. The last share dialog is kept so that activity results can be passed to the Tencent SDK.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActTopicDetail;
import com.teltano.loochadroid.campuscloud.appui.ActTuCaoDetail;
import com.teltano.loochadroid.campuscloud.mvp.view.ThemeListView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ThemeListContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FeaturedCachePresenter;
import com.teltano.loochadroid.model.server.campus.ThemeTag;
import com.teltano.loochadroid.ui.adapter.CacheElementCursorAdapter;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.ShareDialogNew;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.NetworkUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.mvp.presenter.BasePresenter;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.EnumSet;

public class ActSchoolmateTopicsList extends ActThemeMessageList {
    /**
     * Adapter for the first tab, shown in the list right after initAdapters.
     */
    private TopicAdapter topAdapter;
    /**
     * Adapter for the second tab, filled while the presenter is in essence mode.
     */
    private TopicAdapter essenceAdapter;

	@Override
	public void changeCursor(Cursor cursor, boolean isRefresh, boolean hasMask) {
		// hasMask decides the target, not the visible tab, so a cursor meant for the hidden tab
		// still reaches its own adapter.
		if(hasMask){
			essenceAdapter.changeCursor(cursor);
		} else {
			topAdapter.changeCursor(cursor);
		}
	}

	@Override
	public void setClassifyId(String classifyId) {
		topAdapter.setClassifyIdValue(classifyId);
		essenceAdapter.setClassifyIdValue(classifyId);
	}

	@Override
	public CursorAdapter getRefreshLayout() {
		if(tabsLocked){
			return essenceAdapter;
		}
		return topAdapter;
	}

	@Override
	public void setLoadedCount(int type) {
		if(tabsLocked){
			// Only the adapter of the visible tab gets the new level. The other one keeps its
			// earlier value until setLoadedCount is called while its tab is active.
			essenceAdapter.setManageLevel(type);
		}else{
			topAdapter.setManageLevel(type);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is passed on only after a share dialog has been opened from a row and has a
		// platform helper.
		if (shareDialog != null && shareDialog.getSharePlatformHelper() != null) {
			Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog.getSharePlatformHelper());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectDefaultTabs();
	}

	/**
	 * Shared by both adapters; it holds the dialog opened most recently from either list.
	 */
	ShareDialogNew shareDialog;
	class TopicAdapter extends CacheElementCursorAdapter<CacheTheme> implements android.view.View.OnClickListener, NetworkUtil.ShareResultListener {
		private ThemeTag themeTag;
		private Context context;
        private String classifyId;
		private int sourceType = 0;
		/**
		 * Value 1 adds the top and essence entries to the menu in non-ad builds. It starts at 0.
		 */
		private int manageLevel;
        public TopicAdapter(Context context, int layout) {
            super(context, layout);
            this.context = context;
        }

		public void setThemeTag(ThemeTag themeTag) {
			this.themeTag = themeTag;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// A new CacheTheme is filled for each bind and stored on the root view's tag, so
			// onClick gets exactly the item this row shows.
			CacheTheme schoolmateTopicDetail = new CacheTheme();
			schoolmateTopicDetail.fromCursor(cursor);
			TopicViewHolder holder = (TopicViewHolder) view.getTag();
			holder.titleView.setText(TextSpanUtil.toSpannable(schoolmateTopicDetail.title, context, true));

			// The photo view is hidden when there is no image, so a reused row does not show the
			// photo of another topic.
			if (!TextUtils.isEmpty(schoolmateTopicDetail.image)) {
				holder.photoView.setVisibility(View.VISIBLE);
				holder.photoView.load(schoolmateTopicDetail.image);
			} else {
				holder.photoView.setVisibility(View.GONE);
			}

			holder.contentView.setText(schoolmateTopicDetail.desc);
            String time= TimeUtil.formatTime(context,schoolmateTopicDetail.getTime(),false);
            holder.createTimeView.setText(time);
			// Only a positive click count is shown; 0 or a negative count leaves the field blank.
			if(schoolmateTopicDetail.getClick() > 0){
				holder.readCountView.setText(String.valueOf(schoolmateTopicDetail.getClick()));
			}else{
				holder.readCountView.setText("");
			}
			holder.rootView.setTag(R.id.cache_element, schoolmateTopicDetail);
			holder.rootView.setTag(R.id.position, cursor.getPosition());
			updateStatusIcons(schoolmateTopicDetail, holder);
		}

		public void setClassifyIdValue(String classifyId){
			this.classifyId = classifyId;
		}

		private void updateStatusIcons(CacheTheme schoolmateTopicDetail, TopicViewHolder holder) {
			if (schoolmateTopicDetail.up == 1) { //置顶
				holder.topIcon.setVisibility(View.VISIBLE);
			} else {
				holder.topIcon.setVisibility(View.GONE);
			}

			if (schoolmateTopicDetail.best == 1) { //精华
				holder.essenceIcon.setVisibility(View.VISIBLE);
			} else {
				holder.essenceIcon.setVisibility(View.GONE);
			}
			// The owner icon is hidden for every row of this list.
			holder.ownerIcon.setVisibility(View.GONE);
			// Top value 1 shows only the hot icon, 2 only the new icon, 3 both, and any other
			// value neither. For example, 3 makes both icons visible.
			if(schoolmateTopicDetail.getTopValue() == 1){
				holder.hotIcon.setVisibility(View.VISIBLE);
				holder.newIcon.setVisibility(View.GONE);
			}else if(schoolmateTopicDetail.getTopValue() == 2){
				holder.newIcon.setVisibility(View.VISIBLE);
				holder.hotIcon.setVisibility(View.GONE);
			}else if(schoolmateTopicDetail.getTopValue() == 3){
				holder.newIcon.setVisibility(View.VISIBLE);
				holder.hotIcon.setVisibility(View.VISIBLE);
			}else{
				holder.newIcon.setVisibility(View.GONE);
				holder.hotIcon.setVisibility(View.GONE);
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// The holder is stored as the view's tag, and bindView casts it back, so every row
			// reaching bindView must have been created here.
			View view = super.newView(context, cursor, parent);
			TopicViewHolder holders = new TopicViewHolder();
			holders.rootView = view;
			holders.titleView = (TextView) view.findViewById(R.id.id_title);
			holders.contentView = (TextView) view.findViewById(R.id.id_content);
			holders.photoView = (LoadableImageView) view.findViewById(R.id.id_photo);
			holders.createTimeView = (TextView) view.findViewById(R.id.id_create_time);
			holders.commentCountView = (TextView) view.findViewById(R.id.id_schoolmate_comment_count);
			holders.readCountView = (TextView) view.findViewById(R.id.id_schoolmate_read_count);
			holders.statusLayout = view.findViewById(R.id.id_post_status_layout);
			holders.essenceIcon = (ImageView) view.findViewById(R.id.id_post_jing);
			holders.topIcon = (ImageView) view.findViewById(R.id.id_post_ding);
			holders.hotIcon = (ImageView) view.findViewById(R.id.id_post_hot);
			holders.newIcon = (ImageView) view.findViewById(R.id.id_post_new);
			holders.ownerIcon= (ImageView) view.findViewById(R.id.id_post_owner);
			holders.rootView.setOnClickListener(this);
			// The adapter itself is passed as the long-click listener; that interface comes
			// through the base adapter class.
			holders.rootView.setOnLongClickListener(this);
			view.setTag(holders);
			return view;
		}

		@Override
		public  boolean showContextMenu(CacheTheme itemData, Integer sourceId){
			ArrayList<Integer> result = new ArrayList<Integer>();
			// In a non-ad build with manage level 1, an item with up 1 and best 0 gets [top
			// remove, set essence]. In an ad build the entries go into the AdminAction set
			// instead, and result stays empty.
			if(manageLevel == 1 && !CampusHelper.isAdVersion()){
				if(itemData.up == 1){
					result.add(R.string.str_manager_set_theme_top_remove);
				}else{
					result.add(R.string.str_manager_set_theme_top);
				}
				if(itemData.best == 1){
					result.add(R.string.str_manager_set_theme_essence_remove);
				}else{
					result.add(R.string.str_manager_set_theme_essence);
				}
			}
			// The menu's action handler gets the classify id and the item through this intent.
			Intent dataIntent = new Intent();
			dataIntent.putExtra("classify_id",classifyId);
			dataIntent.putExtra("cache_element",itemData);
			EnumSet<AdminAction> adSettings = null;
			if(CampusHelper.isAdVersion()){
				adSettings = EnumSet.noneOf(AdminAction.class);
				if(itemData.up == 1){
					adSettings.add(AdminAction.SET_THEME_TOP_REMOVE);
				}else{
					adSettings.add(AdminAction.SET_THEME_TOP);
				}
				if(itemData.best == 1){
					adSettings.add(AdminAction.SET_THEME_ESSENCE_REMOVE);
				}else{
					adSettings.add(AdminAction.SET_THEME_ESSENCE);
				}
				// Setting the item on the home page is offered only in ad builds.
				adSettings.add(AdminAction.SET_THEME_TOP_HOME);
			}
			menuDialog.show(context,result,adSettings,null,dataIntent);
			// The dialog is shown and true is returned even when there are no entries, that is, in
			// a non-ad build with a level other than 1.
			return true;
		}

		private void openDetail(CacheTheme schoolmateTopicDetail) {
			// Nothing happens without a tag or an item.
			if (null == themeTag || schoolmateTopicDetail == null) {
				return;
			}
			// initAdapters gives both adapters a tag with id 1, so on this screen the
			// ActTopicDetail branch is the one taken.
			if (themeTag.id != 1) {
				Intent i = new Intent(context, ActTuCaoDetail.class);
				i.putExtra("message_id", schoolmateTopicDetail.messageId);
				if (sourceType == 1) {
					i.putExtra("_from", 2);
				} else
					i.putExtra("_from", 1);
				CampusActivityManager.startActivityWithCheck(context, i);

			} else {
				Intent i = new Intent(context, ActTopicDetail.class);
				i.putExtra("message_id", schoolmateTopicDetail.messageId);
				i.putExtra("_from", 3);
				// The tag id is compared as text, which gives the same result as checking that the
				// number equals 23. Such topics get topic_type 1 and both flags false; all others
				// get topic_type 0.
				if(TextUtils.equals(String.valueOf(schoolmateTopicDetail.getTagId()),"23") ) {
					i.putExtra("tag",false);
					i.putExtra("title",false);
					i.putExtra("topic_type",1);
				}else{
					i.putExtra("topic_type",0);
				}
				CampusActivityManager.startActivityWithCheck(context, i);
			}
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// For a tap on a row, this is the object that bindView stored on the root view.
			CacheTheme itemData = (CacheTheme) v.getTag(R.id.cache_element);
			switch (id) {
				case R.id.id_praise_area:
					// A praise request is sent only for items not yet praised. It carries the
					// message id and the current praise count, and the result comes back through
					// onPraiseChanged.
					if (!itemData.isPraised()) {
						new NetworkUtil.ShareTask(context,this).execute(itemData.messageId,String.valueOf(itemData.getPraise()));
					}
					break;
				case R.id.id_share_area:
					shareDialog = NetworkUtil.showShareDialog(context,itemData,this);
					break;
				default:
					openDetail(itemData);
					break;
			}
		}

		@Override
		public void onShareChanged(int result) {
			// Both callbacks ignore the result code and just rebind the visible rows.
			notifyDataSetChanged();
		}

		@Override
		public void onPraiseChanged(int result) {
			notifyDataSetChanged();
		}

		public void setManageLevel(int manageLevel){
			this.manageLevel = manageLevel;
		}

		class TopicViewHolder {
			View rootView;
			TextView titleView;
			TextView contentView;
			LoadableImageView photoView;
			TextView createTimeView;
			TextView commentCountView;
			TextView readCountView;
			public View statusLayout;
			public ImageView ownerIcon;
			public ImageView topIcon;
			public ImageView essenceIcon;
			public ImageView hotIcon;
			public ImageView newIcon;
		}
	}

	@Override
	protected void onFirstTabSelected() {
		tabsLocked = false;
		listView.setAdapter(topAdapter);
		((ThemeListContract) getPresenter()).setEssenceMode(false);
		// A saved position of 0 means nothing needs restoring. Otherwise the list scrolls back to
		// the saved position and the tabs are hidden.
		if(firstTabState != 0){
			listView.setSelection(firstTabState);
			postHideTabs();
		}
	}

	@Override
	protected void onSecondTabSelected() {
		tabsLocked = true;
		listView.setAdapter(essenceAdapter);
		((ThemeListContract) getPresenter()).setEssenceMode(true);
		if(secondTabState != 0){
			listView.setSelection(secondTabState);
			postHideTabs();
		}
		// This statistics event is sent only for the second tab.
		StatisticsAgentUtil.onEvent(this, "E_36_7_5");
	}

	@Override
	protected void initAdapters() {
		// The first adapter goes into the list before any tab has been selected, so rows can be
		// shown at once.
		topAdapter = new TopicAdapter(this, R.layout.layout_topices_item);
		essenceAdapter = new TopicAdapter(this, R.layout.layout_topices_item);
		listView.setAdapter(topAdapter);

		if (topAdapter != null) {
			// Each adapter gets its own ThemeTag with id 1, and openDetail uses this id to pick
			// the detail screen.
			ThemeTag tag = new ThemeTag();
			tag.id = 1;
			topAdapter.setThemeTag(tag);
		}
		if (essenceAdapter != null) {
			ThemeTag tag = new ThemeTag();
			tag.id = 1;
			essenceAdapter.setThemeTag(tag);
		}
	}

    @Override
    protected ThemeListContract<ThemeListView> createThemePresenter() {
        return new FeaturedCachePresenter();
    }

    /**
     * The cast to ThemeListContract in the tab handlers relies on this presenter coming from
     * createThemePresenter.
     */
    @Override
	protected BasePresenter createPresenter() {
		return createThemePresenter();
	}
}
