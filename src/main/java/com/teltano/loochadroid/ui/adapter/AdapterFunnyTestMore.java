/*
 * Shows cached funny-test entries from a cursor, one row per test with its logo, title, test and
 * comment counts, and a shared flag. newView attaches a holder to each new row view and registers
 * the adapter itself as the click listener. bindView parses the row into a CacheFunnyTest, fills
 * the holder and stores the test on the view under id_cache. A click reads that test back, passes
 * it to FunnyTestPresenter.setSharedTest and finishes the host, so the constructor's context must
 * be an Activity.
 */
package com.teltano.loochadroid.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheFunnyTest;
import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FunnyTestPresenter;

public class AdapterFunnyTestMore extends ResourceCursorAdapter implements View.OnClickListener{
	
	private Context hostContext;
	public AdapterFunnyTestMore(Context context){
		// Starts with no cursor and with auto-requery off, so a cursor has to be supplied before
		// any rows appear.
		super(context, R.layout.layout_funny_test_more_item, null, false);
		hostContext = context;
	}
	@Override
	public void bindView(View view, Context context,Cursor cursor) {
		CacheFunnyTest test = new CacheFunnyTest();
		test.fromCursor(cursor);


		
		FunnyTestMoreItemHolder holder = (FunnyTestMoreItemHolder) view.getTag();
		// A row view without a holder is left untouched, and in that case no test is stored for
		// the click handler.
		if(holder == null){
			return;
		}
		CacheFunnyTest.FunnyTestContent message_content = test.getMessage_content();
		CacheRealtimeInfo realtime_info = test.getRealtime_info();
		
		holder.avatar.setAvatar(message_content.logo);
		holder.contentView.setText(message_content.message_title);
		holder.commendCountView.setText(context.getString(R.string.campus_count_test, String.valueOf(realtime_info.getCommended_count())));
		holder.commentCountView.setText(context.getString(R.string.campus_count_comment, String.valueOf(realtime_info.getComment_count())));
		if(!test.getRealtime_info().isShared()){
			holder.shareFlagView.setVisibility(View.GONE);
		}else{
			holder.shareFlagView.setVisibility(View.VISIBLE);
		}

		
		// The click handler reads this tag, so it is refreshed on every bind to match the row a
		// reused view now shows.
		view.setTag(R.id.id_cache, test);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		// Only views that have no tag get a holder and the click listener.
		if(view.getTag() == null){
			FunnyTestMoreItemHolder holder = new FunnyTestMoreItemHolder();
			view.setTag(holder);
			holder.avatar = (UserAvatarView) view.findViewById(R.id.id_funny_test_item_logo);
			holder.contentView = (TextView) view.findViewById(R.id.id_test_message_content);
			holder.commendCountView = (TextView) view.findViewById(R.id.id_funny_test_count);
			holder.commentCountView = (TextView) view.findViewById(R.id.id_funny_test_comment_count);
			holder.shareFlagView = (TextView) view.findViewById(R.id.id_funny_test_share_flag); 
			view.setOnClickListener(this);
		}
		return view;
	}
	
	static class FunnyTestMoreItemHolder{
		UserAvatarView avatar;
		TextView contentView;
		TextView commendCountView;
		TextView commentCountView;
		TextView shareFlagView;
	}

	@Override
	public void onClick(View v) {
		CacheFunnyTest test = (CacheFunnyTest) v.getTag(R.id.id_cache);
		FunnyTestPresenter.setSharedTest(test);
		((Activity)hostContext).finish();
	}

}
