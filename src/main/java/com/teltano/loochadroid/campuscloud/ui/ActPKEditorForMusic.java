/*
 * Adds music and photo requirements to the bet editor. The base fills stub five with bet buttons,
 * stub three gets an add-music button that swaps with a player, and stub four gets a photo-only
 * gallery. A picked music file is shown through showMusicFile and removed through onDelete. Both
 * toggle the same two views and keep the presenter's music file in step with what is shown.
 * Sending checks music, then photos, then the base's bet selection, in that order.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DoubleSpacePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.DoubleSpaceView;
import com.teltano.loochadroid.ui.view.DeleteListener;
import com.teltano.loochadroid.ui.view.PKMusicPlayerView;
import com.teltano.loochadroid.ui.view.PhotoVideoGalleryPickerView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.List;

public class ActPKEditorForMusic extends ActPKEditorBase implements DeleteListener {

	private PhotoVideoGalleryPickerView photoGallery;
	private ImageView addMusicButton;
	private PKMusicPlayerView musicPlayer;

	private void pickMusic() {
		ImagePicker.pickMusic(this, 45);
	}

	/**
	 * This method is private and separate from the base method of the same name. It builds the
	 * music row at 60dp, with its clicks and deletes handled by this activity.
	 */
	private void inflateBetView(ViewStub viewStub) {
		viewStub.setLayoutResource(R.layout.layout_pkeditor_for_music);
		View betView = viewStub.inflate();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) betView.getLayoutParams();
		lp.height = StringUtil.dpToPx(this, 60);

		addMusicButton = (ImageView) betView.findViewById(R.id.id_add_music);
		addMusicButton.setOnClickListener(this);
		musicPlayer = (PKMusicPlayerView) betView.findViewById(R.id.id_music_group);
		musicPlayer.setOnDeleteListener(this);

	}

	/**
	 * Same gallery setup as the audio editor: photos only, 80dp high.
	 */
	private void initGalleryView(ViewStub viewStub) {
		viewStub.setLayoutResource(R.layout.layout_pkeditor_for_image);
		View betView = viewStub.inflate();
		photoGallery = (PhotoVideoGalleryPickerView) betView.findViewById(R.id.id_gallery);
		photoGallery.setPhotoEnabled(true);
		photoGallery.setVideoEnabled(false);
		photoGallery.setNoCameraPhoto(false);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) betView.getLayoutParams();
		lp.height = StringUtil.dpToPx(this, 80);
	}

	@Override
	public void initViewStubs(ViewStub vs1, ViewStub vs2, ViewStub vs3, ViewStub vs4, ViewStub vs5) {
		super.initViewStubs(vs1, vs2, vs3, vs4, vs5);
		inflateBetView(vs3);
		initGalleryView(vs4);
	}

	@Override
	public void showMusicFile(CacheFile media) {
		// INVISIBLE rather than GONE keeps the row's layout stable while the button and the player
		// trade places.
		addMusicButton.setVisibility(View.INVISIBLE);
		musicPlayer.setVisibility(View.VISIBLE);
		// media must be non-null; its message id and synced file are handed to the player's own
		// presenter.
		musicPlayer.getPresenter().setAudio(media.messageId, media.syncFile);
	}

	@Override
	public void setPresenter(DoubleSpacePresenter<DoubleSpaceView> presenter) {
		super.setPresenter(presenter);
		// This needs photoGallery from initViewStubs, so the views must be inflated before the
		// presenter is set.
		presenter.addSubPresenter(photoGallery.getPresenter());
	}

	@Override
	public void onDelete() {
		addMusicButton.setVisibility(View.VISIBLE);
		musicPlayer.setVisibility(View.INVISIBLE);

		// Clearing the presenter's file makes the next send attempt fail the music check again.
		getPresenter().clearMusicFile();
	}

	@Override
	public void onActionSelected(int id) {
		// Read up front even though music is checked first; the list is used only when both checks
		// pass.
		List<CacheFile> files = photoGallery.getFiles();

		if (getPresenter().getMusicFile() == null) {
			ToastUtil.show(this, R.string.string_pleast_insert_music, Toast.LENGTH_SHORT, 1);
		} else if (files == null || files.isEmpty()) {
			ToastUtil.show(this, R.string.please_add_pic, Toast.LENGTH_SHORT, 1);
		} else {
			((DoubleSpacePresenter) getPresenter()).setSelectedFiles(files);
			super.onActionSelected(id);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_add_music:
			// This id is consumed here, so the base handler that hides the keyboard is not reached
			// for it.
			pickMusic();
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.string_pk_music);
	}
}
