/*
 * A compound search box that pairs a text field with a clear icon, a search/cancel button and a
 * grid of tag suggestions, all inflated into this layout from one of two layout resources.
 * initView reads the styled attributes, wires the child views and installs textWatcher. From then
 * on every edit goes through textWatcher, which shows or hides the clear icon, relabels the button
 * and, in auto-search mode, forwards the text to the search listener. The three listeners are held
 * through SoftReference, so every callback first checks both the reference and its referent.
 * setTags fills TagAdapter, and tapping a grid cell reports that cell's string to the tag
 * listener.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class SearchEditText extends RelativeLayout implements OnClickListener, OnItemClickListener {
    EditText inputView;
    private ImageView clearButton;
    TextView searchButton;
    private TagAdapter tagAdapter;
    private TextView inputFakeView;

    public GridView tagGrid;
    private InputMethodManager imm;
    /**
     * Layout resource for the input row's background; 0 keeps whatever background the inflated
     * layout defines.
     */
    private int inputBackground;
    private int leftIcon = R.drawable.ic_search_pane_icon;
    SoftReference<OnSearchListener> searchListener;
    SoftReference<OnTagSearchListener> tagSearchListener;
    SoftReference<OnTextChangeListener> textChangeListener;

    /**
     * When true, textWatcher sends every edit to onSearch and the button always reads cancel, so
     * pressing it calls onCancel.
     */
    boolean autoSearch;
    /**
     * Created in initView; the max-length watcher uses it to post its toast.
     */
    Handler mHandler;
    Context context;

    @Override
    public void onClick(View v) {
        // Both the clear icon and the search button route here, and they are told apart by view
        // id.
        int i = v.getId();
        if (i == R.id.search_box_clear) {
            // Clearing the field fires textWatcher, which hides the clear icon and relabels the
            // button before the listener below runs.
            inputView.setText("");

            if (searchListener != null && searchListener.get() != null && autoSearch) {
                searchListener.get().onSearch(getText());
            }

        } else if (i == R.id.search_box_button) {
            // The network check only shows a toast and does not stop the steps below, so the
            // keyboard is still hidden and the listener still notified when offline.
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                PreferenceUtil.showToast(getContext().getString(R.string.network_error_try_later));
            }
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);

            if (searchListener != null && searchListener.get() != null) {
                // Uses the same test that makes textWatcher label the button cancel, so the action
                // always matches the visible label: auto mode or trimmed-empty text cancels,
                // anything else searches.
                if (autoSearch || TextUtils.isEmpty(inputView.getText().toString().trim())) {
                    searchListener.get().onCancel();
                } else {
                    searchListener.get().onSearch(getText());
                }
            }
        }
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // All attribute values are read into locals before ta.recycle(), because the TypedArray
        // cannot be used after it is recycled.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.searchView);
        if (null != ta) {
            String hint = ta.getString(R.styleable.searchView_hint);
            autoSearch = ta.getBoolean(R.styleable.searchView_autoSearch, false);
            inputBackground = ta.getResourceId(R.styleable.searchView_inputBackground, 0);
            leftIcon = ta.getResourceId(R.styleable.searchView_drawableLeft, R.drawable.ic_search_pane_icon);
            boolean showButton = ta.getBoolean(R.styleable.searchView_showButton, true);
            int innerMarginTop = ta.getDimensionPixelOffset(R.styleable.searchView_innerMarginTop, 0);
            int innerMarginBottom = ta.getDimensionPixelOffset(R.styleable.searchView_innerMarginBottom, 0);
            int innerHeight = ta.getDimensionPixelOffset(R.styleable.searchView_innerHeight, 0);
            // 14 is both the default and a marker: it is later applied as dp, while any other
            // value is taken as the pixel size from getDimension.
            float inputTextSize = ta.getDimension(R.styleable.searchView_inputTextSize, 14);

            String body = ta.getString(R.styleable.searchView_body);
            @SuppressWarnings("unused") int btnTextColor = ta.getColor(R.styleable.searchView_buttonTextColor, Color.WHITE);
            ta.recycle();
            // A body attribute of exactly "small" picks the compact layout; any other value, or no
            // value, uses the standard one.
            if (TextUtils.equals(body, "small")) {
                LayoutInflater.from(context).inflate(R.layout.layout_search_label_small, this);
            } else {
                LayoutInflater.from(context).inflate(R.layout.layout_search_label, this);
            }
            LinearLayout line1 = (LinearLayout) findViewById(R.id.line1);
            if (inputBackground != 0) {
                line1.setBackgroundResource(inputBackground);
            }
            if (innerHeight != 0) {
                line1.getLayoutParams().height = innerHeight;
            }
            // The cast requires line1 to sit directly inside a RelativeLayout in both layouts; the
            // margins then change the params object in place.
            RelativeLayout.LayoutParams layout = (LayoutParams) line1.getLayoutParams();
            layout.topMargin = innerMarginTop;
            layout.bottomMargin = innerMarginBottom;

            inputView = (EditText) findViewById(R.id.search_box_name);
            inputFakeView = (TextView) findViewById(R.id.search_box_name_fake);
            clearButton = (ImageView) findViewById(R.id.search_box_clear);
            searchButton = (TextView) findViewById(R.id.search_box_button);
            clearButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            tagGrid = (GridView) findViewById(R.id.id_search_text_grid);
            tagAdapter = new TagAdapter(getContext());
            tagGrid.setAdapter(tagAdapter);
            tagGrid.setOnItemClickListener(this);
            tagGrid.setSelector(R.drawable.transparent);
            inputView.addTextChangedListener(textWatcher);
            // For example, an unset attribute gives 14 and sets 14dp. A value of 20px is applied
            // as 20 px. A value that resolves to exactly 14 px is also treated as 14dp.
            if (inputTextSize == 14) {
                inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, inputTextSize);
            } else {
                inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
            }

            if (!TextUtils.isEmpty(hint)) {
                inputView.setHint(hint);
            }
            inputView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mHandler = new Handler();
            if (!showButton) {
                searchButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Focuses the field and opens the keyboard after a 998 ms delay. It does nothing if initView
     * never inflated the views.
     */
    public void showInput() {
        if (inputView == null) {
            return;
        }
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();

        inputView.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputView, 0);
            }
        }, 998);
    }

    /**
     * Like showInput but immediate, and it forces the keyboard through the InputMethodManager
     * cached in initView.
     */
    public void getFocus() {
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        imm.showSoftInput(inputView, InputMethodManager.SHOW_FORCED);
    }

    public EditText getInputView() {
        return inputView;
    }

    /**
     * Returns the raw, untrimmed text, unlike textWatcher, which sends trimmed text.
     */
    public String getText() {
        return inputView.getText().toString();
    }

    public void setOnTagSearchListener(OnTagSearchListener tagSearchListener) {
        this.tagSearchListener = new SoftReference<OnTagSearchListener>(tagSearchListener);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = new SoftReference<OnSearchListener>(listener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String tag = (String) parent.getAdapter().getItem(position);
        if (tagSearchListener != null && tagSearchListener.get() != null) {
            tagSearchListener.get().onTagSelected(tag);
        }
    }

    public void setTagsVisibility(int visibility) {
        // Only show the grid when there are tags to display
        if (visibility == View.VISIBLE) {
            if (tagGrid.getAdapter().getCount() > 0) {
                tagGrid.setVisibility(visibility);
            }
        } else {
            tagGrid.setVisibility(visibility);
        }
    }

    public void setDeleteIconVisibility(int visibility) {
        clearButton.setVisibility(visibility);
    }

    public void setSearchText(String text) {
        inputView.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    public void setTags(List<String> tags) {
        // Clearing comes first, so a null list empties the grid but leaves its visibility
        // unchanged.
        tagAdapter.clear();
        if (tags == null) {
            return;
        }
        // Stops each add from redrawing the grid. The notifyDataSetChanged call after the loop
        // redraws once and turns automatic notification back on for the next clear().
        tagAdapter.setNotifyOnChange(false);
        for (String s : tags) {
            tagAdapter.add(s);
        }

        tagAdapter.notifyDataSetChanged();
        // Goes through setTagsVisibility, so an empty list does not make the grid visible.
        setTagsVisibility(View.VISIBLE);
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The trimmed value decides the clear icon, so whitespace-only input such as "   "
            // keeps the icon hidden.
            String content = inputView.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                setDeleteIconVisibility(View.GONE);
            } else {
                setDeleteIconVisibility(View.VISIBLE);
            }

            if (autoSearch && searchListener != null && searchListener.get() != null) {
                searchListener.get().onSearch(inputView.getText().toString().trim());
            }
            // This reduces to autoSearch || empty. For example, with autoSearch false, "  " shows
            // cancel and "abc" shows search.
            if (autoSearch || (!autoSearch && TextUtils.isEmpty(inputView.getText().toString().trim()))) {
                searchButton.setText(R.string.cancel);
            } else {
                searchButton.setText(R.string.str_search);
            }

            // Text-change callbacks fire whenever a text-change listener is set.
            if (textChangeListener != null && textChangeListener.get() != null) {
                textChangeListener.get().onTextChange(SearchEditText.this);
                // Emptiness here is checked without trimming, so "  " triggers onTextChange but
                // not onTextEmpty.
                if (TextUtils.isEmpty(inputView.getText())) {
                    textChangeListener.get().onTextEmpty(SearchEditText.this);
                }
            }
        }
    };

    /**
     * Accepts limits of 0 or more. Each call adds another watcher, so earlier limits stay in
     * force.
     */
    public void setMaxInputLength(final int maxLength) {
        if (-1 < maxLength) {
            inputView.addTextChangedListener(new TextWatcher() {
                private CharSequence beforeTextChanged;
                private EditText editText = inputView;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps the sequence passed to onTextChanged; afterTextChanged compares its
                    // length against the limit.
                    beforeTextChanged = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (beforeTextChanged.length() > maxLength) {

                        // Cuts the overflow from the end. For example, with a limit of 10, pasting
                        // up to 13 characters deletes positions 10 to 13.
                        s.delete(maxLength, beforeTextChanged.length());

                        // Writing the text back runs the watchers again. By then the length equals
                        // the limit, so the toast branch runs, and the cursor is moved to the end
                        // of the kept text.
                        editText.setText(s);

                        editText.setSelection(maxLength);

                    } else if (beforeTextChanged.length() == maxLength) {
                        // At exactly the limit the toast is posted to the handler instead of being
                        // shown inside the text-change callback.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                PreferenceUtil.showToast(context.getString(R.string.word_no_more), 0, 1);
                            }
                        });
                        return;
                    }

                }
            });
        }
    }

    public interface OnSearchListener {
        public void onSearch(String search);

        public void onCancel();
    }

    public interface OnTagSearchListener {
        public void onTagSelected(String tag);
    }

    public interface OnTextChangeListener {

        public void onTextEmpty(View view);

        public void onTextChange(View view);
    }

    /**
     * When not clickable, the real input is swapped for the fake TextView, and the buttons stop
     * taking clicks until this is called again with true.
     */
    public void setInnerViewClickable(boolean clickable) {
        if (clickable) {
            inputView.setVisibility(View.VISIBLE);
            inputFakeView.setVisibility(View.GONE);
        } else {
            inputView.setVisibility(View.GONE);
            inputFakeView.setVisibility(View.VISIBLE);
        }
        // Listeners are removed when clickable is false and restored when it is true.
        clearButton.setOnClickListener(clickable ? this : null);
        searchButton.setOnClickListener(clickable ? this : null);
        searchButton.setClickable(clickable);
    }

    public void setInputType(int type) {
        inputView.setInputType(type);
    }

    public void setAutoSearch(boolean autoSearch) {
        this.autoSearch = autoSearch;
    }

    public void setOnTextChangeListenerRef(OnTextChangeListener onTextChangeListener) {
        this.textChangeListener = new SoftReference<OnTextChangeListener>(onTextChangeListener);
    }

    /**
     * 适配器
     */
    class TagAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;

        public TagAdapter(Context context) {
            super(context, R.layout.layout_search_edit_grid_item);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view, and its TextView is
                // cached in a holder so reused rows skip findViewById.
                convertView = inflater.inflate(R.layout.layout_search_edit_grid_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.id_search_text_grid_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String tag = getItem(position);
            holder.textView.setText(tag);
            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }

    }
}
