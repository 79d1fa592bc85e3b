/*
 * Renders tab items as centred 15 sp text views: createTabView builds a bare view and bindTab
 * fills it with the item's text and a colour that marks whether it is selected.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;

/**
 * Tabs that show their item's text, the selected one in the tab colour.
 */
public class TextTabAdapter<T extends TextTabAdapter.TabText> extends AbstractTabAdapter<T> {

	public interface TabText {
		String getText();
	}

	private final Context context;

	public TextTabAdapter(Context context) {
		this.context = context;
	}

	@Override
	protected View createTabView(ViewGroup parent) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		return view;
	}

	@Override
	protected void bindTab(View view, T item, boolean selected) {
		TextView text = (TextView) view;
		text.setText(item.getText());
		text.setTextColor(context.getResources().getColor(selected ? R.color.tab_checked : R.color.text_gray));
		// Also flags the view as selected, so any state-dependent background or drawable follows
		// the chosen tab.
		text.setSelected(selected);
	}
}
