/*
 * Replaces the media area with a single video slot in the first stub while keeping the base's bet
 * row in stub five. The add button is one state, and the cover, shadow, play and delete views are
 * the other. showVideoFile switches to the cover state and clearVideo switches back to the add
 * state. Picking, playing and clearing the file itself are left to the presenter. Sending needs a
 * video and then the base's bet selection.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class ActPKEditorForVideo extends ActPKEditorBase {
	private TextView addVideoButton;
	private LoadableImageView videoCover;
	private View videoCoverShadow;
	private ImageView playButton;
	private ImageView deleteButton;

	/**
	 * The inverse of showVideoFile, returning every view to the add-video state.
	 */
	private void clearVideo() {
		addVideoButton.setVisibility(View.VISIBLE);
		videoCover.load(null);
		videoCover.setVisibility(View.GONE);
		videoCoverShadow.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
	}

	private void inflateBetView(ViewStub viewStub) {
		viewStub.setLayoutResource(R.layout.layout_pk_editor_video_selector);
		View videoSelector = viewStub.inflate();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoSelector.getLayoutParams();
		// The bottom margin is zero, and the height is left to the layout file.
		lp.bottomMargin = 0;
		addVideoButton = (TextView) videoSelector.findViewById(R.id.id_pk_add_video);
		videoCover = (LoadableImageView) videoSelector.findViewById(R.id.id_pk_video_cover);
		videoCoverShadow = videoSelector.findViewById(R.id.id_pk_video_cover_shadow);
		playButton = (ImageView) videoSelector.findViewById(R.id.id_pk_play);
		deleteButton = (ImageView) videoSelector.findViewById(R.id.id_pk_delete);

		addVideoButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	@Override
	public void initViewStubs(ViewStub vs1, ViewStub vs2, ViewStub vs3, ViewStub vs4, ViewStub vs5) {
		super.initViewStubs(vs1, vs2, vs3, vs4, vs5);
		inflateBetView(vs1);

	}

	@Override
	public void showVideoFile(CacheFile media) {
		addVideoButton.setVisibility(View.GONE);
		// The cover comes from the file's sub URI, so media must be non-null.
		videoCover.load(media.getSubUri());
		videoCover.setVisibility(View.VISIBLE);
		videoCoverShadow.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActionSelected(int id) {
		// The video check runs before the base's bet check, so a missing video is reported first.
		if (getPresenter().getVideoFile() == null)
			ToastUtil.show(this, R.string.string_pleast_insert_video, Toast.LENGTH_SHORT, 1);
		else {
			// The statistics event is counted only for the send action and only once a video
			// exists; the base then still requires a bet.
			if (id == R.id.id_send) {
				StatisticsAgentUtil.onEvent(ActPKEditorForVideo.this, "E_13_9_4");
			}
			super.onActionSelected(id);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_pk_add_video:
			getPresenter().pickVideo();
			break;
		case R.id.id_pk_play:
			// The play button is visible only in the cover state, so playback is requested only
			// after a video was shown.
			getPresenter().playVideo();
			break;
		case R.id.id_pk_delete:
			// The presenter state is cleared before the views, so both agree the slot is empty.
			getPresenter().clearVideoFile();
			clearVideo();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.string_pk_video);
	}
}
