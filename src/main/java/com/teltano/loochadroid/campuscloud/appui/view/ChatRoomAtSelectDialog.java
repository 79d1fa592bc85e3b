/*
 * Dialog for choosing a chat room member: it places a ChatRoomAtSelectListView, built with the
 * given search key, under a search field. Each text change runs a member search through the list
 * view's presenter. show starts that presenter and dismiss destroys it. The list view only exists
 * once onCreate has run, so setSelectListener has an effect only after that.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teltano.loochadroid.campuscloud.R;

public class ChatRoomAtSelectDialog extends Dialog implements TextWatcher,View.OnClickListener {

    Context context;
    ChatRoomAtSelectListView listView;
    /**
     * Only used once, when onCreate builds the list view.
     */
    String searchKey;
    EditText searchEdit;

    public ChatRoomAtSelectDialog(Context context, int theme,String searchKey) {
        super(context,theme);
        this.context = context;
        this.searchKey = searchKey;
    }

    public void setSelectListener(ChatRoomAtSelectListView.OnSelectItemListener selectListener){
        // Does nothing if called before onCreate has built the list view.
        if(listView != null)
            listView.setOnSelectItemListener(selectListener);
    }

    public void search(String keyword){
        listView.getPresenter().searchMembers(keyword);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void dismiss() {
        // Tears down the list's presenter before the dialog closes.
        listView.getPresenter().onDestroy();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_back){
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list view is created before the layout is set, and is added into the
        // id_at_select_dialog container.
        listView = new ChatRoomAtSelectListView(context,searchKey);
        setContentView(R.layout.layout_chatroom_at_select_dialog);
        LinearLayout layout = (LinearLayout)findViewById(R.id.id_at_select_dialog);
        layout.addView(listView);
        findViewById(R.id.id_back).setOnClickListener(this);
        searchEdit = (EditText)findViewById(R.id.id_search);
        searchEdit.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change searches with the field's whole current text, which is an empty string
        // once the field is cleared.
        search(s.toString());
    }

    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on the first show, so the list view and its presenter exist by
        // the time the presenter is started here.
        listView.getPresenter().onStart();
    }

}
