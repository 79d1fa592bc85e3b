package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.AttributeSet;

import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.ui.adapter.AdapterInviteRewardList;
import com.teltano.loochadroid.ui.adapter.LoadContentAdapter;

/**
 * 赏金明细列表.
 */
public class InviteRewardListControl extends AbstractControlPullToRefresh {

    /**
     * Notified with the row count after every query of the reward list.
     */
    public interface QueryCompleteListener {

        /**
         * Sets total invite.
         * 
         * @param count
         *            the new total invite
         */
        public void setTotalInvite(int count);
    }

    /** The m on query complete listen. */
	private QueryCompleteListener queryCompleteListener;

	/** The m request flag. */
	private String requestFlag = "0";

	/**
	 * Instantiates a new invite reward list control.
	 * 
	 * @param context
	 *            the context
	 */
	public InviteRewardListControl(Context context) {
		super(context);
	}

	/**
	 * Instantiates a new invite reward list control.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public InviteRewardListControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Passes the cursor's row count to the listener, or 0 for a null cursor; the listener must be
	 * set first.
	 */
	@Override
	public void onQueryResult(Cursor cursor) {
		super.onQueryResult(cursor);
		int resultCount = 0;
		if (cursor != null) {
			resultCount = cursor.getCount();
		}
		getmOnQueryCompleteListen().setTotalInvite(resultCount);

	}
	
	@Override
	protected boolean isPullEnabled(){
		return false;
	}
	
	/**
	 * The only selection argument is the current request flag, so changing the flag changes what
	 * is queried.
	 */
	@Override
	public void clearSelectionArgs() {
		selectionArgs.clear();
		selectionArgs.add(getRequestFlag());
	}

	@Override
	public int getAsyncQueryToken() {

		return 90014;
	}

	@Override
	public Uri getAsyncQueryUri() {

		return ProviderUris.INVITE_REWARD_URI;
	}

	@Override
	protected int getAsyncUpdateToken() {
		return 90015;
	}

	@Override
	protected Uri getAsyncUpdateUri() {

		return ProviderUris.INVITE_REWARD_UPDATE_URI;
	}

	/** The ad. */
	private LoadContentAdapter ad;

	/**
	 * Created once on first use and then reused.
	 */
	@Override
	public LoadContentAdapter getLoadContentAdapter() {
		if (ad == null) {
			ad = new AdapterInviteRewardList(getContext());
		}
		return ad;
	}

	/**
	 * Gets the request flag.
	 * 
	 * @return the request flag
	 */
	public String getRequestFlag() {
		return requestFlag;
	}

	/**
	 * Gets the m on query complete listen.
	 * 
	 * @return the m on query complete listen
	 */
	public QueryCompleteListener getmOnQueryCompleteListen() {
		return queryCompleteListener;
	}

	/**
	 * Sets the request flag.
	 * 
	 * @param requestFlag
	 *            the new request flag
	 */
	public void setRequestFlag(String requestFlag) {
		this.requestFlag = requestFlag;
	}

	/**
	 * Sets the m on query complete listen.
	 * 
	 * @param mOnQueryCompleteListen
	 *            the new m on query complete listen
	 */
	public void setmOnQueryCompleteListen(QueryCompleteListener mOnQueryCompleteListen) {
		this.queryCompleteListener = mOnQueryCompleteListen;
	}

}
