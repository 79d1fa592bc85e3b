package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;

/**
 * Cursor adapter of a control's list. It watches its cursor and tells the ContentListener when
 * the content changes (so the control queries again) or goes invalid. While paused, changes are
 * held back and reported once on resume.
 */
public abstract class LoadContentAdapter extends BaseCursorAdapter {

	public interface ContentListener {
		void onContentChanged();

		void onContentInvalidated();
	}

	/** Told how many rows are checked whenever the checked rows change. */
	public interface SelectionListener {
		void updateAllState(boolean all, int selectedCount);
	}

	private SelectionListener selectionListener;

	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	@Override
	public void toggleChecked(int position) {
		super.toggleChecked(position);
		notifySelection();
	}

	@Override
	public void setAllSelected(boolean selected) {
		super.setAllSelected(selected);
		notifySelection();
	}

	private void notifySelection() {
		if (selectionListener != null) {
			int checked = getCheckedPositions().size();
			// An empty list is never "all" selected, even though 0 equals getCount().
			selectionListener.updateAllState(checked > 0 && checked == getCount(), checked);
		}
	}

	private ContentListener contentListener;
	private Fragment fragment;
	private boolean loading;
	private boolean paused;
	private boolean changedWhilePaused;

	public LoadContentAdapter(Context context, int layout) {
		super(context, layout);
		// Invalidation is reported at once, even while paused; only content changes wait for
		// resume.
		registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onInvalidated() {
				if (contentListener != null) {
					contentListener.onContentInvalidated();
				}
			}
		});
	}

	public void setContentListener(ContentListener listener) {
		this.contentListener = listener;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	protected void onContentChanged() {
		// Any number of changes while paused become a single report on resume.
		if (paused) {
			changedWhilePaused = true;
		} else if (contentListener != null) {
			contentListener.onContentChanged();
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		if (changedWhilePaused) {
			// The flag is cleared first, because onContentChanged reports at once now that paused
			// is false.
			changedWhilePaused = false;
			onContentChanged();
		}
	}

	/** Lets go of the listener and fragment; the control is going away. */
	public void release() {
		contentListener = null;
		fragment = null;
	}
}
