/*
 * Lists group members from a cursor with avatar, display name, verified mark, school name and an
 * admin icon. In choice mode each row except the logged-in user's also shows a checkbox. Tapping
 * another member's row opens a profile screen; tapping the logged-in user's own row starts screen
 * code 5. When the viewer counts as an admin and the tapped member's privilege is 52, the full
 * GMember is added to the intent. The viewer counts as an admin through setAdminMode, through the
 * selfAdmin flag set in bindView, or through a scan of the cursor. The row position travels from
 * bindView to the click handler in the view's position tag.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.model.server.GMember;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class AdapterGroupMember extends BaseCursorAdapter{
	private boolean adminMode = false;
	private boolean selfAdmin = false;
	public AdapterGroupMember(Context context) {
		super(context, R.layout.layout_group_member_item);
	}

	/**
	 * Moves the shared cursor to the position stored by bindView; if that move fails, the click
	 * does nothing.
	 */
	protected void onMemberClick(View v){
		int position = (Integer) v.getTag(com.teltano.loochadroid.R.id.position);
		GMember member = null;
		Cursor cursor = getCursor();
		if (cursor.moveToPosition(position)) {
			String memberAvatar = cursor.getString(cursor.getColumnIndex("_member_avatar"));
			String memberName = cursor.getString(cursor.getColumnIndex("_member_name"));
			String memberId = cursor.getString(cursor.getColumnIndex("_user_id"));
			CacheUser user = new CacheUser(memberId, memberName, memberAvatar);

			if(user != null){
				StatisticsAgentUtil.onEvent(getContext(), "E_15_14_2");
                // Opens the profile when nobody is logged in or the member is someone else. Only
                // the logged-in user's own row falls through to startActivityByCode.
                if (!LoochaCookie.isLoginPass() ||
						!LoochaCookie.getLoochaUserId().equals(user.getUserId())) {
					Intent intent = new Intent(getContext(), ActSimpleProfile.class);
					intent.putExtra("cache_user", user);
					// isSelfAdmin moves the cursor away from this row, which is why getMember
					// moves it back to position before reading.
					if (adminMode || selfAdmin || isSelfAdmin(cursor)) {
						member = getMember(position);
						// Privilege is compared as text, so the column must hold exactly "52" for
						// the member to be attached.
						if (TextUtils.equals(member.privilege, String.valueOf(52))) {
							intent.putExtra("campus_group_member", member);
						}
					}
					CampusActivityManager.startActivityWithCheck(getContext(), intent);
					return;
				}
				CampusHelper.startActivityByCode(getContext(),5);
			}
		}
	}
	/**
	 * Walks the cursor from the first row to the logged-in user's row and reports whether its
	 * privilege is "116". It returns false if that row is absent, and it leaves the cursor moved,
	 * so callers must reposition it.
	 */
	private boolean isSelfAdmin(Cursor cursor) {
		String selfId = LoochaCookie.getLoochaUserId();
		if (cursor.moveToFirst()) {
			do {
				if (TextUtils.equals(cursor.getString(cursor.getColumnIndex("_user_id")), selfId)) {
					return TextUtils.equals(cursor.getString(cursor.getColumnIndex("_privilege")), String.valueOf(116));
				}
			} while (cursor.moveToNext());
		}
		return false;
	}
	/**
	 * Rebuilds a GMember from the row at position, with the display name taken from CacheUser.
	 * Returns null when the cursor is null or the move fails.
	 */
	private GMember getMember(int position){
		Cursor cursor = getCursor();
		GMember member = null;
		UserEntity member_info = null;
		CacheUser user = null;
		if (cursor != null && cursor.moveToPosition(position)) {
			String member_id = cursor.getString(cursor.getColumnIndex("_user_id"));
			String member_name = cursor.getString(cursor.getColumnIndex("_member_name"));
			String avatar = cursor.getString(cursor.getColumnIndex("_member_avatar"));
			user = new CacheUser(member_id,member_name,avatar);
			member_info = new UserEntity(member_id, user.getDisplayName());
			member_info.avatar = avatar;

			member = new GMember();
			member.group_id = cursor.getString(cursor.getColumnIndex("_group_id"));
			member.member = member_info;
			member.privilege = cursor.getString(cursor.getColumnIndex("_privilege"));
			member.school_name = cursor.getString(cursor.getColumnIndex("_school_name"));
			member.time = cursor.getString(cursor.getColumnIndex("_create_time"));
			member.update_time = cursor.getString(cursor.getColumnIndex("_update_time"));
			member.setId(cursor.getString(cursor.getColumnIndex("_member_id")));
		}
		return member;
	}
	public void setAdminMode(boolean adminMode) {
		this.adminMode = adminMode;
	}
	@Override
    public void bindView(View view, Context context,Cursor cursor) {
    	ItemHolder holder = (ItemHolder) view.getTag();
		String memberAvatar = cursor.getString(cursor.getColumnIndex("_member_avatar"));
		String memberName = cursor.getString(cursor.getColumnIndex("_member_name"));
		String memberId = cursor.getString(cursor.getColumnIndex("_user_id"));
		int schoolColunmIndex = cursor.getColumnIndex("_school_name");
		int owner = cursor.getInt(cursor.getColumnIndex("_admin"));
		int postion = cursor.getPosition();
    	view.setTag(com.teltano.loochadroid.R.id.position, postion);
		// selfAdmin is set when bindView reaches the user's own row; until that row has
		// been bound, clicks look the user's own row up in the cursor.
		if(TextUtils.equals(memberId, LoochaCookie.getLoochaUserId())){
			String privilege = cursor.getString(cursor.getColumnIndex("_privilege"));
			selfAdmin = TextUtils.equals(privilege, String.valueOf(116));
		}
		CacheUser user = new CacheUser(memberId,memberName,memberAvatar);
    	holder.avatar.setCacheUser(user);
    	holder.nameView.setText(user.getDisplayName());
		CampusHelper.setVerifyName(holder.nameView,memberId);
		// The logged-in user's own row never shows a checkbox, even in choice mode.
		if(getChoiceMode() != 0 && !LoochaCookie.getLoochaUserId().equals(memberId)){
    		holder.checkBox.setVisibility(View.VISIBLE);
    		holder.checkBox.setChecked(isPositionChecked(postion));
    	}else{
    		holder.checkBox.setVisibility(View.GONE);
    	}
		// These two views are not kept in ItemHolder, so they are looked up again on every bind.
		ImageView admin = (ImageView) view.findViewById(R.id.id_loocha_group_member_item_admin);
		TextView schoolNameView = (TextView) view.findViewById(R.id.id_loocha_friends_item_phone);
		// An _admin value of 1 shows the admin icon; any other value hides it.
		admin.setVisibility(owner == 1 ? View.VISIBLE : View.GONE);
		// The school column is optional; a cursor without it shows an empty string.
		String schools = schoolColunmIndex != -1 ? cursor.getString(schoolColunmIndex) : "";
		schoolNameView.setText(schools);
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
       View view = super.newView(context, cursor, parent);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onMemberClick(v);
			}
		});

       ItemHolder holder = new ItemHolder();
       holder.avatar = (UserAvatarView)view.findViewById(R.id.id_loocha_group_member_item_avatar);
       holder.nameView = (TextView)view.findViewById(R.id.id_loocha_group_member_item_name);
       holder.checkBox = (CheckBox) view.findViewById(R.id.id_group_member_item_check);
        view.setTag(holder);
       return view;
    }
    public static class ItemHolder{
        UserAvatarView avatar;
        public TextView nameView;
        public CheckBox checkBox;
    }
}
