/*
 * Caches one community as a database row. It merges server Group or Community objects into boxed
 * fields, writes them into ContentValues under "_"-prefixed columns, reads them back from a
 * Cursor, and rebuilds a Community for callers. fillFromCommunity runs fillFromGroup first and
 * then copies the fields only a Community has. Both methods copy only non-null source values, so
 * repeated fills merge rather than clear. Numeric fields are parsed to Integer or Long on the way
 * in and turned back into strings by toCommunity.
 */
package com.teltano.loochadroid.circle.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.model.server.Community;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.utils.ConvertUtil;

public class CommunityCache implements CacheElement {
	public String communityId;
	public String name;
	public String description;
	private Integer type;
	private Integer memberCount;
	private Integer maxMember;
	
	public String ownerId;
	public String userId;
	public String creatorName;
	public String creatorAvatar;
	
	private Long createTime;
	private Integer notify;
	private Integer allTask;
	private Integer finishTask;
	public String verifyQuestion;
	public String schoolGroupId;
	public String schoolName;
	public String logo;
	public String qrcode;

	public String phoneNum;
	public Integer privilege;
	public Integer receiveMsg;
	
	/**
	 * Gives -1 while privilege is null, so an unknown privilege can be told apart from any stored
	 * value.
	 */
	public int getPrivilege() {
		return (null == privilege ) ? -1 : privilege;
	}
	
	/**
	 * memberCount is boxed and may still be null, so it is read through ConvertUtil.returnInt.
	 */
	public int getMemberCount() {
		return ConvertUtil.returnInt(memberCount);
	}
	
	
	/**
	 * Always creates a fresh UserEntity for manager, even when creatorName and creatorAvatar are
	 * both null. Boxed numbers are converted only when set, so unset ones leave the Community's
	 * fields untouched. logo, qrcode, phoneNum and notify are not copied into the result.
	 */
	public Community toCommunity(){
        Community result = new Community();
		result.id = communityId;
		result.owner_id = ownerId;
		result.user_id = userId;
		result.school_group_id = schoolGroupId;
		result.privilege = privilege;
		result.receiveMsg = receiveMsg;
		result.manager = new UserEntity();
		result.manager.name = creatorName;
		result.manager.avatar = creatorAvatar;
		result.name = name;
		result.description = description;
		result.verifyQuestion = verifyQuestion;
		if(null != allTask){
			result.allTask = String.valueOf(allTask);
		}
		if(null != finishTask){
			result.finishTask = String.valueOf(finishTask);
		}
		if(null != type){
			result.type = String.valueOf(type);
		}
		if (null !=memberCount) {
			result.member_count = String.valueOf(memberCount);
		}
		if(null !=maxMember){
			result.max_member = String.valueOf(maxMember);
		}
		if(null !=createTime){
			result.time = String.valueOf(createTime);
		}
		
		if(schoolName != null){
			result.school_name = String.valueOf(schoolName);
		}
		return result;
	}
	
