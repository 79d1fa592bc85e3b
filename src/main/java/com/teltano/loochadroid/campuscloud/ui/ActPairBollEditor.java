/*
 * Edits a pairing message made of one photo, text and the audio editor, then asks the user to lock
 * a number before sending. onActionSelected checks the photo and the text. On the first pass it
 * opens a lazily built dialog in which numberTicker, driven by the handler, shows a random 1 to
 * 100 every 100 ms until a tap locks it. Confirming stores the locked number in the presenter,
 * sets numberSent and re-enters onActionSelected, which then passes through to the base send
 * before the activity finishes. The lock flag, the ticker and the confirm button state are shared
 * by the ticker, the tap handler and showNumberDialog.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DoubleSpacePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.DoubleSpaceView;
import com.teltano.loochadroid.ui.controls.campusactivity.ActivitiesDialogUtil;
import com.teltano.loochadroid.ui.controls.campusactivity.ActivityView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.List;
import java.util.Random;

public class ActPairBollEditor extends ActSpaceMessageEditorBase implements OnClickListener {

	private TextView addPhotoButton;
	private LoadableImageView photoView;

	private ActivitiesDialogUtil.ActivityDialog numberDialog;
	private ActivityView numberView;
	TextView numberText;
	/**
	 * True while the shown number is frozen; each showing of the dialog resets it to false.
	 */
	boolean numberLocked = false;
	/**
	 * Holds the value captured by the locking tap; the confirm button sends this value.
	 */
	int lockedNumber = 100;
	/**
	 * Set only by the dialog's confirm; once it is true, the next send skips the dialog.
	 */
	boolean numberSent = false;

	/**
	 * Created in onCreate; the ticker and the dialog code assume it exists.
	 */
	Handler handler;
	// shows random numbers until the user locks one
	Runnable numberTicker = new Runnable() {
		@Override
		public void run() {
			// A run queued before the tap can still arrive after locking; this branch shows the
			// locked value and stops reposting, which ends the loop.
			if (numberLocked) {
				numberText.setText(String.valueOf(lockedNumber));
				setDialogConfirmEnabled(true);
			} else {
				// nextInt(100) gives 0 to 99, so the shown value is 1 to 100.
				numberText.setText(String.valueOf(new Random().nextInt(100) + 1));
				handler.postDelayed(this, 100);
			}
		}
	};

	private void initPhotoView(ViewStub viewStub) {
		viewStub.setLayoutResource(R.layout.layout_pair_boll_editor_photo_selector);
		View photoSelector = viewStub.inflate();
		addPhotoButton = (TextView) photoSelector.findViewById(R.id.id_pair_boll_add_photo);
		photoView = (LoadableImageView) photoSelector.findViewById(R.id.id_pair_boll_photo);

		addPhotoButton.setOnClickListener(this);
		photoView.setOnClickListener(this);
	}

	private void showNumberDialog() {
		// Built once; later showings reuse the same views and listeners.
		if (numberDialog == null) {
			RelativeLayout contentView = new RelativeLayout(this);
			numberView = new ActivityView(this);
			numberView.setBackground(R.drawable.bg_select_pair_number);
			contentView.addView(numberView);
			TextView tv = numberView.getMessageView();
			tv.setTextSize(18);
			tv.setTextColor(Color.parseColor("#555555"));
			tv.setGravity(Gravity.CENTER);

			numberText = new TextView(this);
			numberText.setTextColor(Color.WHITE);
			numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			numberText.setGravity(Gravity.CENTER);
			numberText.setBackgroundResource(R.drawable.bg_pair_number);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = getResources().getDimensionPixelSize(R.dimen.pair_boll_dialog_top);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			contentView.addView(numberText, lp);
			numberText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!numberLocked) {
						numberLocked = true;
						// The locked value is the number currently shown on screen, in 1..100.
						lockedNumber = Integer.parseInt(numberText.getText().toString());
						// Enabling here makes confirm available at once, without waiting for the
						// pending ticker run.
						setDialogConfirmEnabled(true);
					} else {
						numberLocked = false;
						// Removing first keeps a single ticker chain; a queued run plus the new
						// post would otherwise change the number twice as often.
						handler.removeCallbacks(numberTicker);
						handler.post(numberTicker);
						setDialogConfirmEnabled(false);
					}
				}
			});

			numberDialog = new ActivitiesDialogUtil.ActivityDialog(this);
			numberDialog.setCustomView(contentView);
			numberDialog.setPositiveButton(R.string.string_campus_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Guard so that an unlocked dialog never sends a number.
					if (numberLocked) {
						getPresenter().setPairNumber(lockedNumber);
						numberSent = true;
						// Re-entering with numberSent true repeats the photo and text checks and
						// then reaches the base send; finish follows either way.
						onActionSelected(R.id.id_send);
						finish();
					}
				}
			});
			numberDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Stops the ticker on any dismissal, so no updates run against a hidden
					// dialog.
					handler.removeCallbacks(numberTicker);
				}
			});
		}
		numberDialog.show();

		String remindMessage = getResources().getString(R.string.pair_boll_number_remind, new Object[]{"<font color=\"#aa240a\">", "</font>", "<br>"});
		numberView.setMessage(remindMessage);
		// Each showing starts unlocked with confirm off and a first number shown at once, so a tap
		// always locks a shown number; the enable call works only because show() came first.
		numberLocked = false;
		handler.removeCallbacks(numberTicker);
		numberTicker.run();
		setDialogConfirmEnabled(false);
	}

	@Override
	public void initViewStubs(ViewStub vs1, ViewStub vs2, ViewStub vs3, ViewStub vs4, ViewStub vs5) {
		initPhotoView(vs1);
		inflateAudioEditor(vs2);
		initMultiMediaView();
	}

	@Override
	public void showMusicFile(CacheFile media) {

	}

	@Override
	public void showSourceMessage(CacheSpaceMessage message) {
	}

	@Override
	public void setPresenter(DoubleSpacePresenter<DoubleSpaceView> presenter) {
		// The limit is set before the base sees the presenter, which caps the selection at one
		// photo.
		presenter.setMaxPhotoCount(1);
		super.setPresenter(presenter);
	}

	@Override
	public void showSelectedFiles(List<CacheFile> files) {
		// A null or empty list leaves the current photo view as it is; only the first file is
		// shown.
		if (files != null && !files.isEmpty()) {
			CacheFile pic = files.get(0);
			addPhotoButton.setVisibility(View.GONE);
			photoView.setVisibility(View.VISIBLE);
			photoView.load(pic.getLocalUrl());
		}
	}

	@Override
	public void showVideoFile(CacheFile media) {

	}

	void setDialogConfirmEnabled(boolean enabled) {
		if (numberDialog != null && numberDialog.isShowing()) {
			// Does nothing while the dialog is missing or hidden.
			numberDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
		}
	}

	@Override
	public void onActionSelected(int id) {
		// Logged on every call, including the re-entry from the dialog's confirm.
		StatisticsAgentUtil.onEvent(this, "E_13_7_1");
		List<CacheFile> files = ((DoubleSpacePresenter) getPresenter()).getSelectedFiles();
		if (files == null || files.isEmpty()) {
			ToastUtil.show(this, R.string.please_add_pic, Toast.LENGTH_SHORT, 1);
			return;
		}
		String text = inputText.getText().toString();
		// Text made only of spaces counts as blank and is rejected.
		if (text == null || StringUtil.isEmpty(text.trim())) {
			ToastUtil.show(this, R.string.pair_boll_no_text, Toast.LENGTH_SHORT, 1);
			return;
		}
		// The length counts the untrimmed text, so "ab" followed by six spaces (8 characters)
		// passes this check.
		if (text.length() < 8) {
			ToastUtil.show(this, R.string.pair_boll_text_unenough, Toast.LENGTH_SHORT, 1);
			return;
		}
		// Only the second pass, after a number is confirmed, actually sends.
		if (numberSent)
			super.onActionSelected(id);
		else
			showNumberDialog();
	}

	@Override
	public String getPageId() {
		return "P_13_7";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_pair_boll_add_photo:
		// Tapping the shown photo also opens the picker, so the single photo can be changed.
		case R.id.id_pair_boll_photo:
			getPresenter().pickPhoto();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before any dialog showing or ticker run.
		handler = new Handler();
		setTitleRes(R.string.string_pair_boll_edit);
		// Unlike the bet editors, no showSourceMessage logic here clears this flag.
		editorState.isNewMessage = true;
	}

	@Override
	public void initViews() {
		super.initViews();
		// Runs after super.initViews so that inputText exists, then fixes its height at 140dp.
		inputText.getLayoutParams().height = StringUtil.dpToPx(this, 140);
	}

	@Override
	protected int getMaxTextLength() {
		return 140;
	}
}
