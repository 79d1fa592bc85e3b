/*
 * Lets the user search players by a typed key and shows the matching TelecomUsers from
 * URI_TEMPLATE_SEARCH_PLAYERS in an AdapterTemplatePlayers list. inflateContent finds the search
 * field and the action button, wires the button to start a network refresh, and then calls
 * initPresenter to focus the field and open the keyboard. clearSelectionArgs reads the key from
 * the field again, so each request uses the text present when the query is built.
 */
package com.teltano.loochadroid.campuscloud.ui.control;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.adapter.AdapterTemplatePlayers;
import com.teltano.loochadroid.model.server.campus.TelecomUsers;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.ui.controls.AbstractControl;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

public class CampusTemplateSearchPlayers extends AbstractControl{

	private String type;
	private AdapterTemplatePlayers adapter;
	private View actionButton;
	
	
	public CampusTemplateSearchPlayers(Context context) {
		super(context);
	}
	
	public CampusTemplateSearchPlayers(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	EditText searchEdit;
	/**
	 * Needs searchEdit, so inflateContent calls it only after finding the field.
	 */
	public void initPresenter(){
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
		// The soft keyboard is requested 998 ms later through the field's message queue, after
		// focus has already been requested above.
		searchEdit.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext()
				    .getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchEdit, 0);
			}
		}, 998);
	}

	@Override
	public void inflateContent(Context context) {
		super.inflateContent(context);
		searchEdit = (EditText) findViewById(R.id.id_top_ten_zone_search);
		actionButton = findViewById(R.id.id_top_ten_zone_action);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = searchEdit.getEditableText().toString().trim();
				// A blank or whitespace-only key shows a toast and returns before the event is
				// logged or any request is made.
				if (StringUtil.isEmpty(key)) {
					ToastUtil.show(getContext(), R.string.top_user_search_toast, Toast.LENGTH_SHORT, 1);
					return;
				}
				StatisticsAgentUtil.onEvent(getContext(),"E_22_2_1");
				refreshFromNetwork();
			}
		});
		initPresenter();
	}
	
	/***
	 * 更新adapter的结果
	 */
	@Override
	protected void onUpdateResult(Object result) {
		super.onUpdateResult(result);
		if (result instanceof TelecomUsers){
			TelecomUsers telecomUsers = (TelecomUsers) result;
			// Each result replaces the list instead of being merged with earlier ones; an empty
			// list also shows a toast.
			fillAdapter(telecomUsers, adapter);
			if (telecomUsers != null && telecomUsers.getList().isEmpty()) {
                ToastUtil.show(getContext(), R.string.top_ten_search_player_empty, Toast.LENGTH_SHORT, 1);
            }
		}
	}

	@Override
	protected void setupAdapter() {
		if (adapter == null){
			adapter = new AdapterTemplatePlayers(getContext());
		}
		listView.setAdapter(adapter);
	}

    /** The results come from the network only, so they reach onUpdateResult. */
    @Override
    protected boolean shouldQuery() {
        return false;
    }

    @Override
    protected boolean showEmptyView() {
        return false;
    }

    @Override
	public void clearSelectionArgs() {
		selectionArgs.clear();
		// The trimmed text at query time comes first, then the type; a null type is passed through
		// unchanged.
		selectionArgs.add(searchEdit.getEditableText().toString().trim());
		selectionArgs.add(type);
	}

	@Override
	protected int getAsyncUpdateToken() {
		return 1343;
	}

	@Override
	protected Uri getAsyncUpdateUri() {
		return ProviderUris.URI_TEMPLATE_SEARCH_PLAYERS;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int getInflateLayout() {
		return R.layout.layout_top_ten_players_search;
	}

	@Override
	protected int getDividerHeight() {
		return 5;
	}

}
