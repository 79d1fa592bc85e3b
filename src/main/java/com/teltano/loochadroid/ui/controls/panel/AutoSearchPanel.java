/*
 * Inflates a search layout into itself and watches its EditText, passing the text after each edit,
 * trimmed, to the listener from afterTextChanged. Subclasses can swap the layout through getLayout
 * and the view lookup through initViews. Both are called from the constructor through init, so an
 * override runs before the subclass's own fields are initialised.
 */
package com.teltano.loochadroid.ui.controls.panel;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.R;

/**
 * A search box that searches as the user types: each change of the text goes to the listener,
 * trimmed.
 */
public class AutoSearchPanel extends RelativeLayout implements TextWatcher {

	/**
	 * Set once by initViews, after the layout is inflated.
	 */
	protected EditText searchInput;
	private SearchPanelListener listener;

	public AutoSearchPanel(Context context) {
		super(context);
		init();
	}

	public AutoSearchPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Inflating with this panel as root attaches the layout's views to the panel, so initViews
		// can find them by id.
		LayoutInflater.from(getContext()).inflate(getLayout(), this);
		initViews();
	}

	protected int getLayout() {
		return R.layout.layout_loocha_auto_search;
	}

	protected void initViews() {
		searchInput = (EditText) findViewById(R.id.id_search);
		searchInput.addTextChangedListener(this);
	}

	public void setSearchHint(int resId) {
		searchInput.setHint(resId);
	}

	public void setSearchPanelListener(SearchPanelListener listener) {
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Edits made while no listener is set are dropped, not queued.
		if (listener != null) {
			// For example, "  cat " reaches the listener as "cat", and text of spaces only arrives
			// as "".
			listener.onSearch(s.toString().trim());
		}
	}
}
