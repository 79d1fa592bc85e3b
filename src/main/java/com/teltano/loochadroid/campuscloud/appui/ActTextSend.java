/*
 * Full-screen text editor that hands the typed text back to the caller. Its initial text, length
 * limit, title and page id come from intent extras, which onCreate reads before super.onCreate. A
 * watcher weighs characters, counting one that encodes to more than one byte as 2 and any other as
 * 1. It trims input that goes past the limit and updates the remaining-count label. Pressing send
 * returns the text and finishes.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.view.MonitorEditText;
import com.teltano.loochadroid.util.ContentInputFilter;

public class ActTextSend extends ActSlidingBase  implements View.OnClickListener {
	//底部发送区域
	private MonitorEditText editText;
	TextView limitText;
	View sendButton;
	/**
	 * Maximum weighted length. It comes from the "input_limit" extra or, when that extra is
	 * missing, from a resource limit chosen by forOther.
	 */
	int inputLimit;
	CharSequence initialContent;
	String pageName;
	private boolean forOther = true;

	@Override
	public String getPageId() {
        if (TextUtils.isEmpty(pageName)) {
        	return super.getPageId();
        }
		return pageName;
	}
	
	private void initViews() {
		editText = (MonitorEditText) findViewById(R.id.id_loocha_widget_message_edit_controls_content);
		limitText = ((TextView)findViewById(R.id.id_edit_content_limit));
		sendButton = findViewById(R.id.id_loocha_widget_message_edit_controls_send);
		editText.setText(initialContent);
		// This first label counts each initial character as 1 through getTextLength. The watcher's
		// weighted count takes over on the first edit.
		limitText.setText(String.valueOf(inputLimit - (TextUtils.isEmpty(initialContent) ? 0:getTextLength(initialContent.toString())))+"/"+String.valueOf(inputLimit));
		// LengthFilter caps the raw character count at inputLimit; the weighted limit is enforced
		// separately in the watcher below.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLimit), new ContentInputFilter()});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Walks the text one char at a time and deletes any char that would push the weighted
			// total past inputLimit. Example with limit 4 and input "ab" plus two CJK characters:
			// a makes 1, b makes 2 and the first CJK char makes 4. The second would make 6, so it
			// is deleted and the label shows 0/4. Weight comes from getBytes() in the platform
			// default charset.
			@Override
			public void afterTextChanged(Editable s) {
                //统计当前输入字符（英文算1个，中文算2个）超过上限时不允许输入
                int i=0;
                int currentLen = 0;
                while (i <s.toString().length()){
                    byte [] bt = s.subSequence(i, i+1).toString().getBytes();
                    if(bt.length>1){
                        currentLen = currentLen+2;
                        //超过上限时不能输入
                        if(currentLen>inputLimit){
                            currentLen = currentLen-2;
                            s.delete(i, i+1);
                            // Steps back so that the character which shifted into position i is
                            // checked on the next pass.
                            i--;
                        }
                    }else {
                        currentLen ++;
                        if (currentLen>inputLimit){
                            currentLen--;
                            s.delete(i, i+1);
                            i--;
                        }
                    }
                    i++;
                }
                //更新字符显示
                limitText.setText(String.valueOf(inputLimit - currentLen) + "/" + String.valueOf(inputLimit));
                // Any edit enables send. SendEnableWatcher, when registered later, runs after this
                // watcher and can disable it again.
                if (!sendButton.isEnabled())
                    sendButton.setEnabled(true);
			}

		});
		sendButton.setOnClickListener(ActTextSend.this);
	}
	/**
	 * Returns the current text, even if empty or unchanged, as "input_text" with RESULT_OK, then
	 * closes.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("input_text", editText.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CharSequence label = null;
		if (getIntent() != null) {
			initialContent = getIntent().getCharSequenceExtra("content_text");
			forOther = getIntent().getBooleanExtra("for_other", false);
			inputLimit = getIntent().getIntExtra("input_limit", -1);
			label = getIntent().getStringExtra("title");
			pageName = getIntent().getStringExtra("page_name");
		}
		// A missing input_limit extra arrives as -1. for_other then selects announce_count_limit
		// when true, or signature_count_limit when false, which is its default.
		if (inputLimit == -1) {
			inputLimit = AppContext.getInstance().getResources().getInteger(forOther?R.integer.announce_count_limit:R.integer.signature_count_limit);
		}
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_text_send);
		if (!TextUtils.isEmpty(label)) {
			setTitleText(label);
		}
		this.initViews();
		// Resizes the layout for the soft keyboard and shows the keyboard on entry.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * Plain character count, used only for the initial label; it does not apply the watcher's
	 * 2-for-multi-byte weighting.
	 */
	public int getTextLength(String text) {
		return text.length();
	}

	/**
	 * Must run after initViews, since it needs editText and sendButton. It starts with send
	 * disabled and adds a watcher that enables send only while the text differs from
	 * initialContent.
	 */
	protected void initSendButtonState() {
		if (editText != null && sendButton != null) {
            TextWatcher sendEnableWatcher = new SendEnableWatcher();
			sendButton.setEnabled(false);
			editText.addTextChangedListener(sendEnableWatcher);
		}
	}

	class SendEnableWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {
			// TextUtils.equals compares content, so typing a change and then undoing it disables
			// send again.
			if (TextUtils.equals(s.toString(), initialContent)){
				sendButton.setEnabled(false);
			}else {
				sendButton.setEnabled(true);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
