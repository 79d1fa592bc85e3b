/*
 * Caches one user's identity and display data, works out how the logged-in user relates to them,
 * and converts to ChatFriend or Friend. The constructor calls setUserId before update because
 * update chooses a replacement name from userId. setUserId also sets relation, which setShowOnline
 * and setUserBlocked read, so those should run after relation is known. Display names prefer the
 * alias from FriendProcessor over the stored name.
 */
package com.teltano.loochadroid.cachebean;

import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.model.server.Friend;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.StringUtil;

import java.io.Serializable;

public class CacheUser implements Serializable{
	public static final long serialVersionUID = 5907748835978519478L;

	/**
	 * relation holds one of these values: setUserId picks SELF, FRIEND or STRANGE, setRelation
	 * picks CLOSE, FRIEND or STRANGE, and setRelationOff sets NONE.
	 */
	public static final int RELATION_NONE = 0x00;
	public static final int RELATION_SELF = 0x01;
	public static final int RELATION_STRANGE = 0x02;
	public static final int RELATION_FRIEND = 0x03;
	public static final int RELATION_CLOSE = 0x04;
	
	public String userId;
	public String name;
	public String avatar;
	public String mobile;
	public boolean isOfficial;
	public boolean userBlocked;
	public boolean showOnline;
	public String friendRecordId;
	public int sex;
	public int relation;

	public CacheUser(){
		
	}
	
	/**
	 * userId is set first so that update can see whether the id is "0", a campus admin or a
	 * visitor and replace the name.
	 */
	public CacheUser(String userId, String userName, String avatar) {
		setUserId(userId);
		update(userName, avatar);
		userBlocked = false;
		showOnline = false;
	}

	public CacheUser(UserEntity userEntity) {
		this(userEntity.id, userEntity.name, userEntity.avatar);
	}
	
	public static CacheUser getSelfUser() {
		User user = LoochaCookie.getLoginUser();
		if (user == null) {
			// With no logged-in user the id "0" is used, which update turns into the
			// anonymous-user name with a null avatar.
			return new CacheUser("0", "", "");
		}
		return new CacheUser(LoochaCookie.getLoochaUserId(), user.name, user.avatar);
	}

	public String getAlias() {
		// The alias is looked up in FriendProcessor on every call and is not cached here.
		return ProcessorFactory.getProcessor(FriendProcessor.class).getAlias(userId);
	}
	
	public ChatFriend getChatFriend(){
		// The friend name is the cut display name of at most 14 characters, while friendAlias gets
		// the full alias.
		ChatFriend chatFriend = new ChatFriend(getUserId(), getDisplayName(), avatar);
		chatFriend.friendAlias = getAlias();
		chatFriend.official = this.isOfficial;
		return chatFriend;
	}

	public String getDisplayName() {
		return getDisplayName(true,14);
	}

	/**
	 * The alias wins when it is non-empty, otherwise the stored name is used, and a null name
	 * becomes "". When cutted is true the text is ellipsized to length using the
	 * one-character-with-dots resource string.
	 */
	public String getDisplayName(boolean cutted,int length) {
		String friendName = getAlias();
		if (TextUtils.isEmpty(friendName)) {
			friendName = name;
		}
		if (friendName == null) {
			friendName = "";
		}
		if(cutted){
			friendName = StringUtil.ellipsize(friendName, length, AppContext.getInstance().getString(R.string.one_char_with_three_dot), false);
		}
		return friendName;
	}

	public Friend getFriend() {
		Friend friend = new Friend();
		// friendRecordId becomes the Friend's id, and name is the raw stored name, not the display
		// name.
		friend.setId(friendRecordId);
		friend.friend = getUserId();
		friend.name = name;
		friend.alias = getAlias();
		return friend;
	}
	
	public String getUserId() {
		return userId;
	}

	/**
	 * A flag counts only when it equals 2, and the second pair is checked first, so it wins.
	 * (2,2,2,2) gives CLOSE, (2,2,0,2) gives FRIEND and (2,0,0,0) gives STRANGE.
	 */
	public void setRelation(int myBlocked, int myFollow, int myFollowBlocked, int myFollowFollow) {
		if(myFollowBlocked== 2 && myFollowFollow == 2){
			relation = RELATION_CLOSE;
		}else if(myBlocked == 2 && myFollow == 2){
			relation = RELATION_FRIEND;
		}else{
			relation = RELATION_STRANGE;
		}
	}
	
	public void setRelationOff(){
		relation = RELATION_NONE;
	}
	
	/**
	 * The self user is never shown online, so a true value is dropped when relation is SELF.
	 */
	public void setShowOnline(boolean showOnline) {
		if(relation == RELATION_SELF && showOnline){
			this.showOnline = false;
		}else{
			this.showOnline = showOnline;
		}
	}

	/**
	 * Friends and close relations are never marked blocked, so relation must already be set for
	 * this check to apply.
	 */
	public void setUserBlocked(boolean isBlocked) {
		userBlocked =  isBlocked && relation != RELATION_FRIEND && relation != RELATION_CLOSE;
	}
	
	/**
	 * A null id leaves relation and isOfficial as they were. The current user's id gives SELF, an
	 * id that has an alias in FriendProcessor gives FRIEND, and any other id gives STRANGE.
	 * isOfficial comes from the "admin_set" group item for this id.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
		if(userId!=null){
			if(userId.equals(LoochaCookie.getLoochaUserId())){
				relation = RELATION_SELF;
				setShowOnline(false);
			}else if(ProcessorFactory.getProcessor(FriendProcessor.class).hasAlias(userId)){
				relation = RELATION_FRIEND;
			}else{
				relation = RELATION_STRANGE;
			}
			isOfficial = LoochaCookie.hasGroupItem("admin_set", userId, LoochaCookie.getLoochaUserId());
		}
	}

	/**
	 * The given name and avatar are stored first and then overridden for special ids: "0" gets the
	 * anonymous-user string and no avatar, and campus-admin and visitor ids get their own resource
	 * names. userId must be set before this call.
	 */
	public void update(String userName, String avatar) {
		this.name = userName;
		this.avatar = avatar;
		if (TextUtils.equals("0", userId)) {
			this.name = AppContext.getInstance().getString(R.string.anonymous_user);
			this.avatar = null;
		} else if (LoochaCookie.isAdminCampus(userId)) {
			this.name = AppContext.getInstance().getString(R.string.campus_admin);
		} else if (LoochaCookie.isVisitorId(userId)) {
			this.name = AppContext.getInstance().getString(R.string.str_recommend_post);
		}
	}
}
