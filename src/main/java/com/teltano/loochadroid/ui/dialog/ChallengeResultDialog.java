/*
 * Shows the outcome of a game challenge against a named opponent: a win or lose picture, a message
 * with the opponent's part coloured red, and an OK button whose label depends on the outcome.
 * setResult and setOpponentName must be called before show, which builds the texts each time and
 * slides the content in. dismiss is replaced by a slide-out animation that closes the dialog only
 * when it ends. After a win, OK shows a toast and keeps the dialog open; the cancel button, or OK
 * after a loss, closes it.
 */
package com.teltano.loochadroid.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.utils.PreferenceUtil;

public class ChallengeResultDialog extends Dialog implements OnClickListener {
	Context context;
	View contentView;
	private ImageView expressionImage;
	private TextView resultText;
	private TextView okButton;
	private TextView cancelButton;
	private Handler handler = new Handler();
	/**
	 * 0 selects the win texts and picture; any other value selects the lose ones.
	 */
	private int result;
	private String opponentName;

	public ChallengeResultDialog(Context context) {
		super(context, R.style.CustomDialog_NoFrame);
		this.context = context;
	}

	private void bindViews() {
		expressionImage = (ImageView) contentView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_expression);
		resultText = (TextView) contentView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_result);
		okButton = (TextView) contentView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_ok);
		cancelButton = (TextView) contentView.findViewById(R.id.id_cancel);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Closes without the animation; used at the end of the slide-out.
	 */
	void dismissDialog() {
		super.dismiss();
	}

	public void setResult(int result) {
		this.result = result;
	}
	
	public void setOpponentName(String opponentName){
		this.opponentName =opponentName;
	}

	@Override
	public void dismiss() {
		// Posted to the handler so the animation starts on its thread; the dialog stays open until
		// the animation ends.
		handler.post(new Runnable() {

			@Override
			public void run() {
				Animation animation = AnimationUtils.loadAnimation(context, com.teltano.loochadroid.campuscloud.R.anim.share_dialog_flide_out_anim);
				contentView.startAnimation(animation);
				animation.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						dismissDialog();
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_ok) {
			// After a win, OK keeps the dialog open and only shows a toast.
			if (result == 0) {
				PreferenceUtil.showToast(getContext().getString(com.teltano.loochadroid.campuscloud.R.string.str_despise_success), 0, 1);
			} else {
				dismiss();
			}
		} else {
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent and kept in contentView so show and dismiss can animate it.
		contentView = LayoutInflater.from(context).inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_challenge_result, null);
		setContentView(contentView);
		bindViews();
	}

	public void show() {
		// super.show runs first because it calls onCreate on the first show, so the views are
		// bound before the code below uses them.
		super.show();
		String message;
		String spliteElement;
		int resultImage;
		int okTextId;

		// A null or empty name becomes "", so the format and the span length below still work.
		if (TextUtils.isEmpty(opponentName)) {
			opponentName = "";
		}
		if (result == 0) {
			message = context.getString(com.teltano.loochadroid.campuscloud.R.string.str_game_challenge_win, opponentName);
			// The unformatted string is read only to find its first space, where the red span
			// starts.
			spliteElement = context.getString(com.teltano.loochadroid.campuscloud.R.string.str_game_challenge_win);
			resultImage = com.teltano.loochadroid.campuscloud.R.drawable.ic_challenge_result_win;
			okTextId = com.teltano.loochadroid.campuscloud.R.string.str_game_challenge_despise;
		} else {
			message = context.getString(com.teltano.loochadroid.campuscloud.R.string.str_game_challenge_lose, opponentName);
			spliteElement = context.getString(com.teltano.loochadroid.campuscloud.R.string.str_game_challenge_lose);
			resultImage = com.teltano.loochadroid.campuscloud.R.drawable.ic_challenge_result_lose;
			okTextId = com.teltano.loochadroid.campuscloud.R.string.str_game_challenge_again;
		}

		expressionImage.setImageResource(resultImage);
		int splitePosition = spliteElement.indexOf(" ");
		SpannableString messageString = new SpannableString(message);
		// The span runs from the first space over the name's length plus one: with the space at 3
		// and the name "Ann", it covers characters 3 to 6.
		messageString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF0000")), splitePosition, (splitePosition + opponentName.length()) + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		resultText.setText(messageString);

		okButton.setText(okTextId);
		// The content slides in on each show, after the texts are set.
		Animation animation = AnimationUtils.loadAnimation(context, com.teltano.loochadroid.campuscloud.R.anim.share_dialog_flide_in_anim);
		contentView.startAnimation(animation);
	}

}
