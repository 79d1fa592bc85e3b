/*
 * Backs a dialog list with string rows in the platform single-choice row layout. selectedItem
 * marks the checked row, and a negative value removes the check marks so the rows show as a plain
 * list. The setters replace the array or the selection and notify the list so it redraws.
 */
package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * Rows of a dialog's list: the items as text, the selected one (if any, -1 for none) checked.
 */
public class ChoiceListAdapter extends BaseAdapter {

	private final Context context;
	private String[] items;
	private int selectedItem;

	public ChoiceListAdapter(Context context, String[] items, int selectedItem) {
		this.context = context;
		this.items = items;
		this.selectedItem = selectedItem;
	}

	public void setItems(String[] items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setSelectedItem(int position) {
		selectedItem = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array gives an empty list rather than an error.
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a CheckedTextView; otherwise a new row is
		// inflated with the parent given but not attached, so the list's layout params apply.
		CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
				: (CheckedTextView) android.view.LayoutInflater.from(context).inflate(
						android.R.layout.simple_list_item_single_choice, parent, false);
		if (selectedItem < 0) {
			// A plain list of items: no check marks.
			view.setCheckMarkDrawable(null);
		}
		view.setText(items[position]);
		// With -1 no position matches, so no row is checked; with selectedItem 2, only the third
		// row is checked.
		view.setChecked(position == selectedItem);
		return view;
	}
}
