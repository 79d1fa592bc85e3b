/*
 * Editor for an anonymous tucao post. The BrowseEditView holds text together with inline spans for
 * images, music, recordings and faces, which are inserted through listener callbacks. onCreate
 * registers this activity as every listener of the media bar's presenter and adds that presenter
 * as a sub-presenter of TucaoPublishPresenter. Send splits the editor's content with splitByFiles
 * and publishes it with the anonymous flag, and back asks for confirmation when that split is not
 * empty. anonymousCheckBox is assigned only in showAnonymousOption, so that callback has to come
 * before send.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.appui.view.MultiMediaView;
import com.teltano.loochadroid.campuscloud.mvp.view.TucaoPublishView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TucaoPublishContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.TucaoPublishPresenter;
import com.teltano.loochadroid.drawable.CacheFileSpan;
import com.teltano.loochadroid.model.FaceObject;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.DialogAudioRecord;
import com.teltano.loochadroid.ui.view.BrowseEditView;
import com.teltano.loochadroid.ui.view.listener.EmojiSelectListener;
import com.teltano.mvp.presenter.MediaPresenter;

import java.util.List;

@FeatureFlags(enabled = true)
public class ActSendTuCao extends ActSlidingBase<TucaoPublishContract<TucaoPublishView>> implements View.OnClickListener,
		TucaoPublishView,DialogAudioRecord.RecordListener,EmojiSelectListener,MediaPresenter.AttachmentListener,MediaPresenter.ImageListener ,MediaPresenter.AttachmentChangeListener{

	BrowseEditView contentEditView;
	MultiMediaView mediaBar;

	ViewStub anonymousStub;
	View anonymousView;
	CheckBox anonymousCheckBox;

	@Override
	protected int[] getOpenAnimations() {
		return new int[] { R.anim.anim_window_bottom_in,R.anim.anim_window_bottom_out };
	}

	@Override
	protected int[] getCloseAnimations(){
		return new int[] {0,R.anim.anim_window_close_bottom_out};
	}

	@Override
	public void addAttachment(CacheFile cache) {
		// A single attachment goes in as a music span, while the list variant below inserts each
		// file as an image, in list order.
		contentEditView.insertMusic(cache);
	}

	@Override
	public void addAttachments(List<CacheFile> caches) {
		for(CacheFile cacheFile :caches ){
			contentEditView.insertImage(cacheFile);
		}
	}

	@Override
	public void onRecordSaved(CacheFile music, int duration) {
		// A finished recording is inserted as a sync file span.
		contentEditView.insertSyncFile(music);
	}

	@Override
	public void onRecordError(int retCode) {

	}

	@Override
	public void addImageAttachment(CacheFile cache) {
		contentEditView.insertImage(cache);
	}

	@Override
	public void removeAttachment(CacheFile cache){
		// The first CacheFileSpan whose file equals the given one is found, and its text range is
		// deleted. The break keeps other spans of the same file, and nothing changes when no span
		// matches.
		Editable text = contentEditView.getText();
		for (CacheFileSpan span : text.getSpans(0, text.length(), CacheFileSpan.class)) {
			if (cache.equals(span.getCacheFile())) {
				text.delete(text.getSpanStart(span), text.getSpanEnd(span));
				break;
			}
		}
	}

	@Override
	public void addFace(FaceObject faceObject) {
		contentEditView.insertFace(faceObject);
	}

	@Override
	public void onFaceSelected(FaceObject face) {
		addFace(face);
	}

	@Override
	public void showAnonymousOption(long userIdentityID) {
		// ViewStub.inflate replaces the stub in its parent, so a second call would throw because
		// the stub no longer has a parent.
		anonymousStub.setLayoutResource(R.layout.layout_theme_editor_anonymouse);
		anonymousView = anonymousStub.inflate();
		anonymousCheckBox = (CheckBox)anonymousView.findViewById(R.id.id_theme_anonymous);
	}

	@Override
	public void onActionSelected(int action) {
		switch (action){
			case R.id.id_send:
				// The empty string is passed to splitByFiles, and the resulting list is handed to
				// the presenter as the post content.
				List attachments = contentEditView.splitByFiles("");
				getPresenter().publish(anonymousCheckBox.isChecked(), attachments);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_tucao_editor);
		setTitleRes(R.string.str_edit_anonymous_tucao);
		anonymousStub = (ViewStub) findViewById(R.id.id_top_group);
		contentEditView = (BrowseEditView)findViewById(R.id.id_content);
		contentEditView.setOnClickListener(this);
		contentEditView.setHint(R.string.str_please_enter_tucao_text);
		mediaBar = (MultiMediaView)findViewById(R.id.id_media_bar);
		mediaBar.getPresenter().setFaceListener((EmojiSelectListener)this);
		mediaBar.getPresenter().setImageListener((MediaPresenter.ImageListener) this);
		mediaBar.getPresenter().setAttachmentChangeListener((MediaPresenter.AttachmentChangeListener)this);
		mediaBar.getPresenter().setRecordListener((DialogAudioRecord.RecordListener)this);
		mediaBar.getPresenter().setAttachmentListener((MediaPresenter.AttachmentListener)this);
		mediaBar.setSoftInputView(contentEditView);
		// The keyboard starts hidden, and the window resizes when the keyboard opens, so the media
		// bar stays above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		addTitleButton(R.id.id_send,getString(R.string.publish));
		// The presenter has to be set before the next line, since addSubPresenter is called on
		// what getPresenter() returns.
		setPresenter(new TucaoPublishPresenter());
		getPresenter().addSubPresenter(mediaBar.getPresenter());
	}

	@Override
	public void onBackPressed() {
		List attachments = contentEditView.splitByFiles("");
		// A null or empty split means there is nothing to lose, so the screen closes at once.
		// Otherwise the user is asked first.
		if(null == attachments || attachments.isEmpty()){
			finish();
		}else{
			confirmDiscard();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.id_content){
			// Tapping the text clears the media bar's panel selection.
			mediaBar.clearPanelCheck();
		}
	}

	public void confirmDiscard() {
		// Only the confirm button closes the editor; the cancel button is given no listener.
		new com.teltano.loochadroid.ui.dialog.CustomDialog.Builder(this).setTitle(R.string.conversation_notice)
				.setNegativeButton(
						getResources().getString(R.string.cancel),
						null)
				.setPositiveButton(
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
							}
						}).setContentText(R.string.string_sure_to_quite_message_editor).create().show();
	}

}