	public int getType() {
		return ConvertUtil.returnInt(type);
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Passing community to fillFromGroup shows that Community is a Group. A null community fails
	 * that call, so the method returns false with nothing changed. The community-only fields are
	 * copied only after the group fields succeed.
	 */
	public boolean fillFromCommunity(Community community) {
		if (fillFromGroup(community)) {
			if (null != community.verifyQuestion) {
				verifyQuestion = community.verifyQuestion;
			}
			if(null != community.allTask){
				allTask = ConvertUtil.stringToInt(community.allTask);
			}
			if (null != community.finishTask) {
				finishTask = ConvertUtil.stringToInt(community.finishTask);
			}
			
			if(null != community.school_group_id){
				schoolGroupId = community.school_group_id;
			}
			if(null != community.qrcode){
				qrcode = community.qrcode;
			}
			
			if(null != community.privilege){
				privilege = community.privilege;
			}
			if(null != community.receiveMsg){
				receiveMsg = community.receiveMsg;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns false for null. Otherwise each field is replaced only by a non-null source value.
	 * For example, a group with name "A" and a null description renames the cache and keeps the
	 * old description. The manager's enterprise_id is stored as phoneNum, and group.time becomes
	 * createTime.
	 */
	public boolean fillFromGroup(Group group) {
		if (group != null) {
			if (null != group.getId()) {
				communityId = group.getId();
			}
			if (null != group.owner_id) {
				ownerId = group.owner_id;
			}
			if(null != group.manager){
				if(null != group.manager.name){
					creatorName = group.manager.name;
				}
				if(null != group.manager.avatar){
					creatorAvatar = group.manager.avatar;
				}
				if(null != group.manager.enterprise_id){
					phoneNum = group.manager.enterprise_id;
				}
			}
			if (null != group.name) {
				name = group.name;
			}
			if (null != group.description) {
				description = group.description;
			}
			if (null != group.type) {
				type = ConvertUtil.stringToInt(group.type);
			}
			if (null != group.member_count) {
				memberCount = ConvertUtil.stringToInt(group.member_count);
			}
			if(null !=group.max_member){
				maxMember = ConvertUtil.stringToInt(group.max_member);
			}
			if(null !=group.time){
				createTime =  ConvertUtil.stringToLong(group.time);
			}
			if(null !=group.school_name){
				schoolName = group.school_name;
			}
			if (null != group.logo) {
				logo = group.logo;
			}
			if(null !=group.user_id){
				userId = group.user_id;
			}

			return true;
		}
		return false;
	}

	/**
	 * fillFromCommunity runs first, so the values reflect the merged state. A null community
	 * writes the current fields unchanged. notify is set only by fromCursor, so its column repeats
	 * whatever an earlier cursor read left. The "_group_id" column holds schoolGroupId.
	 */
	public ContentValues toContentValues(ContentValues values, Community community) {
        if(values == null){
            values = new ContentValues();
        }
        fillFromCommunity(community);

		MessageContent.putContentValuesNotNull(values,
				"_id", communityId);
		
		MessageContent.putContentValuesNotNull(values,
				"_group_id", schoolGroupId);
		MessageContent.putContentValuesNotNull(values,
				"_logo", logo);
		MessageContent.putContentValuesNotNull(values,
				"_school_name", schoolName);
		
		MessageContent.putContentValuesNotNull(values,
				"_owner_id", ownerId);
		MessageContent.putContentValuesNotNull(values,
				"_user_id", userId);
		MessageContent.putContentValuesNotNull(values,
				"_creator_name", creatorName);
		MessageContent.putContentValuesNotNull(values,
				"_creator_avatar", creatorAvatar);
		
		MessageContent.putContentValuesNotNull(values,
				"_name", name);
		MessageContent.putContentValuesNotNull(values,
				"_description", description);
		MessageContent.putContentValuesNotNull(values,
				"_member_count", memberCount);
		MessageContent.putContentValuesNotNull(values,
				"_max_member", maxMember);
		
		MessageContent.putContentValuesNotNull(values,
				"_create_time", createTime);

		MessageContent.putContentValuesNotNull(values,
				"_type", type);

		MessageContent.putContentValuesNotNull(values,
				"_notify", notify);

		MessageContent.putContentValuesNotNull(values,
				"_verify_question", verifyQuestion);
		MessageContent.putContentValuesNotNull(values,
				"_all_task", allTask);

		MessageContent.putContentValuesNotNull(values,
				"_finish_task", finishTask);
		
		MessageContent.putContentValuesNotNull(values,
				"_qrcode",qrcode);
		
		MessageContent.putContentValuesNotNull(values,
				"_phone_num",phoneNum);
		
		MessageContent.putContentValuesNotNull(values,
				"_privilege",privilege);
		MessageContent.putContentValuesNotNull(values,
				"_receive_msg",receiveMsg);
		
		return values;
	}

	@Override
	public ContentValues fillContentValues(ContentValues values, Object element) {
		return toContentValues(values, (Community) element);
	}

	/**
	 * Columns missing from the projection return -1 and leave their field unchanged, so a partial
	 * projection refreshes only what it contains. Unlike the notice cache, numeric columns such as
	 * _type and _create_time are read directly with getInt and getLong, not parsed from strings.
	 */
	@Override
	public void fromCursor(Cursor cur) {
		if (cur != null) {
			int index = cur.getColumnIndex("_id");
			if (index != -1) {
				communityId = cur.getString(index);
			}
			index = cur.getColumnIndex("_logo");
			if (index != -1) {
				logo = cur.getString(index);
			}
			index = cur.getColumnIndex("_group_id");
			if (index != -1) {
				schoolGroupId = cur.getString(index);
			}
			
			index = cur.getColumnIndex("_name");
			if (index != -1) {
				name = cur.getString(index);
			}
			index = cur.getColumnIndex("_description");
			if (index != -1) {
				description = cur.getString(index);
			}
			index = cur.getColumnIndex("_type");
			if (index != -1) {
				type = cur.getInt(index);
			}
			index = cur.getColumnIndex("_member_count");
			if (index != -1) {
				memberCount = cur.getInt(index);
			}
			
			index = cur.getColumnIndex("_max_member");
			if (index != -1) {
				maxMember = cur.getInt(index);
			}
			index = cur.getColumnIndex("_owner_id");
			if (index != -1) {
				ownerId = cur.getString(index);
			}
			index = cur.getColumnIndex("_user_id");
			if (index != -1) {
				userId = cur.getString(index);
			}
			index = cur.getColumnIndex("_phone_num");
			if (index != -1) {
				phoneNum= cur.getString(index);
			}
			index = cur.getColumnIndex("_creator_avatar");
			if (index != -1) {
				creatorAvatar = cur.getString(index);
			}
			
			index = cur.getColumnIndex("_creator_name");
			if (index != -1) {
				creatorName = cur.getString(index);
			}
			
			index = cur.getColumnIndex("_create_time");
			if (index != -1) {
				createTime = cur.getLong(index);
			}

			// This is the only place notify receives a value.
			index = cur.getColumnIndex("_notify");
			if (index != -1) {
				notify = cur.getInt(index);
			}

			index = cur.getColumnIndex("_verify_question");
			if (index != -1) {
				verifyQuestion = cur.getString(index);
			}

			index = cur.getColumnIndex("_all_task");
			if (index != -1) {
				allTask = cur.getInt(index);
			}

			index = cur.getColumnIndex("_finish_task");
			if (index != -1) {
				finishTask = cur.getInt(index);
			}
			
			index = cur.getColumnIndex("_school_name");
			if (index != -1) {
				schoolName = cur.getString(index);
			}
			index = cur.getColumnIndex("_qrcode");
			if (index != -1) {
				qrcode = cur.getString(index);
			}
			index = cur.getColumnIndex("_privilege");
			if (index != -1) {
				privilege = cur.getInt(index);
			}
			index = cur.getColumnIndex("_receive_msg");
			if (index != -1) {
				receiveMsg = cur.getInt(index);
			}
		}
	}

	/**
	 * The cast throws ClassCastException for any element that is not a Community. A null element
	 * makes fillFromCommunity return false.
	 */
	@Override
	public boolean parserElement(Object element) {
		return fillFromCommunity((Community) element);
	}

}
