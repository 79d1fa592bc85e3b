/*
 * Holds one group's data as it moves between the server model Group, local database rows and back
 * again. parserElement merges a Group into the fields. fillContentValues runs that merge and then
 * writes a subset of the fields as columns, fromCursor reads those columns back, and getGroup
 * builds a fresh Group from whatever the fields hold now. For most string fields parserElement
 * skips empty incoming values, so repeated calls act as a merge: later server data replaces only
 * the values it actually carries. Groups whose type is "201" get special handling of the verify
 * value, both when it is read from a row and when it is written.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.GroupLoc;
import com.teltano.loochadroid.model.server.campus.UserEntity;

import java.util.ArrayList;

public class CacheGroup implements CacheElement<Group> {
	
	public String id;
	public String name;
	public String description;
	public String disabled;
	public String time;
	public String update_time;
	public String attribute;
	public String enterprise_id;
	public String type;
	/**
	 * Replaced by parserElement only when the incoming value is above zero, so a 0 or negative
	 * server value keeps the id already held.
	 */
	public long logoId;
	public String logo;
	public String def_privilege;
	public String tag;
	public String member_count;
	public String managerName;
	public String managerId;
	public String managerAvatar;
	public String max_member;
	public String all_credit;
	public String searchWord;
	
	public String cover;
	public String inviteMessageId;
	public String cover_id;
	public String school_group_id;
	public String signature;
	public String verify;
	public String province_id;
	public String city_id;
	public String school_id;
	public String school_name;
	/**
	 * Unlike most fields, this is overwritten on every parserElement call, so a Group that lacks
	 * the flag resets it to the Group's default.
	 */
	public int isInvitedGroup=0;
	/**
	 * Passed to Group.receiveMsg by getGroup. parserElement sets it to 1 when receiveMsg is null,
	 * and fromCursor reads it from an "_notify" column that fillContentValues itself does not
	 * write.
	 */
	public int notifyFlag=0;
	/**
	 * Shared by reference with the Group it came from and the Group that getGroup returns;
	 * parserElement assigns element.loc directly, so this becomes null whenever the incoming
	 * Group's loc is null.
	 */
	public GroupLoc loc;
	public String qrcode;
	public String privilege;
	
	@Deprecated
	public boolean checked = false;
	
	/**
	 * loc starts as an empty GroupLoc, so getGroup hands out a non-null loc until a parse replaces
	 * it.
	 */
	public CacheGroup(){
		loc = new GroupLoc();
	}
	
	public CacheGroup(Group element) {
		loc = new GroupLoc();
		// Merges on top of the empty defaults; a null element leaves every field at its default.
		parserElement(element);
	}

	@Override
	public ContentValues fillContentValues(ContentValues values, Group element) {
		if (values == null)
			values = new ContentValues();
		this.parserElement(element);
		MessageContent.putContentValuesNotNull(values, "_id", id);
		MessageContent.putContentValuesNotNull(values, "_name", name);
		MessageContent.putContentValuesNotNull(values, "_logo", logo);
		MessageContent.putContentValuesNotNull(values, "_description", description);
		MessageContent.putContentValuesNotNull(values, "_type", type);
		MessageContent.putContentValuesNotNull(values, "_tags", tag);
		MessageContent.putContentValuesNotNull(values, "_member_count", member_count);
		MessageContent.putContentValuesNotNull(values, "_creator_name", managerName);
		MessageContent.putContentValuesNotNull(values, "_owner_id", managerId);
		MessageContent.putContentValuesNotNull(values, "_creator_avatar", managerAvatar);
		MessageContent.putContentValuesNotNull(values, "_isinvited_group", isInvitedGroup);
		MessageContent.putContentValuesNotNull(values, "_background", cover);
		MessageContent.putContentValuesNotNull(values, "_signature", signature);
		MessageContent.putContentValuesNotNull(values, "_cover_id",cover_id);
		MessageContent.putContentValuesNotNull(values, "_max_member", max_member);
		// Written through getVerify rather than the raw field, so a type "201" group always stores
		// Group.LEAGUE_VERIFY_SUCCESS whatever verify holds.
		MessageContent.putContentValuesNotNull(values, "_verify", getVerify());
		MessageContent.putContentValuesNotNull(values, "_school_name", school_name);
		MessageContent.putContentValuesNotNull(values, "_enterprise_id",enterprise_id);
		MessageContent.putContentValuesNotNull(values, "_create_time",time);
		MessageContent.putContentValuesNotNull(values, "_invite_message_id",inviteMessageId);
		MessageContent.putContentValuesNotNull(values, "_privilege", privilege);
		return values;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			int index;
			if ((index = cursor.getColumnIndex("_id")) != -1) {
				id = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_name")) != -1) {
				name = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_logo")) != -1) {
				logo = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_description")) != -1) {
				description = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_type")) != -1) {
				type = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_tags")) != -1) {
				tag = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_member_count")) != -1) {
				member_count = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_creator_name")) != -1) {
				managerName = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_owner_id")) != -1) {
				managerId = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_creator_avatar")) != -1) {
				managerAvatar = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_isinvited_group")) != -1) {
				isInvitedGroup = cursor.getInt(index);
			}
			if((index = cursor.getColumnIndex("_background")) != -1){
				cover = cursor.getString(index);
			}
			if((index = cursor.getColumnIndex("_signature")) != -1){
				signature = cursor.getString(index);
			}
			if((index = cursor.getColumnIndex("_cover_id")) != -1 ){
				cover_id = cursor.getString(index);
			}
			if((index = cursor.getColumnIndex("_max_member")) != -1 ){
				max_member = cursor.getString(index);
			}
			// Depends on "_type" having been read above, because isGradeGroup checks type. For a
			// type "201" row the stored verify is ignored and getVerify supplies the fixed value
			// instead.
			if((index = cursor.getColumnIndex("_verify")) != -1 && !isGradeGroup()){
				verify = cursor.getString(index);
			}
			if((index = cursor.getColumnIndex("_school_name")) != -1 ){
				school_name = cursor.getString(index);
			}
			if((index = cursor.getColumnIndex("_enterprise_id")) != -1 ){
				enterprise_id = cursor.getString(index);
			}
			if((index = cursor.getColumnIndex("_create_time")) != -1 ){
				time = cursor.getString(index);
			}
			if((index = cursor.getColumnIndex("_invite_message_id")) != -1 ){
				inviteMessageId = cursor.getString(index);
			}
			if((index = cursor.getColumnIndex("_notify")) != -1){
				notifyFlag = cursor.getInt(index);
			}
			if((index = cursor.getColumnIndex("_privilege")) != -1){
				privilege = cursor.getString(index);
			}
		}
	}

	/**
	 * Builds a new Group on each call from the current fields; nothing is read back from a
	 * database.
	 */
	public Group getGroup() {
		Group group = new Group();
		group.id = this.id;
		// Both user_id and owner_id get the manager id, and manager is rebuilt from the three
		// cached manager fields.
		group.user_id = this.managerId;
		group.owner_id = this.managerId;
		group.manager = new UserEntity(this.managerId, this.managerName, this.managerAvatar);
		group.name = this.name;
		group.description = this.description;
		group.disabled = this.disabled;
		group.time = this.time;
		group.update_time = this.update_time;
		group.attribute = this.attribute;
		group.enterprise_id = this.enterprise_id;
		group.type = this.type;
		group.def_privilege = this.def_privilege;
		group.logo = this.logo;
		group.logoId = this.logoId;
		// tag holds the joined string from Group.getTagsStr, so the result is a single-element
		// list containing that whole string; when tag is null the list holds one null entry rather
		// than being empty.
		group.tags = new ArrayList<String>();
		group.tags.add(tag);
		group.member_count = this.member_count;
		group.max_member = this.max_member;
		group.all_credit = this.all_credit;
		group.searchWord = this.searchWord;
		group.inviteMessageId = this.inviteMessageId;
		group.cover = this.cover;
		group.cover_id = this.cover_id;
		group.school_group_id = this.school_group_id;
		group.signature = this.signature;
		group.verify = this.verify;
		group.province_id = this.province_id;
		group.city_id = this.city_id;
		group.school_id = this.school_id;
		group.school_name = this.school_name;
		group.isInvitedGroup = this.isInvitedGroup;
		group.receiveMsg = this.notifyFlag;
		group.loc = this.loc;
		group.qrcode = qrcode;
		group.privilege = this.privilege;
		return group;
	}

	@Override
	public boolean parserElement(Group element) {
		if (element == null) {
			return false;
		}
		if (!TextUtils.isEmpty(element.id)) {
			id = element.id;
		}
		// With a manager, all three manager fields are replaced, even by nulls. Without one, only
		// managerId changes, to owner_id, and the previous name and avatar are kept.
		if (element.manager != null) {
			managerId = element.manager.id;
			managerName = element.manager.name;
			managerAvatar = element.manager.avatar;
		} else {
			managerId = element.owner_id;
		}
		if (!TextUtils.isEmpty(element.name)) {
			name = element.name;
		}
		if (!TextUtils.isEmpty(element.description)) {
			description = element.description;
		}
		if (!TextUtils.isEmpty(element.disabled)) {
			disabled = element.disabled;
		}
		if (!TextUtils.isEmpty(element.time)) {
			time = element.time;
		}
		if (!TextUtils.isEmpty(element.update_time)) {
			update_time = element.update_time;
		}
		if (!TextUtils.isEmpty(element.attribute)) {
			attribute = element.attribute;
		}
		if (!TextUtils.isEmpty(element.enterprise_id)) {
			enterprise_id = element.enterprise_id;
		}
		if (!TextUtils.isEmpty(element.type)) {
			type = element.type;
		}
		if (!TextUtils.isEmpty(element.def_privilege)) {
			def_privilege = element.def_privilege;
		}
		if (!TextUtils.isEmpty(element.logo)) {
			logo = element.logo;
		}
		if (element.logoId > 0) {
			logoId = element.logoId;
		}
		// Copied only when the list has at least one entry, so an empty tag list keeps the
		// previous tag string.
		if (element.tags != null && !element.tags.isEmpty()) {
			tag = element.getTagsStr();
		}
		if (!TextUtils.isEmpty(element.member_count)) {
			member_count = element.member_count;
		}
		if (!TextUtils.isEmpty(element.max_member)) {
			max_member = element.max_member;
		}
		if (!TextUtils.isEmpty(element.all_credit)) {
			all_credit = element.all_credit;
		}
		if (!TextUtils.isEmpty(element.searchWord)) {
			searchWord = element.searchWord;
		}

		if (!TextUtils.isEmpty(element.inviteMessageId)) {
			inviteMessageId = element.inviteMessageId;
		}
		if (!TextUtils.isEmpty(element.cover)) {
			cover = element.cover;
		}
		if (!TextUtils.isEmpty(element.cover_id)) {
			cover_id = element.cover_id;
		}
		if (!TextUtils.isEmpty(element.school_group_id)) {
			school_group_id = element.school_group_id;
		}
		if (!TextUtils.isEmpty(element.signature)) {
			signature = element.signature;
		}
		if (!TextUtils.isEmpty(element.verify)) {
			verify = element.verify;
		}
		if (!TextUtils.isEmpty(element.province_id)) {
			province_id = element.province_id;
		}
		if (!TextUtils.isEmpty(element.city_id)) {
			city_id = element.city_id;
		}
		if (!TextUtils.isEmpty(element.school_id)) {
			school_id = element.school_id;
		}
		if (!TextUtils.isEmpty(element.school_name)) {
			school_name = element.school_name;
		}
		// These three are copied without an emptiness check, so every parse overwrites them.
		isInvitedGroup = element.isInvitedGroup;
		// Example: receiveMsg null gives 1, and receiveMsg 0 gives 0.
		notifyFlag = element.receiveMsg == null ? 1 : element.receiveMsg;
		loc = element.loc;
		if (!TextUtils.isEmpty(element.qrcode)) {
			qrcode = element.qrcode;
		}
		if (!TextUtils.isEmpty(element.privilege)) {
			privilege = element.privilege;
		}
		return true;
	}

	/**
	 * A type "201" group reports String.valueOf(Group.LEAGUE_VERIFY_SUCCESS) regardless of the
	 * stored field; every other type returns the stored field, which may be null.
	 */
	public String getVerify() {
		if (isGradeGroup()) {
			return String.valueOf(Group.LEAGUE_VERIFY_SUCCESS);
		}
		return verify;
	}

	/**
	 * Compares as text, so type must be exactly "201"; a null type gives false.
	 */
	public boolean isGradeGroup() {
		return String.valueOf(201).equals(type);
	}
}
