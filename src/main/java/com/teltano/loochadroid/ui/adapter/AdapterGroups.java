/*
 * Binds cursor rows of groups to list items and turns a row click into either a result for the
 * calling activity or an opened group card. newView inflates each row once, caches its child views
 * in a GroupViewHolder kept as the view's plain tag, and installs a click listener. bindView fills
 * that holder from the cursor and stores the row's cursor position under a separate keyed tag. The
 * listener reads that position back and hands it to handleItemClick, which moves the shared cursor
 * there and rebuilds a CacheGroup from it.
 */
package com.teltano.loochadroid.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.LogUtil2;

/**
 * List adapter for group rows; a click either returns the picked group to the calling activity or
 * opens a group card, depending on pickMode and getChoiceMode().
 */
public class AdapterGroups extends LoadContentAdapter {

	/**
	 * Checked before getChoiceMode() in handleItemClick; while false, a click falls through to the
	 * choice-mode branches.
	 */
	boolean pickMode = false;
	private String logTag = AdapterGroups.class.getSimpleName();

	public AdapterGroups(Context context) {
		super(context, R.layout.layout_loocha_groups_item);
	}

	static class GroupViewHolder {
		public LoadableImageView logo;
		public TextView name;
		public TextView signature;
		public TextView count;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The cast assumes the view came from newView, which is where the holder is attached.
		GroupViewHolder h = (GroupViewHolder) view.getTag();
		String url = cursor.getString(cursor
				.getColumnIndex("_logo"));
		String name = cursor.getString(cursor
				.getColumnIndex("_name"));
		String signature = cursor.getString(cursor
				.getColumnIndex("_description"));
		int count = cursor.getInt(cursor
				.getColumnIndex("_member_count"));
		int maxCount = cursor.getInt(cursor
				.getColumnIndex("_max_member"));
		// Recycled views get this tag rewritten on each bind, so the click listener always sees
		// the row currently shown.
		view.setTag(com.teltano.loochadroid.R.id.position, cursor.getPosition());
		h.logo.load(url);
		h.name.setText(name);
		h.signature.setText(signature);
		// A count of zero or less hides the label; count 5 with _max_member 50 fills the format
		// string with "5" and "50".
		if (count > 0) {
			h.count.setVisibility(View.VISIBLE);
			h.count.setText(getContext().getString(
					R.string.group_member_item_count_new,
					String.valueOf(count), String.valueOf(maxCount)));
		} else {
			h.count.setVisibility(View.GONE);
		}
	}

	public void handleItemClick(int position) {
		Cursor c = getCursor();
		// A position outside the cursor makes moveToPosition return false, and the click is then
		// only logged.
		if (!c.moveToPosition(position)) {
			LogUtil2.warn(logTag, "cursor can't move to position error");
			return;
		}
		CacheGroup group = new CacheGroup();
		group.fromCursor(c);
		// pickMode takes precedence over getChoiceMode(); with pickMode set, only name, id and the fixed
		// type 2 go back, not the whole group.
		if (pickMode) {
			// setResult and finish need an Activity, so with any other context the click does
			// nothing.
			if (getContext() instanceof Activity) {
				Activity activity = (Activity) getContext();
				Intent retData = new Intent();
				retData.putExtra("name", group.name);
				retData.putExtra("other_user", group.id);
				retData.putExtra("type", 2);
				activity.setResult(Activity.RESULT_OK, retData);
				activity.finish();
			}
		} else if (getChoiceMode() == 1) {
			// return the chosen group to the calling activity
			if (getContext() instanceof Activity) {
				Intent data = new Intent();
				data.putExtra("cache_group", group);
				Activity activity = (Activity) getContext();
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}
		} else if (getChoiceMode() != 2 && TextUtils.equals(group.getVerify(),
				String.valueOf(Group.LEAGUE_VERIFY_GROUP))) {
			GroupCardHelper.openGroupCard(getContext(), group);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View retView = super.newView(context, cursor, parent);
		retView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position comes from the keyed tag written in bindView, so a row must be
				// bound before it can be clicked.
				int position = (Integer) v.getTag(com.teltano.loochadroid.R.id.position);
				handleItemClick(position);
			}
		});
		GroupViewHolder h = new GroupViewHolder();
		h.logo = (LoadableImageView) retView
				.findViewById(R.id.id_loocha_groups_item_logo);
		// Keeps the logo from taking the tap, so it reaches the row's listener.
		h.logo.setClickable(false);
		h.name = (TextView) retView
				.findViewById(R.id.id_loocha_groups_item_name);
		h.signature = (TextView) retView
				.findViewById(R.id.id_loocha_groups_item_signature);
		h.count = (TextView) retView
				.findViewById(R.id.id_loocha_groups_item_count);
		retView.setTag(h);
		return retView;
	}
}
