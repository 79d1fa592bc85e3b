/*
 * Wraps a search EditText and a clear icon in a RelativeLayout inflated from layout_auto_search,
 * and reports every non-empty edit to a SearchPanelListener as it is typed. All three constructors
 * run initView, which wires the text watcher and the clear click. The watcher both fires the
 * search and toggles the clear icon, so clearing the field goes through the same path as typing.
 */
package com.teltano.loochadroid.campuscloud.ui.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.panel.SearchPanelListener;

/**
 * 可以自动查询的EditText
 */
public class AutoSearchText extends RelativeLayout implements View.OnClickListener{

    EditText searchEdit;
    ImageView clearButton;
    /**
     * Null until setAutoSearchListener is called; edits made before that are not reported to
     * anyone.
     */
    SearchPanelListener autoSearchListener;

    public AutoSearchText(Context context) {
        super(context);
        initView(context);
    }

    public AutoSearchText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AutoSearchText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化布局，添加监听时间
     * @param context
     */
    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this view, so the
        // findViewById calls below find them here.
        LayoutInflater.from(context).inflate(getLayoutResource(), this);
        searchEdit = (EditText) findViewById(R.id.id_auto_key);
        clearButton = (ImageView) findViewById(R.id.id_clear_key);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole current text, not just the changed span, so each keystroke sends
                // the full key: typing "ab" calls onSearch with "a" and then with "ab".
                String key = searchEdit.getText().toString();
                if(!TextUtils.isEmpty(key) && autoSearchListener!=null) {
                    // The keyboard stays open, so the user types on while the results follow.
                    autoSearchListener.onSearch(key);
                }

            }
            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                // The clear icon is visible only while the field holds text, so emptying the field
                // hides it.
                if(TextUtils.isEmpty(content)) {
                    clearButton.setVisibility(INVISIBLE);
                } else {
                    clearButton.setVisibility(VISIBLE);
                }
                // Gives focus back to the edit after every change, including one made by the clear
                // icon.
                searchEdit.requestFocus();
            }
        });
    }

    private int getLayoutResource() {
        return R.layout.layout_auto_search;
    }

    @Override
    public void onClick(View view) {
        // Emptying the text runs through the watcher: onTextChanged skips the search because the
        // key is empty, and afterTextChanged hides this icon.
        searchEdit.setText("");
    }

    public void setAutoSearchListener(SearchPanelListener searchPanelListener) {
        this.autoSearchListener = searchPanelListener;
    }

    /***
     * 隐藏键盘
     */
    InputMethodManager inputMethodManager;
    private void hideKeyboard() {
        // The manager is fetched on the first call and cached in the field for later calls.
        if(inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

}
