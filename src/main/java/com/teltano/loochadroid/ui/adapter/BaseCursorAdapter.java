package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Cursor adapter whose row views inflate a layout (changeable with setViewResource). When a
 * subclass turns on a choice mode (getChoiceMode other than 0) rows can be checked by position.
 */
public abstract class BaseCursorAdapter extends ResourceCursorAdapter {

	/**
	 * Checked rows are kept by position, so they name rows of the cursor that was shown when they
	 * were checked.
	 */
	private final List<Integer> checkedPositions = new ArrayList<Integer>();

	public BaseCursorAdapter(Context context, int layout) {
		super(context, layout, null, FLAG_REGISTER_CONTENT_OBSERVER);
	}

	public Context getContext() {
		return mContext;
	}

	/** 0 when rows cannot be checked. */
	public int getChoiceMode() {
		return 0;
	}

	public boolean isPositionChecked(int position) {
		return checkedPositions.contains(position);
	}

	public void toggleChecked(int position) {
		// remove(Object) with a boxed Integer removes the value; remove(int) would remove by
		// index.
		if (!checkedPositions.remove(Integer.valueOf(position))) {
			checkedPositions.add(position);
		}
		notifyDataSetChanged();
	}

	public List<Integer> getCheckedPositions() {
		// A copy, so callers cannot change the checked rows.
		return new ArrayList<Integer>(checkedPositions);
	}

	public void setAllSelected(boolean selected) {
		checkedPositions.clear();
		if (selected) {
			// Checks every row of the current cursor, 0 to getCount() - 1.
			for (int i = 0; i < getCount(); i++) {
				checkedPositions.add(i);
			}
		}
		notifyDataSetChanged();
	}

	/** A long click on a row view; returns whether it was consumed. */
	public boolean onItemLongClick(View view) {
		return false;
	}
}
