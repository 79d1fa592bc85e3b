/*
 * A screen for publishing a recorded video. It receives the file path, thumbnail and rotation
 * through the intent, previews the video in a SimpleVideoPlayerView under a cover shadow, and
 * collects a comment and @-mentioned friends from an AtFriendsView. The id_send title button
 * reaches onActionSelected, which wraps the video in a CacheFile and passes the text and
 * PublishParams to the presenter's publish. On every resume, the video load and the comment focus
 * are each delayed by 500 ms. Pausing pauses playback, and destroying the screen releases the
 * player. Back asks for confirmation, and only the dialog's confirm button closes the screen.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.AtFriendsView;
import com.teltano.loochadroid.campuscloud.model.PublishParams;
import com.teltano.loochadroid.campuscloud.mvp.view.SendVideoView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SendVideoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SendVideoPresenterImpl;
import com.teltano.loochadroid.model.server.IdList;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.widget.SimpleVideoPlayerView;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发微视
 */
public class ActSendVideo extends ActSlidingBase<SendVideoPresenter<SendVideoView>> implements DialogInterface.OnClickListener,View.OnClickListener, SendVideoView, SimpleVideoPlayerView.StatusChangeListener {
	/**
	 * filePath, thumbPath and rotation come from intent extras; onSaveInstanceState writes them
	 * under the same keys.
	 */
	private String filePath;
	private String thumbPath;
	private int rotation;
	private SimpleVideoPlayerView videoPlayer;
	private View playButton;
	private View retakeButton;
	EditText commentInput;
	protected AtFriendsView atFriendsView;
	private CustomDialog exitDialog;
	private View coverShadowView;

	/**
	 * Runs 500 ms later on the player's handler and is called on each resume, so the path and
	 * thumbnail are set again every time. An empty path or a null thumbnail is skipped.
	 */
	private void scheduleVideoLoad(){
		videoPlayer.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!TextUtils.isEmpty(filePath))
					videoPlayer.setVideoPath(filePath);
				if(thumbPath!=null)
					videoPlayer.setThumbPath(thumbPath);
			}
		},500);
	}

	private IdList loadFriendList(){
		return atFriendsView.getFriendList();
	}

	@Override
	public void setPresenter(SendVideoPresenter<SendVideoView> presenter) {
		// atFriendsView is assigned in onCreate before setPresenter runs at its end, so the
		// mention editor's presenter gets linked as a sub-presenter there. A call made before that
		// assignment links nothing.
		super.setPresenter(presenter);
		if(this.atFriendsView!=null){
			presenter.addSubPresenter(atFriendsView.getPresenter());
		}
	}

	@Override
	public void onActionSelected(int action) {
		switch(action){
			case R.id.id_send:
				StatisticsAgentUtil.onEvent(this,"E_13_6_2");
				CacheFile file = CacheFile.createLocalCacheFile(filePath, 5,null);
				// The video's sync file carries the thumbnail as sub_uri, the video path as
				// local_uri and the rotation as a string.
				file.syncFile.sub_uri = thumbPath;
				file.syncFile.local_uri = filePath;
				file.syncFile.rotate = String.valueOf(rotation);
				List<CacheFile> cacheFiles = new ArrayList<CacheFile>();
				cacheFiles.add(file);
				String content = commentInput.getText().toString().trim();
				PublishParams params = new PublishParams();
				params.isVideo = true;
				params.mediaFiles =cacheFiles;
				params.atFriendList=loadFriendList();
				StringBuilder builder = new StringBuilder();
				builder.append(content);
				// The mention text is appended right after the trimmed comment, with no separator.
				// The title passed to publish is always the empty string.
				String atInfo = atFriendsView.getAtInfo();
				if(!TextUtils.isEmpty(atInfo))
					builder.append(atInfo);
				getPresenter().publish("",builder.toString(),params);
				break;
		}
	}

	@Override
	public String getPageId() {
		return "P_13_6";
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the screen directly; it only shows the confirmation dialog.
		showExitConfirm();
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only exitDialog's positive button has this listener (the negative button gets null), so
		// only confirming closes the screen.
		if(dialog == exitDialog)finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.id_re_take:
				getPresenter().retake();
				break;
			case R.id.id_pk_play:
				// The shadow is hidden before playback; onPlaybackPaused and onRelease show it
				// again.
				coverShadowView.setVisibility(View.GONE);
				videoPlayer.play();
				break;
			default:
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_send_video);
		setTitleText(getString(R.string.str_micro_video));
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		this.filePath = intent.getStringExtra("file_path");
		this.thumbPath = intent.getStringExtra("thumb");
		// Rotation defaults to 1 when the extra is missing.
		this.rotation = intent.getIntExtra("rotation",1);
		addTitleButton(R.id.id_send, getResources().getString(R.string.publish));
		videoPlayer = (SimpleVideoPlayerView) findViewById(R.id.id_simple_video_player);
		videoPlayer.setPlayIcon(R.drawable.transparent);
		coverShadowView = findViewById(R.id.id_pk_video_cover_shadow);
		atFriendsView = (AtFriendsView) findViewById(R.id.id_at_friend_editor);
		atFriendsView.adjustLayout();
		commentInput = (EditText) findViewById(R.id.id_comment);
		playButton = findViewById(R.id.id_pk_play);
		retakeButton = findViewById(R.id.id_re_take);
		final View musk = findViewById(R.id.id_video_play_musk);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) musk.getLayoutParams();
		// The mask's top margin and the shadow's height are both 0.75 times the screen width,
		// which gives a 4:3 area; for example, a 1080 px width gives 810.
		lp.setMargins(0, Math.round(AppContext.getInstance().getScreenWidth()*0.75f), 0, 0);
		musk.requestLayout();

		lp = (RelativeLayout.LayoutParams) coverShadowView.getLayoutParams();
		lp.height = Math.round(AppContext.getInstance().getScreenWidth()*0.75f);
		coverShadowView.requestLayout();
		videoPlayer.setStatusChangeListener(this);
		retakeButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		setPresenter(new SendVideoPresenterImpl());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released after the base onDestroy, so playback resources are freed when
		// the screen goes away.
		videoPlayer.releaseSimplePlayer();
	}

	@Override
	protected void onPause() {
		// Playback is paused before the base onPause runs.
		videoPlayer.pause(true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		scheduleVideoLoad();
		commentInput.postDelayed(new Runnable(){
			@Override
			public void run(){
				commentInput.requestFocus();
			}
		},500);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(filePath!=null)
			outState.putString("file_path", filePath);
		if(thumbPath!=null)
			outState.putString("thumb", thumbPath);
		outState.putInt("rotation",rotation);
	}

	public void showExitConfirm(){
		if(exitDialog == null){
			// Built on the first back press and reused for later ones.
			exitDialog = new CustomDialog.Builder(this)
					.setTitle(R.string.conversation_notice)
					.setNegativeButton(getResources().getString(R.string.cancel), null)
					.setPositiveButton(getResources().getString(R.string.confirm), this)
					.setContentText(R.string.string_sure_to_quite_message_editor)
					.create();
		}
		exitDialog.show();
	}

	@Override
	public void onPlay() {

	}

	@Override
	public void onPlaybackPaused() {
		coverShadowView.setVisibility(View.VISIBLE);
	}


	@Override
	public void onRelease() {
		coverShadowView.setVisibility(View.VISIBLE);
	}
}
