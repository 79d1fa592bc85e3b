package com.teltano.loochadroid;

import android.content.Intent;
import android.os.Bundle;

import com.teltano.mvp.presenter.IPresenter;

/**
 * The base of the screens with a presenter: the screen is its presenter's context and, when it
 * is of the presenter's view type, its view; the screen's life is handed on to the presenter.
 */
public class ActFragmentBase<P extends IPresenter> extends ActLoochaBase {
	private P presenter;
	/**
	 * Starts false; set in onPause and cleared in onResume.
	 */
	private boolean paused;

	public P getPresenter() {
		return presenter;
	}

	@SuppressWarnings("unchecked")
	public void setPresenter(P presenter) {
		// Null is allowed; every forward below skips a null presenter.
		this.presenter = presenter;
		if (presenter != null) {
			presenter.setContext(this);
			presenter.setView(this);
		}
	}

	/** True between onPause and onResume. */
	public boolean isPaused() {
		return paused;
	}

	/** Whether a failed load may be tried again from the screen. */
	protected boolean isRetryAllowed() {
		// Off unless a screen overrides it.
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The presenter hears the starting steps after the screen's own, and the ending ones
		// (pause, stop, destroy) before, so it always sees the screen in a live state.
		if (presenter != null) {
			presenter.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before the presenter hears of the resume, so it already reads false there.
		paused = false;
		if (presenter != null) {
			presenter.onResume();
		}
	}

	@Override
	protected void onPause() {
		// Set before the presenter hears of the pause, so it already reads true there.
		paused = true;
		if (presenter != null) {
			presenter.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (presenter != null) {
			presenter.onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (presenter != null) {
			presenter.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (presenter != null) {
			presenter.onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (presenter != null) {
			presenter.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (presenter != null) {
			presenter.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (presenter != null) {
			presenter.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public void onBackPressed() {
		// A presenter that returns true has handled Back; otherwise the default Back runs.
		if (presenter == null || !presenter.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
