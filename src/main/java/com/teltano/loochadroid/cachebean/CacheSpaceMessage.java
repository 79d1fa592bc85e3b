/*
 * Keeps a SpaceMessage in a form that can be saved to and loaded from a database row, built on
 * CacheSendSMsg. parserElement, parserContent and parserMsgInfo fill it from server objects and
 * from a map of numbered keys. fillContentValues writes it to columns, and fromCursor reads it
 * back. Both constructors create three holders, ExtraInfo, ShareInfo and PkInfo, which are stored
 * as UTF-8 JSON blobs. Classification fields and the reward count have their own columns. The
 * other methods test message or template codes and look up the message content's MContent items.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.model.server.CompeteInfo;
import com.teltano.loochadroid.model.server.Content;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.RewardCount;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.SchoolData;
import com.teltano.loochadroid.model.server.campus.UserInfo;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.CursorUtil;
import com.teltano.loochadroid.utils.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CacheSpaceMessage extends CacheSendSMsg<SpaceMessage,SpaceContent> {

	private static final long serialVersionUID = -5255180612038228386L;
	/**
	 * 是否是活动消息
	 * @param messageType
	 * @return
	 */
	public static boolean isActivityMessage(int messageType){
		// Returns true only for the three listed codes and false for every other value, including
		// negatives.
		boolean ret = false;
		switch (messageType){
			case 1707:
			case 1712:
			case 2000:
				ret = true;
				break;
		}
		return ret;
	}
	public static boolean isActivityTemplate(int templateType){
		// Returns true only for the seven template codes listed below, which are not in numeric
		// order.
		boolean ret = false;
		switch (templateType){
			case 200:
			case 201:
			case 205:
			case 210:
			case 211:
			case 212:
			case 206:
				ret = true;
				break;
		}
		return ret;
	}

	public static boolean isInformationType(int messageType){
		// Returns straight from the switch for any listed code and false for everything else. For
		// example, 30 and 660 match, but 37 and 601 do not.
		switch (messageType){
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 435:
			case 436:
			case 441:
			case 442:
			case 444:
			case 453:
			case 455:
			case 465:
			case 466:
			case 467:
			case 468:
			case 469:
			case 470:
			case 471:
			case 472:
			case 483:
			case 600:
			case 610:
			case 620:
			case 630:
			case 640:
			case 650:
			case 660:
				return true;
		}
		return false;
	}

	/**
	 * Holds the engagement counts and origin of a shared message. All fields are kept as strings,
	 * so every test compares text.
	 */
	public static class ShareInfo implements Serializable {
		private static final long serialVersionUID = -5523582062049538569L;
		public String commentCount;
		public String likeCount;
		public String shareCount;
		public String userName;//这是重发的Message的UserName
		public String userAvatar;//这是重发的UserAvatar
		public String userId;//这是重发的Message的UserId
		public String ownerId;
		public String originId;
		public String time;
		public String spaceType;
		public String messageType;
		
		public boolean isTopicMessage() {
			// TextUtils.equals compares text, so "00" or " 0" would not count as space type 0.
			// Both the space type and the message type must match.
			if(TextUtils.equals(spaceType, String.valueOf(0))&&TextUtils.equals(messageType, String.valueOf(15))) {
				return true;
			}else {
				return false;
			}	
		}
		
		public boolean isLiveShare() {
			// This needs space type 12, while CacheSpaceMessage.isLiveShare on the outer message
			// needs space type 0 for the same message type 6401.
			if(TextUtils.equals(messageType, String.valueOf(6401)) &&
				TextUtils.equals(spaceType, String.valueOf(12))) {
				return true;
			}else {
				return false;
			}	
		}

		/**
		 * 吐槽消息
		 * @return
		 */
		public boolean isTucaoMessage() {
			// Space type must be "0", and message type must be either "17" or "18".
			if(TextUtils.equals(spaceType, String.valueOf(0))&&
					(TextUtils.equals(messageType, String.valueOf(17))
							||TextUtils.equals(messageType, String.valueOf(18)))) {
				return true;
			}else {
				return false;
			}
		}
		
		public boolean isValidShare() {
			// Only originId decides this. Counts and user fields may still be empty on a share
			// that passes.
			if (!TextUtils.isEmpty(originId)) {
				return true;
			} else {
				return false;
			}
		}
		
		public void parserShareInfo(Map<Integer, String> parames) {
			// Each field is read from its own key between 24 and 32, or from key 36 or 37, with
			// the field's current value passed as the last argument. The same map also feeds
			// PkInfo and ExtraInfo under other keys.
			commentCount = getValueFromMap(parames, 24, commentCount);
			likeCount = getValueFromMap(parames, 25, likeCount);
			shareCount = getValueFromMap(parames, 26, shareCount);
			userName = getValueFromMap(parames, 27, userName);
			userAvatar = getValueFromMap(parames, 28, userAvatar);
			userId = getValueFromMap(parames, 29, userId);
			ownerId = getValueFromMap(parames, 30, ownerId);
			originId = getValueFromMap(parames, 31, originId);
			time = getValueFromMap(parames, 32, time);
			spaceType = getValueFromMap(parames, 36, spaceType);
			messageType = getValueFromMap(parames, 37, messageType);
			// This runs after userId has been read, so key 29 decides it. If userId is "0", any
			// name or avatar read from keys 27 and 28 is replaced with the localized anonymous
			// name and an empty avatar.
			if (TextUtils.equals("0", userId)) {
				userName = AppContext.getInstance().getString(R.string.anonymous_user);
				userAvatar = "";
			}
		}
	}

	public static class PkInfo implements Serializable{
		private static final long serialVersionUID = -1716843879150905281L;
		public String pkStatus;
		public String totalScore;
		public String create;
		public String endTime;
		public String compete;
		public String remain;
		public String voteId;

		public String betId;
		public String betScore;
		
		/**
		 * The vote and challenger fields below are filled in parserElement from CompeteInfo, not
		 * by parserPkInfo.
		 */
		public String championVoted;//是否投了正方
		public String challengeVoted;//是否投了反方
		public String challengeId;
		public String challengeAvatar;
		public String challengeName;
		public String sex;
		public String constellation;
		public String birthday;

		public void parserPkInfo(Map<Integer, String> parames) {
			// This reads keys 1 to 8 and 11. Keys 9, 10 and 12 in the same map belong to ExtraInfo
			// in parserMsgInfo.
			pkStatus = getValueFromMap(parames, 1, pkStatus);
			totalScore = getValueFromMap(parames, 2, totalScore);
			voteId = getValueFromMap(parames, 3, voteId);
			betId = getValueFromMap(parames, 4, betId);
			betScore = getValueFromMap(parames, 5, betScore);
			create = getValueFromMap(parames, 6, create);
			compete=getValueFromMap(parames, 7, compete);
			remain = getValueFromMap(parames, 8, remain);
			endTime = getValueFromMap(parames, 11, endTime);
		}
	}
	/**
	 * 多条信息附加的一些效果
	 */
	public static class ExtraInfo implements Serializable {
		private static final long serialVersionUID = -6541670325607560294L;
		public int flag;
		/**
		 * The flags canRush, isHome and isPair are kept as strings, and the accessors below
		 * convert them to booleans on each call.
		 */
		String canRush;
		public String schoolName;// 发送者所属学校
		String isHome;// 是否是学校毕业生信息
		String isPair;
		public String departName;
		public String userLevel;
		public String honoraryTitle;
		public String rankScore;
		/**
		 * 性别
		 */
		public String sex;
		/**
		 * 星座图标
		 */
		public String constellation;
		/**
		 * 生日
		 */
		public String birthday;

		public boolean canRush() {
			// Unlike isHome and isPair, this calls the two-argument stringToBoolean overload and
			// passes true.
			return ConvertUtil.stringToBoolean(canRush,true);
		}

		public void canotRush() {
			// Stores the text "false", so canRush() converts it back on the next read.
			canRush = String.valueOf(false);
		}

		public boolean isHome() {
			return ConvertUtil.stringToBoolean(isHome);
		}

		/** Whether the message is also shown on the home page (the editor's choice). */
		public void setHome(boolean home) {
			isHome = String.valueOf(home);
		}

		public boolean isPair() {
			return ConvertUtil.stringToBoolean(isPair);
		}
	}

	public CacheSpaceMessage() {
		super();
		// init must run in both constructors. parserContent, parserElement and parserMsgInfo use
		// extraInfo, pkInfo and shareInfo without null checks.
		init();
	}

	public CacheSpaceMessage(boolean ishelo) {
		super(ishelo);
		init();
	}

	public ExtraInfo extraInfo;
	public ShareInfo shareInfo;
	public PkInfo pkInfo;
	/**
	 * The classification fields below are filled from spaceMessage.smallClassify and each is saved
	 * in its own column.
	 */
	public Long classifyId;
	public String original;
	public String classsifyName;
	public Integer type;
	public Integer template;
	public Integer subcribe;
	public RewardCount rewardCount;

	private void init() {
		extraInfo = new ExtraInfo();
		shareInfo = new ShareInfo();
		pkInfo = new PkInfo();
	}

	@Override
	public ContentValues fillContentValues(ContentValues contentValues, SpaceMessage spaceMessage) {
		// The superclass fills its columns first. The holders are then stored as UTF-8 JSON bytes,
		// and a null holder adds no blob column.
		contentValues = super.fillContentValues(contentValues, spaceMessage);
		if (extraInfo != null) {
			MessageContent.putContentValuesNotNull(contentValues, "_extra_info_buf", JsonUtil.getJsonByte(extraInfo, "UTF-8"));
		}
		if (shareInfo != null) {
			MessageContent.putContentValuesNotNull(contentValues, "_share_message_buf", JsonUtil.getJsonByte(shareInfo, "UTF-8"));
		}
		if (pkInfo != null) {
			MessageContent.putContentValuesNotNull(contentValues, "_pk_info_buf", JsonUtil.getJsonByte(pkInfo, "UTF-8"));
		}
		if(rewardCount != null) {
			// The column name is spelled "_rewared_count", and fromCursor reads the same name, so
			// both must change together.
			MessageContent.putContentValuesNotNull(contentValues, "_rewared_count", JsonUtil.getJsonByte(rewardCount, "UTF-8"));
		}
		MessageContent.putContentValuesNotNull(contentValues, "_classify_id", classifyId);
		MessageContent.putContentValuesNotNull(contentValues, "_type", type);
		MessageContent.putContentValuesNotNull(contentValues, "_name", classsifyName);
		MessageContent.putContentValuesNotNull(contentValues, "_template", template);
		MessageContent.putContentValuesNotNull(contentValues, "_subscribe", subcribe);
		return contentValues;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		// A null cursor leaves the object exactly as it was, and the superclass fields are not
		// read either.
		if (cursor != null) {
			super.fromCursor(cursor);
			byte[] byteCache = CursorUtil.getBlob(cursor, "_extra_info_buf", null);
			if (byteCache != null) {
				// If decoding fails, the stack trace is printed and extraInfo keeps its previous
				// instance, which is the one from init on a new object. The share and pk blobs
				// below work the same way.
				try {
					extraInfo = JsonUtil.getByteObject(byteCache, ExtraInfo.class, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			byteCache = CursorUtil.getBlob(cursor, "_share_message_buf", null);
			if (byteCache != null) {
				try {
					shareInfo = JsonUtil.getByteObject(byteCache, ShareInfo.class, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			byteCache = CursorUtil.getBlob(cursor, "_pk_info_buf", null);
			if (byteCache != null) {
				try {
					pkInfo = JsonUtil.getByteObject(byteCache, PkInfo.class, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			int classifyIdColumnIndex = cursor.getColumnIndex("_classify_id");
			// getColumnIndex returns -1 when the cursor has no such column, and the field then
			// keeps its current value. The same holds for the four columns after it.
			if (classifyIdColumnIndex != -1) {
				classifyId = cursor.getLong(classifyIdColumnIndex);
			}
			int typeColumnIndex = cursor.getColumnIndex("_type");
			if (typeColumnIndex != -1) {
				type = cursor.getInt(typeColumnIndex);
			}
			int nameColumnIndex = cursor.getColumnIndex("_name");
			if (nameColumnIndex != -1) {
				classsifyName = cursor.getString(nameColumnIndex);
			}
			int templateColumnIndex = cursor.getColumnIndex("_template");
			if (templateColumnIndex != -1) {
				template = cursor.getInt(templateColumnIndex);
			}
			int subscribeColumnIndex = cursor.getColumnIndex("_subscribe");
			if (subscribeColumnIndex != -1) {
				subcribe = cursor.getInt(subscribeColumnIndex);
			}

			byte[] rewardCountCache = CursorUtil.getBlob(cursor, "_rewared_count", null);
			if(rewardCountCache != null) {
				try{
					rewardCount = JsonUtil.getByteObject(rewardCountCache, RewardCount.class ,"UTF-8");
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void parserContent(Content content) {
		if (content != null) {
			// The pk content is set up from the publisher before the superclass parses the
			// content.
			if (isPkMessage()||isDoubleMessage()) {
				getMessage_content().initPkContent(content.publisher);
			}
			super.parserContent(content);
			// Only a positive flag is copied, so 0 or a negative flag keeps any earlier value.
			if (content.flag > 0) {
				extraInfo.flag = content.flag;
			}
			SchoolData schoolData = content.school;
			if (schoolData != null) {
				if (schoolData.school_name != null) {
					extraInfo.schoolName = schoolData.school_name;
				}
				if (schoolData.depart_name != null) {
					extraInfo.departName = schoolData.depart_name;
				}
			}
			// This runs after the school object, so a non-null content.schoolName replaces
			// school_name.
			if (content.schoolName != null) {
				extraInfo.schoolName = content.schoolName;
			}
			if (content.home != null) {
				// The home value is copied as raw text, and isHome() converts it when read.
				extraInfo.isHome = content.home;
			}
		}
	}

	@Override
	public boolean parserElement(SpaceMessage spaceMessage) {
		// Nothing below runs unless the superclass accepts the message, and the result mirrors
		// that outcome.
		if (super.parserElement(spaceMessage)) {
			if (spaceMessage instanceof CompeteInfo) {
				CompeteInfo competeInfo = (CompeteInfo) spaceMessage;
				if (competeInfo.userVoteInfo != null && !competeInfo.userVoteInfo.isEmpty()) {
					// the publisher's vote is the champion's, any other user's is the challenger's
					for (String userId : competeInfo.userVoteInfo.keySet()) {
						// If more than one key is not the publisher, the last one in the map's
						// iteration order sets challengeVoted.
						if (userId.equals(getPublisher().publisher_id)) {
							pkInfo.championVoted = competeInfo.userVoteInfo.get(userId);
							continue;
						}
						pkInfo.challengeVoted = competeInfo.userVoteInfo.get(userId);
					}
				}
				if (competeInfo.otherUsers != null && !competeInfo.otherUsers.isEmpty()) {
					for (UserInfo userInfo : competeInfo.otherUsers) {
						if (userInfo != null) {
							// Every user who is not the publisher overwrites all challenger
							// fields, so the last one in the list wins. The publisher's own entry
							// only fills ExtraInfo.
							if (!userInfo.id.equals(getPublisher().publisher_id)) {
								pkInfo.challengeId = userInfo.id;
								pkInfo.challengeName = userInfo.name;
								pkInfo.challengeAvatar = userInfo.avatar;
								pkInfo.sex = userInfo.sex;
								pkInfo.constellation = userInfo.constellation;
								pkInfo.birthday = userInfo.birthday;
								continue;
							}
							// Only non-null values are copied, so sex, constellation and birthday
							// already in extraInfo survive a partial profile.
							if (userInfo.sex != null) {
								extraInfo.sex = userInfo.sex;
							}
							if (userInfo.constellation != null) {
								extraInfo.constellation = userInfo.constellation;
							}
							if (userInfo.birthday != null) {
								extraInfo.birthday = userInfo.birthday;
							}
						}
					}
				}
			}
			if (spaceMessage.original != null) {
				original = spaceMessage.original;
			}
			if (spaceMessage.smallClassify != null) {
				// For example, an id that converts to 0 is stored as null rather than 0L.
				classifyId = ConvertUtil.stringToLong(spaceMessage.smallClassify.getId());
				if (classifyId.longValue() == 0L) {
					classifyId = null;
				}
				// Unlike classifyId, the name, type, template and subscribe values are copied even
				// when they are null.
				classsifyName = spaceMessage.smallClassify.name;
				type = spaceMessage.smallClassify.type;
				template = spaceMessage.smallClassify.template;
				subcribe = spaceMessage.smallClassify.subscribe;
			}
			if (spaceMessage.reward != null) {
				rewardCount = spaceMessage.reward;
			}
			return true;
		}
		return false;
	}
	
	@Override
	protected void parserMsgInfo(Map<Integer, String> parames) {
		// A null or empty map is ignored. Otherwise this writes ExtraInfo first and then ShareInfo
		// and PkInfo from the same keys map.
		if (parames != null && !parames.isEmpty()) {
			extraInfo.userLevel = getValueFromMap(parames, 9, extraInfo.userLevel);
			extraInfo.honoraryTitle = getValueFromMap(parames, 10, extraInfo.honoraryTitle);
			extraInfo.rankScore = getValueFromMap(parames, 12, extraInfo.rankScore);
			extraInfo.schoolName = getValueFromMap(parames, 53, extraInfo.schoolName);
			extraInfo.sex = getValueFromMap(parames, 51, extraInfo.sex);
			extraInfo.birthday = getValueFromMap(parames, 50, extraInfo.birthday);
			extraInfo.constellation = getValueFromMap(parames, 54, extraInfo.constellation);
			// Once isPair reads as true, key 19 is no longer read. For example, a stored "true"
			// stays even if a later map has "false".
			if (!extraInfo.isPair()) {
				extraInfo.isPair = getValueFromMap(parames, 19, extraInfo.isPair);
			}
			extraInfo.canRush = getValueFromMap(parames, 21, extraInfo.canRush);
			shareInfo.parserShareInfo(parames);
			pkInfo.parserPkInfo(parames);
		}
	}

	@Override
	public SpaceContent newMessageContent() {
		return new SpaceContent();
	}

	@Override
	public boolean isSpecialSubject() {
		return false;
	}
	
	public List<SyncFile> getSyncFilesByOwner(int type,String owner) {
		// An empty or null owner returns a new empty list without touching the message content.
		List<SyncFile> ret = new ArrayList<SyncFile>();
		if(TextUtils.isEmpty(owner)) return ret;
		SpaceContent spaceContent = getMessage_content();
		List<MContent> mContentList = spaceContent.mMContents.getMContentsByType(MContent.TYPE_FILE);
		if(!mContentList.isEmpty()) {
			for(MContent mContent : mContentList) {
				SyncFile syncFile = (SyncFile) mContent.getBase();
				// This keeps file items whose type text converts to the requested number and whose
				// user_id equals owner. Items whose base is null are skipped.
				if(syncFile!=null&&ConvertUtil.stringToInt(syncFile.type)==type&&owner.equals(syncFile.user_id)) {
					ret.add(syncFile);
				}
			}
		}
		return ret;
	}
	
	
	public List<SyncFile> getChallengerSyncFiles(int type) {
		// challengeId is set only by parserElement or by a decoded pk blob, so an unset value
		// gives an empty list.
		return getSyncFilesByOwner(type, pkInfo.challengeId);
	}
	
	public List<SyncFile> getPublisherSyncFiles(int type) {
		return getSyncFilesByOwner(type, this.getPublisher().publisher_id);
	}
	
	public String getPairNumber() {
		MContent pairMContent = getMessage_content().getMContentByType(MContent.TYPE_BOLL_NUMBER);
		// Returns the item text of the TYPE_BOLL_NUMBER content, or null when there is none.
		return pairMContent != null ? pairMContent.getItem() : null;
	}
	
	public String getLiveRoomId() {
		// Unlike the other lookups here, this checks for null message content first and returns
		// null in that case.
		if (getMessage_content() != null) {
			MContent liveRoomIdMContent = getMessage_content().getMContentByType(MContent.TYPE_LIVE_ROOM_SHARE);
			return liveRoomIdMContent != null ? liveRoomIdMContent.getItem() : null;
		}
		return null;
	}
	
	public boolean isTypeShare() {
		SpaceContent spaceContent = getMessage_content();
		List<?> mContentList = spaceContent.getContentList();
		if(mContentList != null) {
			for(Object mContent: mContentList) {
				// Entries that are not MContent are skipped. The type text is converted to a
				// number and compared with 14 and 19.
				if(mContent instanceof MContent &&
						(ConvertUtil.stringToInt(((MContent) mContent).getType()) == 14 ||
						ConvertUtil.stringToInt(((MContent) mContent).getType()) == 19)){
					return true;
				}
			}
		}
		return false;
	}
	
	public String getTitle() {
		MContent titleMContent = getMessage_content().getMContentByType(MContent.TYPE_MESSAGE_TITLE);
		return titleMContent != null ? titleMContent.getMessage() : null;
	}
	
	public boolean isLiveCreate() {
		// This and isLiveShare below share message type 6401 and differ only in space type, 12
		// here and 0 there.
		if (this.getMessage_type() == 6401	
				&& this.getSpace_type() == 12) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isLiveShare() {
		if (this.getMessage_type() == 6401	
				&& this.getSpace_type() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isWebMessage(){
		SpaceContent spaceContent = getMessage_content();
		// A message counts as a web message when web_link is non-empty, whatever its message type.
		if(!TextUtils.isEmpty(spaceContent.web_link)){
			return true;
		}
		return false;
	}

	public boolean isShareMessage(){
		SpaceContent spaceContent = getMessage_content();
		if(spaceContent.getExtra_mcontent_type() == MContent.TYPE_SHARE){
			return true;
		}
		return false;
	}

	public boolean isMicroVideo(){
		SpaceContent spaceContent = getMessage_content();
		if(spaceContent.getExtra_mcontent_type() == MContent.TYPE_MICRO_VIDEO){
			return true;
		}
		return false;
	}
	public boolean isPureTextMessage(){
		SpaceContent spaceContent = getMessage_content();
		if(spaceContent.getExtra_mcontent_type() == MContent.TYPE_TEXT_SHOW){
			return true;
		}
		return false;
	}
	public boolean isAcceptChallenge(){
		// This is true for a PK message whose owner is not the user currently logged in.
		if(isPkMessage() && !LoochaCookie.getLoochaUserId().equals((this.getOwner_id()))){
			return true;
		}
		return false;
	}

	public boolean isBonus(){
		SpaceContent spaceContent = getMessage_content();
		if(spaceContent.getExtra_mcontent_type() == MContent.TYPE_BONUS){
			return true;
		}
		return false;
	}

	public SpaceMessage translateSpaceMessage(){
		// Builds a minimal SpaceMessage. Publisher, times, content list and type codes are copied,
		// while ExtraInfo, ShareInfo, PkInfo, classification and reward are not.
		Content content = new Content();
		content.publisher = this.getPublisher().publisher_id;
		content.avatar = this.getPublisher().publisher_avatar;
		content.name = this.getPublisher().publisher_name;
		content.delete = String.valueOf(false);
		// create_time and time both take the cache's create time, and delete is always the text
		// "false".
		content.create_time = String.valueOf(this.getCreate_time());
		content.time = String.valueOf(this.getCreate_time());
		content.update = String.valueOf(this.getUpdate_time());
		content.content = this.getMessage_content().getContents();
		SpaceMessage spaceMessage = new SpaceMessage();
		spaceMessage.setId(this.getMessage_id());
		spaceMessage.owner = this.getOwner_id();
		spaceMessage.space_type = String.valueOf(this.getSpace_type());
		spaceMessage.message_type = String.valueOf(this.getMessage_type());
		spaceMessage.content = content;
		return spaceMessage;
	}
}
