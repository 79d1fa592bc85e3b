/*
 * Builds one icon-over-name item per home menu entry and opens the entry's target on tap. Icons
 * are fetched through the image loader into bitmapCache, keyed by icon address, so a later bind
 * reuses a loaded bitmap instead of loading it again; the adapter itself never empties the cache.
 * Each item view carries its CacheHomeMenu as tag, which onClick reads back.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheHomeMenu;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.picasso.Target;
import com.teltano.loochadroid.util.CampusHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The row of home functions above the waterfall: each function's icon and name; a tap opens the
 * function (a plug-in or a page). The icons are kept in bitmapCache, by address, for the owner to
 * free.
 */
public class WaterFallFuncAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Public so the owner can recycle and clear the bitmaps. Entries are added only when a load
	 * finishes.
	 */
	public final Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	private final Context context;
	private final List<CacheHomeMenu> menus = new ArrayList<CacheHomeMenu>();

	public WaterFallFuncAdapter(Context context) {
		this.context = context;
	}

	public void setMenuList(List<CacheHomeMenu> list) {
		menus.clear();
		if (list != null) {
			menus.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new item is built on every call, so nothing from convertView is carried over.
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		item.setPadding(dp(8), dp(6), dp(8), dp(6));
		final ImageView icon = new ImageView(context);
		item.addView(icon, new LinearLayout.LayoutParams(dp(44), dp(44)));
		TextView name = new TextView(context);
		name.setGravity(Gravity.CENTER);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		item.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		final CacheHomeMenu menu = menus.get(position);
		name.setText(menu.name);
		// A non-empty festival icon wins over the regular icon. When both are null no load starts
		// and the icon stays empty.
		final String url = menu.festival_icon != null && menu.festival_icon.length() > 0 ? menu.festival_icon : menu.icon;
		Bitmap cached = bitmapCache.get(url);
		// A recycled bitmap in the cache is skipped and loaded again rather than drawn.
		if (cached != null && !cached.isRecycled()) {
			icon.setImageBitmap(cached);
		} else if (url != null) {
			Target target = new Target.BitmapTarget() {
				@Override
				public void onBitmapLoaded(Drawable placeHolderDrawable, Bitmap loadedBitmap, Picasso.LoadedFrom from) {
					bitmapCache.put(url, loadedBitmap);
					icon.setImageBitmap(loadedBitmap);
				}
			};
			// Keeps the target referenced from the icon view while its load runs.
			icon.setTag(target);
			Picasso.getInstance().load(url).into(target);
		}
		item.setTag(menu);
		item.setOnClickListener(this);
		return item;
	}

	@Override
	public void onClick(View v) {
		// Only item views get this listener, and each carries its CacheHomeMenu as tag, so the
		// cast holds.
		CampusHelper.openPluginOrUrl(context, ((CacheHomeMenu) v.getTag()).android);
	}
}
