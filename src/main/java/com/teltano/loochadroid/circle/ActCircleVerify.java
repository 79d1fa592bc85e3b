/*
 * Asks the user to answer a verification question and returns the answer to the screen that
 * started it. The question arrives in the "message_text" extra, and the answer box is given a
 * MaxLengthFilter with 100. Confirming with a non-empty answer returns it under "result" with
 * RESULT_OK and closes the screen; an empty answer shows a toast and keeps the screen open.
 */
package com.teltano.loochadroid.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.utils.MaxLengthFilter;
import com.teltano.loochadroid.utils.PreferenceUtil;

public class ActCircleVerify extends ActSlidingFrame implements View.OnClickListener {

	TextView questionText;
	EditText answerEdit;
	TextView confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_circle_verify);
		setHeadTitleRes(R.string.str_circle_verify);
		questionText = (TextView) findViewById(R.id.id_edit_question);
		answerEdit = (EditText) findViewById(R.id.id_job_exp_edit);
		answerEdit.setFilters(new InputFilter[]{new MaxLengthFilter(100)});
		confirmButton = (TextView) findViewById(R.id.id_confirm);
		confirmButton.setOnClickListener(this);
		Intent intent = getIntent();
		String question = intent.getStringExtra("message_text");
		questionText.setText(question);
	}

	/**
	 * Only the confirm button is wired to this listener, so any click here is a confirmation
	 * attempt.
	 */
	@Override
	public void onClick(View v) {
		String answer = answerEdit.getText().toString();
		if(TextUtils.isEmpty(answer)) {
			PreferenceUtil.showToast(getString(R.string.str_answer_null), 0, 1);
			return;
		}
		Intent data = new Intent();
		data.putExtra("result", answer);
		setResult(RESULT_OK, data);
		finish();
	}
}
