/*
 * Stand-in for the horizontal list library com.liu.hz.view (not served by a registry): the base
 * of views whose children come from an Adapter, laid out from left to right.
 */
package com.liu.hz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class HorizontalAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(HorizontalAdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public HorizontalAdapterView(Context context) {
		super(context);
	}

	public HorizontalAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}

	public int getCount() {
		T adapter = getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}
}
