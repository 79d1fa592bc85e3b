/*
 * An Android screen for editing a chat room name: it sets its body layout, installs a presenter,
 * wires the text field, clear button and over-limit tip, and forces the soft keyboard open. The
 * presenter configures the view through setters for max length, numeric input, initial text and
 * title, and the save title button hands the trimmed text back through the presenter's saveName.
 * Length enforcement is split: LengthLimitFilter calls back showOverLimitTip to raise overLimit
 * and show the tip, and the text watcher clears both once the weighted length fits maxLength
 * again. Setters that touch nameInput do nothing until initViews has run.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomNameEditView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomNameEditPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ChatRoomNameEditPresenterImpl;
import com.teltano.loochadroid.model.server.Friend;
import com.teltano.loochadroid.util.ContentInputFilter;
import com.teltano.loochadroid.util.LengthLimitFilter;
import com.teltano.loochadroid.utils.StringUtil;

public class ActChatRoomNameEdit extends ActSlidingBase<ChatRoomNameEditPresenter<ChatRoomNameEditView>> implements ChatRoomNameEditView,LengthLimitFilter.LengthListener{
	private Friend friend;
	EditText nameInput;
	TextView tipsView;
	ImageView clearButton;
	int maxLength;
	/**
	 * Set only by showOverLimitTip and cleared only by the text watcher; read through isOverLimit.
	 */
	boolean overLimit;

	@Override
	public void setFriend(Friend friend) {
		this.friend = friend;
	}

	@Override
	public void setTitleText(String title) {
		this.setTitleText((CharSequence) title);
	}

	@Override
	public void setNumericInput(boolean nameInputType) {
		if(nameInput != null) {
			if(nameInputType) {
				nameInput.setInputType(InputType.TYPE_CLASS_PHONE);
			}
		}
	}

	@Override
	public boolean isOverLimit() {
		return overLimit;
	}

	@Override
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		// The new filter array replaces any earlier filters; if nameInput is still null, maxLength
		// is stored but no filter is installed.
		LengthLimitFilter filter = new LengthLimitFilter(maxLength);
		filter.setLengthListener(this);
		if(nameInput != null) {
			nameInput.setFilters(new InputFilter[]{filter,new ContentInputFilter()});
		}
	}

	@Override
	public void setNameText(String nameText) {
		// Text that StringUtil.isEmpty rejects leaves the field untouched; otherwise the cursor
		// moves to the end of the new text.
		if(!StringUtil.isEmpty(nameText)){
			if(nameInput != null) {
				nameInput.setText(nameText);
				nameInput.setSelection(nameInput.length());
			}
		}
	}

	@Override
	public void submit(int playAnimationId) {
		// Needs nameInput from initViews; surrounding whitespace is trimmed before the presenter
		// sees the name.
		getPresenter().saveName(nameInput.getText().toString().trim(), playAnimationId);
	}

	/** The title's save button submits the name. */
	@Override
	public void onActionSelected(int id) {
		if (id == R.id.id_save) {
			submit(id);
		}
	}

	@Override
	public void clearTips() {

	}

	@Override
	public boolean isSlidingEnabled() {
		return false;
	}

	@Override
	public void showOverLimitTip() {
		this.tipsView.setVisibility(View.VISIBLE);
		this.overLimit = true;
	}

	// Multi-byte characters count as two.
	int  getDisplayLength(String text){
		// Each char is encoded with the platform default charset and anything over one byte adds
		// 2, so "ab中" gives 1 + 1 + 2 = 4.
		int d = 0;
		for(int i=0;i<text.length();i++){
			if(text.subSequence(i, i+1).toString().getBytes().length>1){
				d=d+2;
			}else{
				d=d+1;
			}
		}
		return  d;
	}

	@Override
	public void finish() {
		// Hides the keyboard while nameInput's window token is still attached, before the activity
		// closes.
		hideKeyboard();
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_chat_room_edit_body);
		setPresenter(new ChatRoomNameEditPresenterImpl());
		initViews();
	}

	protected void initViews() {
		addTitleButton(R.id.id_save, getString(R.string.group_profile_edit_save), 0,0);
		nameInput = (EditText)findViewById(R.id.id_campus_edit_content);
		clearButton = (ImageView) findViewById(R.id.delete);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameInput.setText("");
			}
		});
		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
				// Only clears the tip once the weighted length fits; raising it is left to the
				// filter's callback. With maxLength 4, "ab中" weighs 4 and clears it.
				if(getDisplayLength(s.toString()) <= maxLength){
					overLimit = false;
					tipsView.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Looked up after the watcher is attached, but nothing in initViews changes the text
		// before this assignment.
		tipsView = (TextView)findViewById(R.id.id_campus_content_tips);
		showKeyboard();
	}

	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
	}

	public void showKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The forced toggle opens the keyboard as the screen is created; finish closes it again
        // through hideKeyboard.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}
