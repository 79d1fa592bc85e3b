/*
 * Adds a stake-selection row to the space-message editor. Three preset bet buttons and a custom
 * one are inflated into the fifth view stub, and all of them are routed through this activity's
 * click handler. Choosing a preset, or confirming a custom amount in a lazily built dialog, goes
 * through selectBetButton. That method keeps one button styled as checked and hands its label text
 * to the presenter through setBet. Sending is refused until some button is selected, and the
 * subclasses call up to these handlers after their own media checks.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.List;

public class ActPKEditorBase extends ActSpaceMessageEditorBase implements OnClickListener {

	private CustomDialog customBetDialog;
	private EditText customBetInput;

	private TextView customBetButton;
	private TextView betButton1;
	private TextView betButton2;
	private TextView betButton3;

	/**
	 * The currently checked bet button, or null before the first choice; onActionSelected treats
	 * null as no bet yet.
	 */
	private TextView selectedBetButton;

	private void selectBetButton(TextView betButton) {
		// the custom button is re-selected so a changed amount is passed on again
		if (selectedBetButton == betButton && betButton.getId() != R.id.id_bet_btn_custom)
			return;
		// The previous button goes back to its unchecked look before the swap, so at most one
		// button shows the checked style.
		if (selectedBetButton != null) {
			selectedBetButton.setTextColor(getResources().getColorStateList(R.color.bg_bet_button_text));
			selectedBetButton.setBackgroundResource(R.drawable.bg_bet_button);
			selectedBetButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_bet_button_score, 0, 0, 0);
		}
		selectedBetButton = betButton;
		if (selectedBetButton != null) {
			selectedBetButton.setTextColor(getResources().getColor(R.color.white));
			selectedBetButton.setBackgroundResource(R.drawable.bg_bet_button_checked);
			selectedBetButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_score_white, 0, 0, 0);
			// The presenter gets the button's visible label, so for the custom button this is the
			// digits written by the dialog handler.
			getPresenter().setBet(selectedBetButton.getText().toString());
		}
	}

	private void inflateBetView(ViewStub viewStub) {
		viewStub.setLayoutResource(R.layout.layout_pk_editor_base_bet_view);
		View betView = viewStub.inflate();
		// The cast assumes the stub sits inside a LinearLayout; the sizes are given in dp and
		// converted for the device density.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) betView.getLayoutParams();
		lp.height = StringUtil.dpToPx(this, 68);
		lp.bottomMargin = StringUtil.dpToPx(this, 8);

		betButton1 = (TextView) betView.findViewById(R.id.id_bet_btn_1);
		betButton2 = (TextView) betView.findViewById(R.id.id_bet_btn_2);
		betButton3 = (TextView) betView.findViewById(R.id.id_bet_btn_3);
		customBetButton = (TextView) betView.findViewById(R.id.id_bet_btn_custom);

		betButton1.setOnClickListener(this);
		betButton2.setOnClickListener(this);
		betButton3.setOnClickListener(this);
		customBetButton.setOnClickListener(this);
	}

	@Override
	public void initViewStubs(ViewStub vs1, ViewStub vs2, ViewStub vs3, ViewStub vs4, ViewStub vs5) {
		// Only the fifth stub is used here; subclasses call this first and then fill other stubs
		// with their media pickers.
		inflateBetView(vs5);
	}

	@Override
	public void showMusicFile(CacheFile media) {

	}

	@Override
	public void showSourceMessage(CacheSpaceMessage message) {
		if (message != null) {
			// Editing an existing message clears the new-message flag that onCreate sets.
			editorState.isNewMessage = false;
		}
	}

	@Override
	public void showSelectedFiles(List<CacheFile> files) {

	}

	@Override
	public void showVideoFile(CacheFile media) {

	}

	@Override
	public void onActionSelected(int id) {
		// Subclasses call this last, so this check runs after their own checks; with no bet the
		// toast shows and nothing is sent.
		if (selectedBetButton == null) {
			ToastUtil.show(this, R.string.please_bet, Toast.LENGTH_SHORT, 1);
		} else
			super.onActionSelected(id);
	}

	@Override
	public String getPageId() {
		return "P_13_9";
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the custom-bet dialog's confirm button is wired to this listener, since cancel has
		// none; other dialogs fall through to the base editor.
		if (dialog == customBetDialog) {
			boolean valid = !TextUtils.isEmpty(customBetInput.getText().toString());
			if (valid) {
				try {
					// Text that overflows an int or is not numeric throws, and the catch below
					// marks it invalid.
					int customBet = Integer.valueOf(customBetInput.getText().toString());
					// The accepted range is 1000 to 50000 inclusive. For example, 999 or 50001
					// give the hint toast, while "05000" parses to 5000 and the button then reads
					// "5000".
					valid = customBet >= 1000 && customBet <= 50 * 1000;
					if (valid) {
						customBetButton.setText(String.valueOf(customBet));
						selectBetButton(customBetButton);
					}
				} catch (Exception e) {
					valid = false;
				}
			}
			if (!valid) {
				ToastUtil.show(this, getResources().getString(R.string.string_custom_bet_wrong_hint), Toast.LENGTH_SHORT, 1);
			}
		} else
			super.onClick(dialog, which);
	}

	@Override
	public void onClick(View v) {
		// Any tap outside the text field closes the keyboard first; subclass handlers that consume
		// their own ids never reach this.
		if (inputText != v) {
			hideSoftInput();
		}
		switch (v.getId()) {
		case R.id.id_bet_btn_1:
		case R.id.id_bet_btn_2:
		case R.id.id_bet_btn_3:
			StatisticsAgentUtil.onEvent(ActPKEditorBase.this, "E_13_9_1");
			if (v instanceof TextView) {
				selectBetButton((TextView) v);
				// After a preset wins, the custom button returns to its default label and the
				// dialog input is emptied, so a stale amount is not left beside an unchecked
				// button.
				resetCustomBetButton();
			}
			break;
		case R.id.id_bet_btn_custom:
			StatisticsAgentUtil.onEvent(ActPKEditorBase.this, "E_13_9_2");
			// Selection waits for the dialog's confirm; returning here leaves the current bet
			// unchanged if the user cancels.
			showCustomBetDialog();
			return;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so the default marks a fresh message unless a source message
		// is shown.
		editorState.isNewMessage = true;
	}

	public void showCustomBetDialog() {
		// The dialog is built once and reused, so the typed value survives between showings until
		// resetCustomBetButton clears it.
		if (customBetDialog == null) {
			customBetInput = new EditText(this);
			customBetInput.setBackgroundColor(getResources().getColor(R.color.color_online_time_stroke));
			customBetInput.setTextColor(getResources().getColor(R.color.color_space_message_editor_base_text));
			customBetInput.setHintTextColor(getResources().getColor(R.color.color_space_message_editor_base_text_hint));
			customBetInput.setTextSize(13.0f);
			int padding = StringUtil.dpToPx(this, 5);
			customBetInput.setPadding(padding, padding, padding, padding);
			// This allows a numeric keyboard only; the range check still happens in
			// onClick(DialogInterface, int).
			customBetInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			customBetInput.setMaxEms(5);
			customBetInput.setHint(R.string.string_custom_bet_hint);

			RelativeLayout rl = new RelativeLayout(this);
			int margin = StringUtil.dpToPx(this, 20);
			rl.setPadding(margin, margin, margin, 0);
			rl.addView(customBetInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			// Confirm routes to this activity's dialog onClick; the input sits in a RelativeLayout
			// padded 20dp on three sides.
			customBetDialog = new CustomDialog.Builder(this).setTitle(R.string.string_custom_bet_title)
					.setNegativeButton(getResources().getString(R.string.cancel), null)
					.setPositiveButton(getResources().getString(R.string.confirm), this).addMarginContentView(rl).create();

		}
		customBetDialog.show();
	}

	public void resetCustomBetButton() {
		customBetButton.setText(R.string.string_custom);
		if (customBetInput != null) {
			customBetInput.setText("");
		}
	}
}
