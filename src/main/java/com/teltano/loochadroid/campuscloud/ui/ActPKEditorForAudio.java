/*
 * Builds a photo-plus-voice bet editor on top of the stake row. The base fills stub five with bet
 * buttons, then this class puts a photo-only gallery in stub three and the audio editor in stub
 * four. Sending checks three things in order: a recorded voice when the presenter requires one, at
 * least one picked photo, and then the base's bet selection. The photos are passed to the
 * presenter before the call up to the base.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DoubleSpacePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.DoubleSpaceView;
import com.teltano.loochadroid.ui.dialog.DialogAudioRecord;
import com.teltano.loochadroid.ui.view.DeleteListener;
import com.teltano.loochadroid.ui.view.PhotoVideoGalleryPickerView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.List;

public class ActPKEditorForAudio extends ActPKEditorBase implements DialogAudioRecord.RecordListener, DeleteListener {

	private PhotoVideoGalleryPickerView photoGallery;

	/**
	 * This method is private, so it hides the base method of the same name rather than overriding
	 * it, and it inflates the gallery, not bet buttons.
	 */
	private void inflateBetView(ViewStub viewStub) {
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
		// The base's bet row must be inflated first; this method then uses the remaining stubs.
		super.initViewStubs(vs1, vs2, vs3, vs4, vs5);
		inflateBetView(vs3);
		inflateAudioEditor(vs4);
		initMultiMediaView();
	}

	@Override
	public void setPresenter(DoubleSpacePresenter<DoubleSpaceView> presenter) {
		super.setPresenter(presenter);
		// photoGallery must already be set, so initViewStubs has to run before setPresenter.
		presenter.addSubPresenter(photoGallery.getPresenter());
	}

	@Override
	public void onActionSelected(int id) {
		if (!checkVoiceRecorded())
			return;
		List<CacheFile> files = photoGallery.getFiles();
		if (files == null || files.isEmpty()) {
			ToastUtil.show(this, R.string.please_add_pic, Toast.LENGTH_SHORT, 1);
		} else {
			((DoubleSpacePresenter) getPresenter()).setSelectedFiles(files);
			// Reached only when voice and photos pass; the base then still refuses if no bet is
			// selected.
			super.onActionSelected(id);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.string_pk_image);
	}

	protected boolean checkVoiceRecorded() {
		// When voice is optional this returns true even with no recording.
		if (getPresenter().isVoiceRequired()) {
			if (getPresenter().getVoiceFile() == null) {
				ToastUtil.show(this, R.string.double_space_no_voice_3, Toast.LENGTH_SHORT, 1);
				return false;
			}
		}

		return true;
	}
}
