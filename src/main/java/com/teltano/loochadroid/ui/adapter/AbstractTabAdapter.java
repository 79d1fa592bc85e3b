package com.teltano.loochadroid.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a row of tabs: one tab per item, one of them selected. Tapping a tab selects it
 * and tells the listener its item.
 */
public abstract class AbstractTabAdapter<T> extends BaseAdapter implements View.OnClickListener {

	public interface OnTabSelectedListener<T> {
		void onTabSelected(T data);
	}

	private final List<T> items = new ArrayList<T>();
	/**
	 * -1: no tab selected yet.
	 */
	private int selectedPosition = -1;
	private OnTabSelectedListener<T> listener;

	/** A new view for a tab. */
	protected abstract View createTabView(ViewGroup parent);

	/** Shows item in view, as selected or not. */
	protected abstract void bindTab(View view, T item, boolean selected);

	public void setOnTabSelectedListener(OnTabSelectedListener<T> listener) {
		this.listener = listener;
	}

	public void addAll(List<T> list) {
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/** Marks the tab at position as selected, without telling the listener. */
	public void setSelectedPosition(int position) {
		// Any position is accepted; one outside the items leaves no tab drawn as selected.
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/** Selects the tab at position and tells the listener, when there is such a tab. */
	public void selectTab(int position) {
		setSelectedPosition(position);
		// The listener is told only about a real tab; an out-of-range position only changes the
		// highlight.
		if (listener != null && position >= 0 && position < items.size()) {
			listener.onTabSelected(items.get(position));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : createTabView(parent);
		bindTab(view, items.get(position), position == selectedPosition);
		// The position tag is what onClick reads; it is set again on every bind, so a recycled
		// view carries its new position.
		view.setTag(position);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// Tapping the tab already selected does nothing, so the listener is not told twice.
		if (position != selectedPosition) {
			selectTab(position);
		}
	}
}
