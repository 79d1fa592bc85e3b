package com.teltano.loochadroid.ui.view.contract;

/**
 * An asynchronously loading view that a pull-to-refresh list drives: told when a pull starts and
 * ends, when a refresh or a load of the next page completes, and what its footer is to say.
 */
public interface AsyncView extends com.teltano.loochadroid.ui.view.async.AsyncView {

	/**
	 * Shares its simple name with the parent interface, so the parent is named in full.
	 */
	void onPullStart();

	void onPullEnd();

	void onRefreshComplete();

	void onLoadComplete();

	void showFooterMessage(String message);
}
