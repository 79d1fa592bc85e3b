/*
 * Shows a pull-to-refresh list of TelecomUsers for one activity and type, loaded from
 * URI_TEMPLATE_NEW_LIST into an AdapterTemplatePop, with a logo image as the list header. Paging
 * uses its own pageCount counter, which onUpdateResult advances and clearSelectionArgs sends,
 * while merging still uses the base pageIndex.
 */
package com.teltano.loochadroid.campuscloud.ui.control;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.campus.TelecomUsers;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.ui.adapter.AdapterTemplatePop;
import com.teltano.loochadroid.ui.controls.AbstractControlPullToRefresh;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

public class CampusTemplateNewList extends AbstractControlPullToRefresh{

	private String activityId;
	private String type;
	private int activityRound;
	
	private TelecomUsers telecomUsers;
	/**
	 * Page number sent with the next query; starts at 0 and grows by one for each response not
	 * marked as complete.
	 */
	private int pageCount = 0;
	private AdapterTemplatePop adapter;
	private int template;
	
	
	public CampusTemplateNewList(Context context) {
		super(context);
	}
	
	public CampusTemplateNewList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/***
	 * 更新adapter的结果
	 */
	@Override
	protected void onUpdateResult(Object result) {
		super.onUpdateResult(result);
		if (result instanceof TelecomUsers){
			TelecomUsers newTelecomUsers = (TelecomUsers) result;
			// getAll is compared with the string "true", and any other value, null included,
			// counts the page. After a first response with getAll "false", pageCount goes from 0
			// to 1 and the next request sends "1". A "true" response leaves the count as it is, so
			// the next request sends the same number.
			if (!String.valueOf(true).equals(newTelecomUsers.getAll())) {
				pageCount++;
			}
			telecomUsers = mergeCollections(telecomUsers, newTelecomUsers,"0".equals(pageIndex));
			fillAdapter(telecomUsers, adapter);
		}
	}

	@Override
	protected void setupAdapter() {
		if (adapter == null){
			adapter = new AdapterTemplatePop(getContext());
			// Activity type 1 and the current activityRound are fixed when the adapter is first
			// made, so setActivityRound must come before the first setupAdapter.
			adapter.setActivityType(1);
			adapter.setUserType(activityRound);
		}
		listView.setAdapter(adapter);
	}

    @Override
    protected void showLoading() {

    }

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
		selectionArgs.add(String.valueOf(pageCount));
		selectionArgs.add(activityId);
		selectionArgs.add(type);
	}

	@Override
	protected int getAsyncUpdateToken() {
		return 1346;
	}

	@Override
	protected Uri getAsyncUpdateUri() {
		return ProviderUris.URI_TEMPLATE_NEW_LIST;
	}

	@Override
	protected PullToRefreshBase.Mode getMode() {
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}

	public void setActivityRound(int activityRound) {
		this.activityRound = activityRound;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	
	public void setTemplate(int template) {
		this.template = template;
	}
	
	@Override
	public View getHeadView() {
		LoadableImageView logo = (LoadableImageView) LayoutInflater.from(getContext()).inflate(R.layout.page_logo_image, null);
		// The path is built from type at call time; a null type gives "/telecom/null/new.png".
		logo.load("/telecom/" + type + "/new.png");
		return logo;
	};
		
}
