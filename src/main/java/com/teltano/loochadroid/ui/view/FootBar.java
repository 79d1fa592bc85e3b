/*
 * Builds a bottom bar of inflated item views whose colours come from the tabBar style attributes
 * in the layout XML. getNewDefaultItem creates each item in its unchecked colours, tags it with a
 * TabHolder and routes its clicks to this bar. onClick acts only on views stored in the items
 * SparseArray. In tab mode it repaints every item unchecked and then the clicked one checked. It
 * then passes the holder's index to a listener held through a WeakReference.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.R;

import java.lang.ref.WeakReference;

public class FootBar extends LinearLayout implements View.OnClickListener {
    protected static final int MODE_NORMAL = 0;
    protected static final int MODE_TAB = 1;
    protected int mode = MODE_NORMAL;
    private Context appContext;
    private AttributeSet attrs;
    protected WeakReference<OnItemClickListener> listenerRef;

    protected SparseArray<View> items;

    public static class TabHolder {
        public RelativeLayout item;
        public TextView text;
        public int index;
    }

    /**
     * Key in items of the last clicked view; onClick compares it with the clicked key to block
     * reselecting in tab mode.
     */
    protected int selectedIndex = -1000;
    protected boolean allowReselect;

    protected int uncheckedBgColor = 0x00000000;

    protected int uncheckedTxtColor = 0xFFFFFFFF;

    /**
     * Field initializers run before the constructor body, so the AppContext singleton must already
     * exist whenever a FootBar is created.
     */
    protected int checkedBgColor = AppContext.getInstance().getResources().getColor(R.color.trans_gray);
    protected int checkedTxtColor = 0xFFFFFFFF;

    protected int dividerColor = 0x00000000;

    public FootBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.appContext = context.getApplicationContext();
        this.attrs = attrs;
        readStyleAttributes();
        items = new SparseArray();
    }

    private void readStyleAttributes() {
        // Only attributes actually set in the XML are visited, because getIndexCount counts
        // present indices; any colour not given keeps its field default.
        TypedArray typedArray = appContext.getApplicationContext().obtainStyledAttributes(this.attrs, R.styleable.tabBar);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.tabBar_checkedTabBGColor) {
                checkedBgColor = typedArray.getColor(attr, checkedBgColor);
            } else if (attr == R.styleable.tabBar_uncheckedTabBGColor) {
                uncheckedBgColor = typedArray.getColor(attr, uncheckedBgColor);
            } else if (attr == R.styleable.tabBar_checkedTabTxtColor) {
                checkedTxtColor = typedArray.getColor(attr, checkedTxtColor);
            } else if (attr == R.styleable.tabBar_uncheckedTabTxtColor) {
                uncheckedTxtColor = typedArray.getColor(attr, uncheckedTxtColor);
            } else if (attr == R.styleable.tabBar_tabItemDividerColor) {
                dividerColor = typedArray.getColor(attr, dividerColor);
            }
        }
    }

    /**
     * Returns null for a view whose tag is not a TabHolder; a tag of another type throws
     * ClassCastException.
     */
    protected TabHolder getTabHolder(View item) {
        return (TabHolder) item.getTag();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // bringToFront raises the bar above its siblings, so it draws over content that shares its
        // parent.
        bringToFront();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    protected View getNewDefaultItem() {
        LayoutInflater layoutInflater = LayoutInflater.from(appContext);
        // Inflating with a null parent leaves the item detached and without parent layout params;
        // the caller must add it to a layout and to items before clicks do anything.
        View item = layoutInflater.inflate(R.layout.layout_foot_item, null);
        item.setBackgroundColor(uncheckedBgColor);
        item.findViewById(R.id.tab_divider).setBackgroundColor(dividerColor);
        TabHolder tabHolder = new TabHolder();
        tabHolder.text = (TextView) item.findViewById(R.id.text);
        tabHolder.item = (RelativeLayout) item.findViewById(R.id.id_item);
        tabHolder.text.setTextColor(uncheckedTxtColor);
        item.setTag(tabHolder);
        // Every default item shares this bar as its click handler, which is why onClick first has
        // to find which stored item was hit.
        item.setOnClickListener(this);
        return item;
    }

    @Override
    public void onClick(View view) {
        // SparseArray.indexOfValue compares by ==, so only the exact stored view instance matches;
        // a view not in items returns -1 and the click is dropped.
        int idx = items.indexOfValue(view);
        if (-1 == idx)
            return;
        // With allowReselect false in tab mode, clicking the already-selected key ends here with
        // no recolouring and no listener call; in normal mode every click passes.
        if (!allowReselect && MODE_TAB == mode && selectedIndex == items.keyAt(idx))
            return;
        selectedIndex = items.keyAt(idx);
        if (MODE_TAB == mode) {
            // Resets all items to unchecked first, so that exactly one item (the clicked view)
            // ends up in checked colours.
            for (int i = 0; i < items.size(); i++) {
                int key = items.keyAt(i);
                View item = items.get(key);
                item.setBackgroundColor(uncheckedBgColor);
                // Items without a TabHolder tag still get their background reset, but their text
                // colour is skipped to avoid a null dereference.
                if (getTabHolder(item) != null) {
                    getTabHolder(item).text.setTextColor(uncheckedTxtColor);
                }
            }
            view.setBackgroundColor(checkedBgColor);
            getTabHolder(view).text.setTextColor(checkedTxtColor);
        }
        // The listener is only weakly reachable, so the caller must keep its own strong reference
        // or clicks stop being reported once it is collected.
        if (null != listenerRef) {
            OnItemClickListener listener = listenerRef.get();
            if (null != listener) {
                listener.onItemClick(getTabHolder(view).index);
            }
        }
    }

    /**
     * Any int is accepted; only MODE_TAB (1) turns on selection highlighting and the reselect
     * guard in onClick.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnFootBarOnItemClickListener(OnItemClickListener listener) {
        listenerRef = new WeakReference<OnItemClickListener>(listener);
    }

    public static interface OnItemClickListener {
        public void onItemClick(int idx);
    }

}
