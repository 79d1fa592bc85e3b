/*
 * Shows a horizontal strip of home menu entries. initView inflates the layout and binds a
 * WaterFallFuncAdapter to the HorizontalListView, and setMenuList feeds that adapter and hides the
 * strip when it ends up empty. On detach, the adapter's cached bitmaps are recycled.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.liu.hz.view.HorizontalListView;
import com.teltano.loochadroid.cachebean.CacheHomeMenu;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.adapter.WaterFallFuncAdapter;

import java.util.List;

public class WaterFallFuncView extends RelativeLayout {

    WaterFallFuncAdapter adapter;

    /**
     * Delegates with null attributes, so both constructors reach initView exactly once.
     */
    public WaterFallFuncView(Context context) {
        this(context, null);
    }

    public WaterFallFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    HorizontalListView listView;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_waterfall_func, this);
        listView = (HorizontalListView) findViewById(R.id.id_waterfall_func_list);
        adapter = new WaterFallFuncAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // release the bitmaps cached by the adapter
        if (adapter != null && adapter.bitmapCache != null) {
            for (Bitmap bitmap : adapter.bitmapCache.values()) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            // Cleared after recycling so the cache keeps no recycled bitmaps.
            adapter.bitmapCache.clear();
        }
    }

    public void setMenuList(List<CacheHomeMenu> homeMenuList) {
        adapter.setMenuList(homeMenuList);
        // Visibility follows the adapter's count after the update, so an empty list hides the
        // whole strip.
        if (adapter.getCount() > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
