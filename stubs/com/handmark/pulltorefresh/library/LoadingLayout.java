/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, customised for
 * this app): the header or footer shown while pulling and refreshing.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltano.loochadroid.R;

public class LoadingLayout extends FrameLayout {

	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;
	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mHeadText;

	public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
		super(context);
		// Always inflates the vertical layout, while the library inflates a horizontal one for
		// sideways pulls.
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
		if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
			mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
		} else {
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		}
		reset();
	}

	/**
	 * This is the measured height of the whole layout, whatever the pull direction, while the
	 * library measures its inner content along the scroll direction.
	 */
	public final int getContentSize() {
		return getMeasuredHeight();
	}

	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		if (mHeaderProgress.getVisibility() != View.VISIBLE) {
			mHeaderText.setText(pullLabel);
		}
	}

	public void setSubText(CharSequence label) {
		mSubHeaderText.setText(label);
		mSubHeaderText.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setHeadText(CharSequence text) {
		mHeadText = text;
	}

	/** Shows the loading picture (a drawable resource) in place of the pull image. */
	public void setWaterfallLoading(int drawableId) {
		mHeaderImage.setImageResource(drawableId);
	}

	void showHeadText() {
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderText.setText(mHeadText != null ? mHeadText : mPullLabel);
	}

	void onPull(float scale) {
		mHeaderImage.setRotation(Math.min(scale, 1f) * 180f);
	}

	void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
	}

	void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
	}

	void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderImage.setRotation(0f);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
	}
}
