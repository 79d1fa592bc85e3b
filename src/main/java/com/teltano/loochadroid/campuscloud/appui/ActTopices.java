/*
 * Topic list for a theme tag, built on ActLabelTopices. showThemeTag creates a fresh TopicAdapter
 * for the tag and sets it on listView, and showCursor then feeds query results into that adapter,
 * so showThemeTag must come first. Each row is read from the cursor into a CacheTheme that is
 * stored on the row's clickable views. Taps on praise, share or the row use it to start a praise
 * task, open the share dialog or start a detail screen. Share results that come back through
 * onActivityResult are passed to the Tencent SDK.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.campus.ThemeTag;
import com.teltano.loochadroid.ui.adapter.CacheElementCursorAdapter;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.ShareDialogNew;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.NetworkUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.tencent.tauth.Tencent;

public class ActTopices extends ActLabelTopices{
	private TopicAdapter topicAdapter;

	@Override
	public void showCursor(Cursor data, boolean reset) {
		// topicAdapter is null until showThemeTag has run.
		topicAdapter.changeCursor(data);		
	}

	@Override
	public void showThemeTag(ThemeTag themeTag) {
		// Every call puts a new adapter in place of any earlier one, and the new adapter starts
		// without the old adapter's cursor.
		topicAdapter = new TopicAdapter(this,R.layout.layout_topices_item);
		listView.setAdapter(topicAdapter);
		if (topicAdapter != null){
			topicAdapter.setThemeTag(themeTag);
		}
	}
	/**
	 * The last share dialog opened from a row; onActivityResult reads its platform helper.
	 */
	ShareDialogNew shareDialog;
	
	class TopicAdapter extends CacheElementCursorAdapter<CacheTheme> implements  OnClickListener,NetworkUtil.ShareResultListener{
		private Context adapterContext;
		private ThemeTag themeTag;
		/**
		 * Read by openTheme to pick the _from extra: 1 gives 2, any other value gives 1.
		 */
		private int topicType ;
		public TopicAdapter(Context context, int resource) {
			super(context, resource);
			adapterContext = context;
		}
		public void setThemeTag(ThemeTag themeTag) {
			this.themeTag = themeTag;
		}
		@Override
		public View newView(Context context, Cursor c, ViewGroup parent) {
			// Holder lookups and click listeners are set up once per new row view, while bindView
			// only refreshes content and tags.
			View view =  super.newView(context, c, parent);			
			TopicViewHolder holder = new TopicViewHolder();
			holder.itemView = view;
			holder.titleView = (TextView)view.findViewById(R.id.id_title);
			holder.contentView = (TextView)view.findViewById(R.id.id_content);
			holder.photoView = (LoadableImageView)view.findViewById(R.id.id_photo);
			holder.classifyView = (TextView)view.findViewById(R.id.id_classify);
			holder.createTimeView = (TextView)view.findViewById(R.id.id_create_time);
			holder.praiseView = (TextView)view.findViewById(R.id.id_praise);
			holder.shareView = (TextView)view.findViewById(R.id.id_share);
			holder.praiseImage = (ImageView)view.findViewById(R.id.id_praise_image);
			holder.praiseArea = view.findViewById(R.id.id_praise_area);
			holder.shareArea = view.findViewById(R.id.id_share_area);
			// The adapter handles clicks on the praise area, the share area and the whole row, and
			// tells them apart by view id in onClick.
			holder.praiseArea.setOnClickListener(this);
			holder.shareArea.setOnClickListener(this);
			holder.itemView.setOnClickListener(this);
			holder.itemView.setOnLongClickListener(this);
			view.setTag(holder);
			return view;
		}
		
		class TopicViewHolder{
			TextView titleView;
			TextView contentView;
			LoadableImageView photoView;
			TextView classifyView;
			TextView createTimeView;
			TextView praiseView;
			TextView shareView;
			ImageView praiseImage;		
			View praiseArea;	
			View shareArea;	
			View itemView;	
		}
		
		@Override
		public void bindView(View view, Context ctx, Cursor cursor) {			
			// Each bind makes a new CacheTheme, so a row's tags point to the data it now shows
			// even after its view is reused.
			CacheTheme cacheTheme = new CacheTheme();
			cacheTheme.fromCursor(cursor);
			TopicViewHolder holder = (TopicViewHolder)view.getTag();
			holder.titleView.setText(TextSpanUtil.toSpannable(cacheTheme.title,ctx,true));
			
			if(!TextUtils.isEmpty(cacheTheme.image)){
				holder.photoView.setVisibility(View.VISIBLE);
				holder.photoView.load(cacheTheme.image);
			}else{
				holder.photoView.setVisibility(View.GONE);
			}

			holder.contentView.setText(cacheTheme.desc);
			String text = TimeUtil.formatTime(ctx,cacheTheme.getTime(),false);
			// A top value of 1 or 3 shows the hot badge, 2 shows the newest badge, and any other
			// value hides the badge.
			if(cacheTheme.getTopValue() == 1 || cacheTheme.getTopValue() == 3){
				holder.classifyView.setVisibility(View.VISIBLE);
				holder.classifyView.setText(R.string.ui_message_rank);
				holder.classifyView.setTextColor(ActTopices.this.getResources().getColor(R.color.color_topic_hot));
				holder.classifyView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_topic_tag_hot, 0, 0, 0);		
			}else if(cacheTheme.getTopValue() == 2){//最新
				holder.classifyView.setVisibility(View.VISIBLE);
				holder.classifyView.setText(R.string.newest_spilt);   
				holder.classifyView.setTextColor(ActTopices.this.getResources().getColor(R.color.color_topic_new));
				holder.classifyView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_topic_tag_new, 0, 0, 0);
			}else{	
				holder.classifyView.setVisibility(View.GONE);
			}
			holder.createTimeView.setText(text);
			// A count of zero or less hides the number instead of showing 0.
			if (cacheTheme.getPraise()>0){
				holder.praiseView.setVisibility(View.VISIBLE);
				holder.praiseView.setText(String.valueOf(cacheTheme.getPraise()));
			}else{
				holder.praiseView.setVisibility(View.GONE);
			}
			if (cacheTheme.getShare()>0){
				holder.shareView.setVisibility(View.VISIBLE);
				holder.shareView.setText(String.valueOf(cacheTheme.getShare()));
			}else{
				holder.shareView.setVisibility(View.GONE);
			}
			if (cacheTheme.isPraised()){
				holder.praiseImage.setImageResource(R.drawable.ic_topic_love_p);
			}else{
				holder.praiseImage.setImageResource(R.drawable.ic_topic_love_n);
			}
			// onClick reads these tags, so they are refreshed on every bind; the position tag is
			// set on the row only.
			holder.itemView.setTag(R.id.cache_element, cacheTheme);
			holder.praiseArea.setTag(R.id.cache_element,cacheTheme);
			holder.shareArea.setTag(R.id.cache_element,cacheTheme);
			holder.itemView.setTag(R.id.position, Integer.valueOf(cursor.getPosition()));

		}
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Every clickable view got a CacheTheme tag in bindView, so this reads the data of the
			// row bound last.
			CacheTheme cacheTheme = (CacheTheme)v.getTag(R.id.cache_element);
			switch(id){
				case R.id.id_praise_area:{
					// A row that is already praised ignores the tap. Otherwise a ShareTask starts
					// with the message id and the current praise count, and reports back to this
					// adapter.
					if (!cacheTheme.isPraised()){
						NetworkUtil.ShareTask shareTask = new NetworkUtil.ShareTask(adapterContext,this);
						shareTask.execute(cacheTheme.messageId,String.valueOf(cacheTheme.getPraise()));
					}
					break;
				}						
				case R.id.id_share_area:
					// Kept in the activity field so onActivityResult can reach its share helper.
					shareDialog = NetworkUtil.showShareDialog(adapterContext,cacheTheme,this);
					break;
				// Any other view, such as the row itself, opens the topic.
				default:					
					openTheme(cacheTheme);
					break;
			}
		}

		@Override
		public void onPraiseChanged(int praiseType) {
			// Asks the list to rebind its rows after a praise result.
			notifyDataSetChanged();
		}

		@Override
		public void onShareChanged(int msg) {
			notifyDataSetChanged();
		}

	private void openTheme(CacheTheme cacheTheme){
			// Nothing happens before setThemeTag has run or when the row has no data.
			if(themeTag!=null){
				if(cacheTheme == null){
					return ;
				}
				// Tag id 1 opens ActTopicDetail and any other id opens ActTuCaoDetail, each with
				// the message id and a _from extra.
				if(themeTag.id != 1L){
					Intent intent = new Intent(adapterContext,ActTuCaoDetail.class);
					intent.putExtra("message_id", cacheTheme.messageId);
					if (topicType==1){
						intent.putExtra("_from",2);
					}else{
						intent.putExtra("_from",1);
					}
					CampusActivityManager.startActivityWithCheck(adapterContext,intent);
				}else{
					Intent intent = new Intent(adapterContext,ActTopicDetail.class);
					intent.putExtra("message_id", cacheTheme.messageId);
					intent.putExtra("_from",3);
					// classifyId 1 maps to topic_type 0 and 23 maps to 1; any other classify gets
					// no topic_type extra.
					if (TextUtils.equals(cacheTheme.classifyId,"1")){
						intent.putExtra("topic_type",0);
					}else if (TextUtils.equals(cacheTheme.classifyId,"23")){
						intent.putExtra("topic_type",1);
					}
					CampusActivityManager.startActivityWithCheck(adapterContext,intent);
				}
			}			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded only when a dialog exists and has a platform helper.
		if(null!=shareDialog&&null!=shareDialog.getSharePlatformHelper()){
			Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog.getSharePlatformHelper());
		}
	}
}
