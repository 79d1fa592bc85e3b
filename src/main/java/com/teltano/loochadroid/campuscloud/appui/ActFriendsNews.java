/*
 * Shows a feed of friends' posts in a pull-to-refresh list below a cover image that scales as the
 * list is pulled. The list header shows the logged-in user's avatar and name. createRefreshView
 * does most of the setup: it creates the presenter, builds the header and the FriendNewsAdapter,
 * and chains the pull distance to PullToScaleView and on to the cover image. The presenter then
 * pushes feed cursors through showFeeds and cover photos through showPhotos. Video decoding pauses
 * while the list flings and resumes once it is idle. Faders and video playback are released on
 * destroy.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.PullToScaleView;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FriendsNewsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FriendsNewsPresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendsNewsView;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.ui.adapter.FriendNewsAdapter;
import com.teltano.loochadroid.ui.controls.download.PhotoChangeLoadableImageView;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.microvideo.MicroVideoManager;
import com.teltano.microvideo.VideoDecoder;

@FeatureFlags(enabled = true)
public class ActFriendsNews extends ActSlidingPullToRefreshListView<FriendsNewsPresenter<FriendsNewsView>, ListView> implements FriendsNewsView {

	private FriendNewsAdapter feedAdapter;
	private PullToScaleView scaleView;
	protected PhotoChangeLoadableImageView coverImage;
	private UserAvatarView avatarView;
	private TextView nameText;
    protected View coverView;

	@Override
	public void showFeeds(Cursor c, boolean isLoadMore) {
		feedAdapter.changeCursor(c);
	}

	@Override
	public void showPhotos(PhotoChangeLoadableImageView.PhotoItem[] photos) {
		coverImage.setPhotos(photos);
	}

	@Override
	public String getPageId() {
		return "P_17_1";
	}

	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		PullToRefreshBase<ListView> pullToRefreshView = (PullToRefreshListView) this
				.findViewById(R.id.id_loocha_base_list);
		pullToRefreshView.getRefreshableView().setDivider(null);
		pullToRefreshView.getRefreshableView().setDividerHeight(0);
		pullToRefreshView.getRefreshableView().setHeaderDividersEnabled(false);
        pullToRefreshView.getRefreshableView().setVerticalScrollBarEnabled(false);
        pullToRefreshView.setPullType(PullToRefreshBase.PullType.NOHEAD);
		// The presenter is created here rather than in onCreate. The adapter built below receives
		// getPresenter(), so this call must come before it.
		setPresenter(new FriendsNewsPresenterImpl());
		View headerView = LayoutInflater.from(this).inflate(R.layout.empty_friends_new_header_view, null);
		avatarView = (UserAvatarView) headerView.findViewById(R.id.id_loocha_item_avatar);
		avatarView.bringToFront();
		nameText = (TextView) headerView.findViewById(R.id.id_loocha_item_name);
		pullToRefreshView.getRefreshableView().addHeaderView(headerView);
		feedAdapter = new FriendNewsAdapter(this, R.layout.layout_friend_news_item, null, getPresenter());
		pullToRefreshView.getRefreshableView().setAdapter(feedAdapter);
		scaleView = (PullToScaleView) this.findViewById(R.id.id_pull_to_scale_view);
		// Pull distance goes from the list to scaleView, which passes pulling events to the cover
		// image.
		pullToRefreshView.setPullYListener(scaleView);
		coverImage = (PhotoChangeLoadableImageView) this.findViewById(R.id.id_pull_to_scale_body);
        coverView = this.findViewById(R.id.id_loocha_space_cover);
        // Logs a statistics event and then lets the presenter handle the cover tap.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsAgentUtil.onEvent(ActFriendsNews.this, "E_17_1_1");
                getPresenter().onCoverClicked();
            }
        });
		scaleView.setOnPullToScaleViewPullingListener(coverImage);
		// Requires a logged-in user, because its id, name and avatar fill the header.
		User user = LoochaCookie.getLoginUser();
		avatarView.setCacheUser(new CacheUser(user.getId(), user.name, user.avatar));
		nameText.setText(user.name);
		return pullToRefreshView;
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		// Allows pulling at both ends: at the top it drives the scaling cover, and at the bottom
		// it loads more.
		return PullToRefreshBase.Mode.BOTH;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_friend_news;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.friends_circle);
		// Disables notice type 7 once, when the screen is created.
		MessageNoticeManager.getInstance().disableTypes(new int[]{7});
	}

	@Override
	protected void onDestroy() {
		// coverImage is null if createRefreshView never ran, so releasing the faders is guarded.
		if (coverImage != null) {
			coverImage.releaseFaders();
		}
		MicroVideoManager.getInstance().stop();
		super.onDestroy();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// State 2 is a fling and state 0 is idle. A touch scroll (state 1) leaves the decoder
		// tasks as they were.
		if (scrollState == 2) {
			VideoDecoder.getInstance().pauseAllTasks();
		} else if (scrollState == 0) {
			VideoDecoder.getInstance().resumeAllTasks();
		}
	}
}
