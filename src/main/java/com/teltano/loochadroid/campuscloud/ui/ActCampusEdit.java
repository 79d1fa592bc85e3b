/*
 * Lets the user edit one line of text, such as a nickname or a friend's alias, and returns the
 * trimmed text as the data extra with RESULT_OK. onCreate reads the title, length limit, tips,
 * starting text, phone-input flag and no-space flag from the intent. When a friend extra is
 * present, the page edits that friend's alias instead. initControl builds the edit box with its
 * input filters and confirm button, and initHeader sets the title. The soft keyboard is toggled
 * one second after creation and hidden again in finish.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.Friend;
import com.teltano.loochadroid.util.ContentInputFilter;
import com.teltano.loochadroid.util.LengthLimitFilter;
import com.teltano.loochadroid.util.SpecialCharFilter;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @see ContentInputFilter
 */
public class ActCampusEdit extends ActCampusThirdParent {

    private View contentView;
    EditText input;

    private String titleText;
    private String initialData;//上一个页面传递过来的內容（一般为昵称)

    /**
     * The maximum length given to LengthLimitFilter: 12, unless the intent's editLimit extra
     * overrides it.
     */
    private int editLimit = 12;
    private String tips;
    private View confirmView;
    private TextView tipsView;
    private boolean isMobile = false;
    private boolean noSpace = false;
    /**
     * Set only from the friend extra. Its alias is overwritten with the confirmed text, and it is
     * sent back as the friend extra.
     */
    Friend friend;
    protected InputMethodManager inputMethodManager = null;

    public ActCampusEdit() {
        super();
    }

    private void showKeyboardDelayed() {
        // The task runs once, 1000 ms later, on the timer's own thread. It uses
        // inputMethodManager, which onCreate sets before calling this method.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 1000);

    }


    @Override
    protected void initControl() {
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.layout_campus_edit_body, null);

            input = (EditText) contentView.findViewById(R.id.id_campus_edit_content);
            // Each typed change passes the length limit first, then the content filter built with
            // noSpace, then the special-character filter.
            input.setFilters(new InputFilter[]{new LengthLimitFilter(editLimit),new ContentInputFilter(noSpace),new SpecialCharFilter()});

            if (isMobile) {
                input.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            // Preset text is shown with the cursor placed after it, so typing continues at its
            // end.
            if (!StringUtil.isEmpty(initialData)) {
                input.setText(initialData);
                input.setSelection(input.length());
            }

            tipsView = (TextView) contentView.findViewById(R.id.id_campus_content_tips);
            if (StringUtil.isEmpty(tips)) {
                tipsView.setVisibility(View.GONE);
            } else {
                tipsView.setText(tips);
                tipsView.setVisibility(View.VISIBLE);
            }

            confirmView = contentView.findViewById(R.id.id_campus_confirm);
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Surrounding spaces are dropped, so input made only of spaces counts as empty
                    // and the page stays open with a toast.
                    String inputStr = input.getText().toString().trim();
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtil.show(ActCampusEdit.this, R.string.str_input_can_not_empty, Toast.LENGTH_SHORT);
                        return;
                    }
                    Intent result = new Intent();
                    result.putExtra("data", inputStr);
                    if (friend != null) {
                        friend.alias = inputStr;
                        result.putExtra("friend", friend);
                    }
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
            });
        }
        setBodyView(contentView);
    }

    @Override
    protected View initHeader() {
        // A friend edit always has a title here, because onCreate replaces it with the alias
        // title.
        if (!StringUtil.isEmpty(titleText)) {
            getTitleBar().setTitleText(titleText);
        } else {
            getTitleBar().setTitleText(R.string.profile_edit_name_titled);
        }
        return null;
    }

    @Override
    public void finish() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard before closing; this needs input, so initControl must have run.
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            titleText = intent.getStringExtra("title");
            editLimit = intent.getIntExtra("editLimit", editLimit);
            tips = intent.getStringExtra("tips");

            initialData = intent.getStringExtra("data");
            isMobile = intent.getBooleanExtra("isMobile", false);
            // A friend overrides the title and data extras: the text starts as the alias, or as
            // the friend's name when the alias is empty.
            if (intent.hasExtra("friend")) {
                friend = (Friend) intent.getSerializableExtra("friend");
                titleText = getString(R.string.menu_friends_alias);
                initialData = friend.alias;
                if (StringUtil.isEmpty(initialData)) {
                    initialData = friend.name;
                }
            }
            if(intent.hasExtra("nospace")){
                noSpace = intent.getBooleanExtra("nospace",false);
            }
        }
        // Fetched before super.onCreate and before the delayed keyboard task that uses it.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        super.onCreate(savedInstanceState);
        showKeyboardDelayed();
    }
}
