/*
 * Holds one feed entry for a waterfall list and converts it between server objects, a database row
 * and Android ContentValues. An entry is filled by one of three parserElement overloads (home-page
 * item, space message, cached space record) or by fromCursor, and fillContentValues runs the
 * home-page parser before writing every column. Content lists go through parserMcontent or
 * parserPkMcontent, which pick the title, cover image and extra media type. Fields with no column
 * of their own live in BufData, which is stored as one JSON blob. The two lazy caches, cacheUser
 * and subTitle, are cleared whenever the publisher or title changes.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.http.download.resource.GoodsTextConverter;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.Content;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SpaceMessageBase;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.TestContent;
import com.teltano.loochadroid.model.server.campus.NewHomePage;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.util.SpannableUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.loochadroid.utils.CursorUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown properties are skipped when this entry is read from JSON, so extra server fields do not
 * make parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CacheWaterfall implements CacheElement<NewHomePage>,ServerEntity<String> {
	/**
	 * Extra per-entry data that has no column of its own; fillContentValues writes the whole
	 * object as UTF-8 JSON into _buf_data and fromCursor reads it back.
	 */
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class BufData implements Serializable{

		private static final long serialVersionUID = 1L;
		public String webLink;
		public String adType;
		public String redirect;
		public String videoUrl;
		public String pkStatus;
		/**
		 * Zero means no media type has been chosen yet; setExtraType writes only while the value
		 * is still 0, and forceSetExtraType always overwrites.
		 */
		public Integer extraType = 0;
		public boolean isGif = false;
        public String activityId;
		/**
		 * The constants evaluate to MUSIC 1, VOICE 2, VIDEO 3, MICRO_VIDEO 5 and BONUS 6, because
		 * MICRO_VIDEO adds 2 to VIDEO; none of them is 4.
		 */
		public static final int EXTRA_TYPE_MUSIC = 1;
		public static final int EXTRA_TYPE_VOICE = EXTRA_TYPE_MUSIC + 1;
		public static final int EXTRA_TYPE_VIDEO = EXTRA_TYPE_VOICE + 1;
		public static final int EXTRA_TYPE_MICRO_VIDEO = EXTRA_TYPE_VIDEO + 2;
		public static final int EXTRA_TYPE_BONUS = EXTRA_TYPE_MICRO_VIDEO +1;

		
		/**
		 * Set from the home-page count or a ball-number content item; isBallPaired needs it
		 * non-empty together with a true isPair.
		 */
		public String pairNumber;

		/**
		 * Kept as a string; the home-page parser stores "true" or "false", and isBallPaired reads
		 * it through ConvertUtil.stringToBoolean.
		 */
		public String isPair;

        // Derives the extra type from the attachment bit flags
        public void setExtraTypeByAttach(long attach){
            // The bits are tested in priority order and only the first match is assigned,
            // overwriting any earlier type; for example, attach 0x8008 has both the micro-video
            // and the video bit and gives EXTRA_TYPE_MICRO_VIDEO (5). If no bit matches, extraType
            // is left unchanged.
            if ((attach & 0x10000L) != 0) {
                extraType = CacheWaterfall.BufData.EXTRA_TYPE_BONUS;
            }else if ((attach & 0x8000L) != 0) {
                extraType = CacheWaterfall.BufData.EXTRA_TYPE_MICRO_VIDEO;
            }else if ((attach & 8L) != 0) {
                extraType = CacheWaterfall.BufData.EXTRA_TYPE_VIDEO;
            }else if ((attach & 0x100L) != 0) {
                extraType = CacheWaterfall.BufData.EXTRA_TYPE_VOICE;
            }else if ((attach & 0x10L) != 0) {
                extraType = CacheWaterfall.BufData.EXTRA_TYPE_MUSIC;
            }
            // The GIF bit is tested on its own, whatever the media bits say, and it can only turn
            // isGif on, never off.
            if((attach&4L)!=0){
                isGif = true;
            }
        }
	}
	private static final long serialVersionUID = -3923709530626433655L;
	/**
	 * These message-type values count only together with CODE_TYPE_TOPIC, as tested in
	 * isFromSchoolmate, isSchoolTopic and isTopicMessage.
	 */
	public static final int TYPE_FROM_SCHOOLMATE = 15;//校友签名
    public static final int TYPE_FROM_SCHOOLMATE_TOPIC = 17;//校友话题
    public static final int TYPE_FROM_SCHOOLMATE_ANNONY = 18;//校友短广播
	
	public boolean isHome = false;
	/**
	 * Values for codeType, which the parserElement overloads choose from the source's space type;
	 * most predicates below test codeType together with messageType.
	 */
	public static final int CODE_TYPE_NEWS = 0;
	public static final int CODE_TYPE_SPACEMESSAGE = 1;
	public static final int CODE_TYPE_FUNNY_TEST = 2;
	public static final int CODE_TYPE_GROUP = 3;
	public static final int CODE_TYPE_FALL_LOVE = 4;
	public static final int CODE_TYPE_ADVERT = 5;
    public static final int CODE_TYPE_LIVE = 6;
    public static final int CODE_TYPE_TOPIC = 7;
	/**
	 * Sentinel strings for updateRealtimeInfo: passing one adds or subtracts one from a counter
	 * instead of setting an absolute value.
	 */
	public static final String INC_COUNT = "INC_COUNT";
	public static final String DESC_COUNT = "DESC_COUNT";
	/**
	 * Upper bound used by getSubTitle when it shortens the plain-text title.
	 */
	public static final int MAX_WATERFALL_TITLE_LENGTH = 50;
	/**
	 * Equals 1024 * 1024 = 1,048,576 bytes.
	 */
	public static final long MICRO_VIDEO_FILE_LIMIT = 1024*1024;

	public static final int PAGE_TYPE_RELEVANT = -1;
	public static final int PAGE_TYPE_NEW = 0;
	public static final int PAGE_TYPE_CHOICENESS = 1;
	@Deprecated
	public static final int PAGE_TYPE_FILE = 2;
	public static final int PAGE_TYPE_IMAGE = 3;
	public static final int PAGE_TYPE_MUSIC = 4;
	public static final int PAGE_TYPE_VIDEO = 5;
	public static final int PAGE_TYPE_VOICE = 6;
	public static final int PAGE_TYPE_PK = 7;
	public static final int PAGE_TYPE_YOUNG = 9;
	/**
	 * PAGE_TYPE_MAIN and PAGE_TYPE_ACTIVITY both equal 10, so code that compares page-type values
	 * cannot tell them apart.
	 */
	@Deprecated
	public static final int PAGE_TYPE_MAIN = 10;
	public static final int PAGE_TYPE_ACTIVITY = 10;
    public static final int PAGE_TYPE_BOLL = 8;

    public static final int PAGE_TYPE_INFO_JOK = 11;//段子
    public static final int PAGE_TYPE_INFO_LOVE = 12;//情感
    public static final int PAGE_TYPE_INFO_PET = 13;//宠物
    public static final int PAGE_TYPE_INFO_LEISURE = 14;//娱乐
    public static final int PAGE_TYPE_INFO_RELAX = 15;//休闲
    public static final int PAGE_TYPE_INFO_SPORT = 16;//体育
    public static final int PAGE_TYPE_INFO_SCIENCE = 17;//科学
    public static final int PAGE_TYPE_INFO_FOOD = 18;//美食
    public static final int PAGE_TYPE_INFO_NEW = 19;//新鲜事

	public static final int NEW_FLAG_NEW = 1;
	
	/**
	 * A server home-page setting of 2 makes the choiceness page (1) the home type; any other
	 * setting gives the new page (0). getSubjectType returns the opposite, so the two results
	 * always differ.
	 */
	public static int getHomeType(){
		int homePageType = ServerSetting.getHomePageType();
		if (homePageType == 2){
			return CacheWaterfall.PAGE_TYPE_CHOICENESS;
		}
		return CacheWaterfall.PAGE_TYPE_NEW;
	}
	
	public static int getSubjectType(){
		int homePageType = ServerSetting.getHomePageType();
		if (homePageType == 2){
			return CacheWaterfall.PAGE_TYPE_NEW;
		}
		return CacheWaterfall.PAGE_TYPE_CHOICENESS;
	}
    /**
     * SparseArray maps int keys without boxing the keys; put on a key that already exists replaces
     * its value.
     */
    public static final SparseArray<Integer> OLD_TYPE_TO_NEW = new SparseArray<Integer>();

    // Maps old message types to the new news types; later entries override earlier ones
    static {
        OLD_TYPE_TO_NEW.put(690, PAGE_TYPE_INFO_JOK);

        OLD_TYPE_TO_NEW.put(610, PAGE_TYPE_INFO_NEW);

        OLD_TYPE_TO_NEW.put(442, PAGE_TYPE_INFO_LOVE);
        OLD_TYPE_TO_NEW.put(650, PAGE_TYPE_INFO_LOVE);
        OLD_TYPE_TO_NEW.put(630, PAGE_TYPE_INFO_LOVE);

        OLD_TYPE_TO_NEW.put(660, PAGE_TYPE_INFO_PET);
        OLD_TYPE_TO_NEW.put(600, PAGE_TYPE_INFO_PET);
        OLD_TYPE_TO_NEW.put(620, PAGE_TYPE_INFO_PET);
        OLD_TYPE_TO_NEW.put(470, PAGE_TYPE_INFO_PET);
        OLD_TYPE_TO_NEW.put(640, PAGE_TYPE_INFO_PET);

        OLD_TYPE_TO_NEW.put(700, PAGE_TYPE_INFO_LEISURE);

        OLD_TYPE_TO_NEW.put(680, PAGE_TYPE_INFO_RELAX);

        OLD_TYPE_TO_NEW.put(483, PAGE_TYPE_INFO_SPORT);

        OLD_TYPE_TO_NEW.put(435, PAGE_TYPE_INFO_SCIENCE);
        OLD_TYPE_TO_NEW.put(453, PAGE_TYPE_INFO_SCIENCE);
        OLD_TYPE_TO_NEW.put(710, PAGE_TYPE_INFO_SCIENCE);

        OLD_TYPE_TO_NEW.put(720, PAGE_TYPE_INFO_FOOD);

        // These puts run after the category entries above, so 442 and 630 end up as 56 instead of
        // PAGE_TYPE_INFO_LOVE (12), while 650 keeps 12.
        OLD_TYPE_TO_NEW.put(442, 56);
        OLD_TYPE_TO_NEW.put(630, 56);
        OLD_TYPE_TO_NEW.put(470, 57);
        OLD_TYPE_TO_NEW.put(435, 58);
        OLD_TYPE_TO_NEW.put(453, 59);
        OLD_TYPE_TO_NEW.put(455, 59);
    }

    /**
     * Looks the type up in the static table and returns the input unchanged when it has no entry;
     * for example, 442 gives 56 and 999 gives 999.
     */
    public static int getNewsType(int oldType) {
        Integer newType = OLD_TYPE_TO_NEW.get(oldType);
        if (newType != null) {
            return newType;
        }
        return oldType;
    }

	public String ownerId;
	@Deprecated
	public int spaceType;

	@Override
	public String getDisabled() {
		return String.valueOf(false);
	}

	/**
	 * Only contents of type 24 are gathered as goods items. The type is parsed leniently, and the
	 * set removes duplicates according to GoodsItem equality.
	 */
	public static String getTextWithCustomRules(String text, List<MContent> list) {
        // The list must be non-null because the loop dereferences it; text may be null, which
        // happens when the list has no message content. Every matching item's base is cast to
        // GoodsItem, so such items must carry a GoodsItem.
        Set<GoodsItem>  goodsItems = new HashSet<>();
        for (MContent mcontent : list) {
            if(ConvertUtil.stringToInt(mcontent.getType())==MContent.TYPE_SPECIAL_PROP){
                goodsItems.add((GoodsItem)mcontent.getBase());
            }
        }
        return GoodsTextConverter.convert(text, goodsItems);

	}

	/**
	 * Built lazily by getPublisher from publisher; every step that changes publisher sets it back
	 * to null so the next call rebuilds it.
	 */
	private CacheUser cacheUser;
	/**
	 * Row id from the _id column; getId turns null into a null string.
	 */
	private Integer id;
	private int type;
	/**
	 * Server message id; equals and updateRealtimeInfo match entries by this value.
	 */
	private Long infoId;
	private String image;
	private Integer imageW;
	private Integer imageH;
	private String title;
	private String subTitle;
	private Integer comment;
	private Integer praised;
	private long time;
	/**
	 * Category chosen by the parserElement overloads or read from _code_type; together with
	 * messageType it drives every isXxx predicate.
	 */
	public int codeType;
	private Integer messageType;
	private Integer newFlag;
	/**
	 * Starts as an empty non-null object, so fillContentValues and fromCursor can always delegate
	 * to it.
	 */
	private CachePublisher publisher = new CachePublisher();
	/**
	 * Formatted copy of time, refreshed by every setTime call.
	 */
	private String dispalyTime;
	private BufData bufData = new BufData();
    private List<Integer> menuOption;

	/**
	 * Walks the contents once: the last message item becomes the body text, the first photo (while
	 * no image is set) becomes the cover, and the media type comes from the first video, audio or
	 * voice file unless a micro-video item forces it. In this switch `continue` and `break` both
	 * move on to the next item. The result is true whenever the list is non-empty and false for a
	 * null or empty list.
	 */
	private boolean parserMcontent(List<MContent> list) {
		if (list != null && !list.isEmpty()) {
			String SAVE_TEXT = null;
            String OTHER_TEXT = null;
			for (MContent content : list) {
				// The content type arrives as a string and is parsed through
				// ConvertUtil.stringToInt before the switch.
				int content_type = ConvertUtil.stringToInt(content.getType());
				switch (content_type) {
				case MContent.TYPE_MESSAGE:
					SAVE_TEXT = content.getMessage();
					continue;
				case MContent.TYPE_FILE:
					SyncFile file = ((SyncFile) content.getBase());
					if (file == null) {
						break;
					}
					int type = ConvertUtil.stringToInt(file.type);
					switch (type) {
					case SyncFile.TYPE_FILE_PHOTO:
						// A cover already set, for example by an earlier test item, is kept; only
						// the first photo seen while the image is empty is used.
						if (TextUtils.isEmpty(image)) {
							setImage(file.sub_uri);
							// whether the metadata carries an explicit gif flag
							boolean gifFlag = false;
							if(!TextUtils.isEmpty(file.meta_data)){
								try {
									FileMetaData metaData = JsonUtil.getObject(file.meta_data, FileMetaData.class);
									if (metaData != null) {
										setImageW(metaData.thumbnailWidth);
										setImageH(metaData.thumbnailHeight);
										// gifFlag becomes true only when the raw metadata text
										// contains the key "gifFlag"; then the parsed value alone
										// decides and the extension check below is skipped. For
										// example, metadata with gifFlag false leaves isGif false
										// even for a ".gif" file. If parsing throws, gifFlag stays
										// false and the extension is checked.
										gifFlag = file.meta_data.contains("gifFlag");
										if(gifFlag){
                                            if(metaData.gifFlag){
                                                bufData.isGif = true;
                                            }
										}
									}
								} catch (Exception e) {
									// unreadable metadata: fall back to the file extension
								}
							}
							// A missing local_uri skips the extension check.
							if(!gifFlag&&file.local_uri!=null&&file.local_uri.toLowerCase().endsWith(".gif")){
								bufData.isGif = true;
							}
						}
						break;

					case SyncFile.TYPE_FILE_VIDEO:
						// setExtraType keeps whichever of video, audio or voice was seen first;
						// the video file also supplies the cover if none is set yet.
						setExtraType(BufData.EXTRA_TYPE_VIDEO);
						parserSyncFile(SyncFile.TYPE_FILE_VIDEO,
								file);
						break;
					case SyncFile.TYPE_FILE_AUDIO:
						setExtraType(BufData.EXTRA_TYPE_MUSIC);
						break;
					case SyncFile.TYPE_FILE_VOICE:
						setExtraType(BufData.EXTRA_TYPE_VOICE);
						break;
					default:
						break;
					}
					continue;

				case MContent.TYPE_MESSAGE_TITLE:
					OTHER_TEXT = content.getMessage();
					continue;
				case MContent.TYPE_TEST:
					// A test item's cover, size and title overwrite any values set by earlier
					// items, and its title lands in OTHER_TEXT.
					TestContent test = (TestContent) content.getBase();
					setImage(test.cover);
					int width = test.width;
					int height = test.height;
					setImageW(width);
					setImageH(height);
					OTHER_TEXT = test.title;
					continue;
				case MContent.TYPE_BOLL_NUMBER:
					bufData.pairNumber = content.getItem();
					continue;
				case MContent.TYPE_WEB_LINK:
					bufData.webLink = content.getMessage();
					continue;
                case MContent.TYPE_ACTIVITY_ID:
                    bufData.activityId = content.getMessage();
                    continue;
                    
				// The micro-video type overwrites any media type already chosen; the case then
				// falls into default and ends the switch.
				case MContent.TYPE_MICRO_VIDEO: {
					forceSetExtraType(BufData.EXTRA_TYPE_MICRO_VIDEO);
				}
				default:
					break;
				}
			}
			
			// Goods items in the list are merged into the last message text before the title is
			// chosen.
			String CUSTOM_TEXT = CacheWaterfall.getTextWithCustomRules(SAVE_TEXT, list);
			// Without a web link the title prefers the title or test text and falls back to the
			// converted body; with a link the order is reversed. For example, with no link, title
			// "A" and body "B" give "A", but with a link they give "B".
			if(TextUtils.isEmpty(bufData.webLink)){
                if (TextUtils.isEmpty(OTHER_TEXT)) {
                    OTHER_TEXT = CUSTOM_TEXT;
                }
                setTitle(OTHER_TEXT);
            }else{
                if (TextUtils.isEmpty(CUSTOM_TEXT)) {
                    CUSTOM_TEXT = OTHER_TEXT;
                }
                setTitle(CUSTOM_TEXT);
            }

			return true;
		}
		return false;
	}

	/**
	 * Sets the cover from sub_uri and the size from the thumbnail metadata, but only while no
	 * image is set. If the metadata cannot be parsed, the method returns with the image set and
	 * the width and height unchanged.
	 */
	private void parserSyncFile(int type, SyncFile file) {
		if (TextUtils.isEmpty(image)) {
			setImage(file.sub_uri);
			if(!TextUtils.isEmpty(file.meta_data)){
				try {
					FileMetaData metaData = JsonUtil.getObject(file.meta_data, FileMetaData.class);
					if (metaData != null) {
						setImageW(metaData.thumbnailWidth);
						setImageH(metaData.thumbnailHeight);
					}
				} catch (Exception e) {
					return;
				}
			}
		}

	}

	/**
	 * A first pass finds the champion's user id, taken from the first challenge-champion item; the
	 * second pass keeps only the message text and photo or video cover whose owner matches that
	 * id. With no champion, the body stays null and no photo or video cover is taken. The title
	 * prefers a title item and falls back to the converted body. The method returns false on every
	 * path.
	 */
	private boolean parserPkMcontent(List<MContent> list) {
		if (list != null && !list.isEmpty()) {

			String SAVE_TEXT = null;
            String OTHER_TEXT = null;
			String pk_userId = null;
			for (MContent content : list) {
				int content_type = ConvertUtil.stringToInt(content.getType());
				if (content_type == MContent.TYPE_CHALLENGE_CHAMPION) {
					pk_userId = content.getItem();
					break;
				}
			}
			for (MContent content : list) {
				int content_type = ConvertUtil.stringToInt(content.getType());
				switch (content_type) {
				case MContent.TYPE_MESSAGE:
					if (!TextUtils.isEmpty(pk_userId)) {
						String self_id = content.getItem();
						if (pk_userId.equals(self_id)) {
							SAVE_TEXT = content.getMessage();
						}
					}
					continue;
				case MContent.TYPE_FILE:
					SyncFile file = ((SyncFile) content.getBase());
					if (file == null) {
						break;
					}
					int type = ConvertUtil.stringToInt(file.type);
					switch (type) {
					case SyncFile.TYPE_FILE_PHOTO:
						if (!(TextUtils.isEmpty(pk_userId))) {
							if (pk_userId.equals(file.user_id)) {
								parserSyncFile(SyncFile.TYPE_FILE_PHOTO, file);
							}
						}
						break;

					case SyncFile.TYPE_FILE_VIDEO:
						setExtraType(BufData.EXTRA_TYPE_VIDEO);
						if (!(TextUtils.isEmpty(pk_userId))) {
							if (pk_userId.equals(file.user_id)) {
								parserSyncFile(SyncFile.TYPE_FILE_VIDEO,
										file);
							}
						}
						break;
					case SyncFile.TYPE_FILE_AUDIO:
						setExtraType(BufData.EXTRA_TYPE_MUSIC);
						break;
					case SyncFile.TYPE_FILE_VOICE:
						setExtraType(BufData.EXTRA_TYPE_VOICE);
						break;
					default:
						break;
					}
					continue;
				case MContent.TYPE_MESSAGE_TITLE:
					OTHER_TEXT = content.getMessage();
					continue;
				default:
					break;		
					
				}
			}
			
			String CUSTOM_TEXT = CacheWaterfall.getTextWithCustomRules(SAVE_TEXT, list);
            if (TextUtils.isEmpty(OTHER_TEXT)) {
                OTHER_TEXT = CUSTOM_TEXT;
            }
			setTitle(OTHER_TEXT);
		}
		return false;

	}

	/**
	 * First writer wins: a non-zero type from an earlier item or from the attach flags is never
	 * replaced here.
	 */
	private void setExtraType(int type) {
		if (bufData.extraType == 0) {
			bufData.extraType = type;
		}

	}

	private void setType(int type) {
		this.type = type;
	}

    /**
     * True only for a non-null, non-empty option list.
     */
    public boolean checkMenuOption() {
        if (menuOption == null || menuOption.isEmpty()) {
            return false;
        }
        return true;
    }

	@Override
	public boolean equals(Object o) {
		// Two entries are equal only when this one has a non-null infoId equal to the other's; the
		// argument is cast to CacheWaterfall without a type check.
		CacheWaterfall cacheWaterfall = ((CacheWaterfall) o);
		if(infoId != null && infoId.equals(cacheWaterfall.infoId)){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public ContentValues fillContentValues(ContentValues value, NewHomePage data) {
		if(value == null){
			value = new ContentValues();			
		}
		parserElement(data);
		MessageContent.putContentValuesNotNull(value, "_id", id);
		MessageContent.putContentValuesNotNull(value, "_type", type);
		MessageContent.putContentValuesNotNull(value, "_info_id", infoId);
		MessageContent.putContentValuesNotNull(value, "_image", image);
		MessageContent.putContentValuesNotNull(value, "_image_w", imageW);
		MessageContent.putContentValuesNotNull(value, "_image_h", imageH);
		MessageContent.putContentValuesNotNull(value, "_title", title);
		MessageContent.putContentValuesNotNull(value, "_comment", comment);
		MessageContent.putContentValuesNotNull(value, "_praised", praised);
		MessageContent.putContentValuesNotNull(value, "_time", time);
		MessageContent.putContentValuesNotNull(value, "_owner_id", ownerId);
		publisher.fillContentValues(value, null);
		MessageContent.putContentValuesNotNull(value, "_code_type", codeType);
		MessageContent.putContentValuesNotNull(value, "_message_type", messageType);
		MessageContent.putContentValuesNotNull(value, "_new_flag", newFlag);
		
		if(bufData!=null){
			MessageContent.putContentValuesNotNull(value, "_buf_data", JsonUtil.getJsonByte(bufData, "UTF-8"));
		}
		return value;
	}

	private CacheWaterfall() {

	}

	public void forceSetExtraType(int extraType) {
		bufData.extraType = extraType;
	}

	/**
	 * Public entry point that fixes the type; setType is private, so type can change later only
	 * through fromCursor.
	 */
	public CacheWaterfall(int type) {
		setType(type);
	}

	public CacheWaterfall(Cursor cursor) {
		fromCursor(cursor);
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			int index = cursor.getColumnIndex("_id");
			if (index != -1) {
				setId(cursor.getInt(index));
			}

			index = cursor.getColumnIndex("_type");
			if (index != -1) {
				setType(cursor.getInt(index));
			}

			index = cursor.getColumnIndex("_info_id");
			if (index != -1) {
				setInfoId(cursor.getLong(index));
			}

			index = cursor.getColumnIndex("_image");
			if (index != -1) {
				setImage(cursor.getString(index));
			}

			index = cursor.getColumnIndex("_image_w");
			if (index != -1) {
				setImageW(cursor.getInt(index));
			}

			index = cursor.getColumnIndex("_image_h");
			if (index != -1) {
				setImageH(cursor.getInt(index));
			}

			index = cursor.getColumnIndex("_title");
			if (index != -1) {
				setTitle(cursor.getString(index));
			}

			index = cursor.getColumnIndex("_comment");
			if (index != -1) {
				setComment(cursor.getInt(index));
			}
			index = cursor.getColumnIndex("_praised");
			if (index != -1) {
				setPraised(cursor.getInt(index));
			}
			
			index = cursor.getColumnIndex("_owner_id");
            if (index != -1) {
            	ownerId = cursor.getString(index);
            }
			
			index = cursor.getColumnIndex("_time");
			if (index != -1) {
				setTime(cursor.getLong(index));
			}
			
			index = cursor.getColumnIndex("_code_type");
			if (index != -1) {
				setCodeType(cursor.getInt(index));
			}
			
			index = cursor.getColumnIndex("_message_type");
			if (index != -1) {
				setMessageType(cursor.getInt(index));
			}
			
			index = cursor.getColumnIndex("_new_flag");
			if (index != -1) {
				setNewFlag(cursor.getInt(index));
			}	
			
			byte[] buf = CursorUtil.getBlob(cursor, "_buf_data",null);
			if(buf!=null){
				try {
					bufData = JsonUtil.getByteObject(buf, BufData.class,"UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}						
			}				
			publisher.fromCursor(cursor);
			// The publisher was just reloaded from the row, so the cached user is dropped and
			// rebuilt on the next getPublisher call.
			cacheUser = null;
		}
	}
    /**
     * Maps the space type to a code type, then copies id, owner, message type, counters,
     * message-info entries and publisher before parsing the content list. Message type 4000 goes
     * through the champion-only parser, which returns false; other types return what
     * parserMcontent returns.
     */
    public boolean parserElement(SpaceMessage data){
        if(data != null){
            boolean hasGif = false;
            int space_type = ConvertUtil.stringToInt(data.space_type);
            if (space_type == SpaceMessageBase.SPACE_TYPE_FUNNY_TEST){
            	setCodeType(CacheWaterfall.CODE_TYPE_FUNNY_TEST);
            }else if(space_type == SpaceMessageBase.SPACE_TYPE_NORMAL_GROUP){
            	setCodeType(CacheWaterfall.CODE_TYPE_GROUP);
            }else {
                setCodeType(CacheWaterfall.CODE_TYPE_SPACEMESSAGE);
            }
            if(data.getId()!=null){
            	setInfoId(ConvertUtil.stringToLong(data.getId()));
            }
            if(data.owner != null){
            	ownerId = data.owner;
            }
            
            if(data.message_type!=null){
            	setMessageType(ConvertUtil.stringToInt(data.message_type));
            }
            
            if(data.realtimeInfo != null){
            	setPraised(ConvertUtil.stringToInt(data.realtimeInfo.commendation_count));
            	setComment(ConvertUtil.stringToInt(data.realtimeInfo.comment_count));
            }
            // Message-info keys 1, 19 and 22 feed pkStatus, isPair and the praise count; a
            // non-empty key 22 replaces the praise count just taken from realtimeInfo because it
            // is applied later.
            if(data.messageInfo!=null){
            	Map<Integer, String> message_info_map = data.messageInfo;
            	bufData.pkStatus = message_info_map.get(1);      
            	bufData.isPair = message_info_map.get(19);
            	String give_count = message_info_map.get(22);
            	if(!TextUtils.isEmpty(give_count)){
                	setPraised(ConvertUtil.stringToInt(give_count));
            	}            	
            }
            
            if (data.content!=null) {
				Content content = data.content;
                UserEntity entity = new UserEntity(content.publisher, content.name, content.avatar);
                publisher.parserElement(entity);
                cacheUser = null;
                if (content.time!=null) {
                	setTime(ConvertUtil.stringToLong(content.time));
    			}
                
                setNewFlag(content.flag);
                // messageType is only set when message_type was present; a missing type is read
                // as the default value here.
                if(4000 == getMessageType()){
                	hasGif =  this.parserPkMcontent(content.content);
                }else{
                	hasGif =  this.parserMcontent(content.content);
                }                
			}        
            return hasGif;
        }
        return false;                            
    }
	/**
	 * Same mapping as the SpaceMessage overload, but with no champion branch: every message type
	 * goes through parserMcontent, and the publisher field is replaced by the record's publisher
	 * object.
	 */
	public boolean parserElement(CacheSpaceBase data) {
		if (data != null) {
			boolean hasGif = false;
			int space_type = data.getSpace_type();
            if (space_type == SpaceMessageBase.SPACE_TYPE_FUNNY_TEST){
            	setCodeType(CacheWaterfall.CODE_TYPE_FUNNY_TEST);
            }else if(space_type == SpaceMessageBase.SPACE_TYPE_NORMAL_GROUP){
            	setCodeType(CacheWaterfall.CODE_TYPE_GROUP);
            }else {
				setCodeType(CacheWaterfall.CODE_TYPE_SPACEMESSAGE);
			}
			if(data.getMessage_id()!=null){
				setInfoId(ConvertUtil.stringToLong(data.getMessage_id()));
			}
			if(data.getOwner_id() != null){
				ownerId = data.getOwner_id();
			}
			
			setMessageType(data.getMessage_type());
			
			publisher = data.getPublisher();
			cacheUser = null;
			setTime(data.getCreate_time());
			MessageContent content = data.getMessage_content();
			if (content != null) {
				hasGif =  this.parserMcontent(data.getMessage_content().getContents());
			}
			
			return hasGif;
		}
		return false;
	}

	@Override
	public boolean parserElement(NewHomePage data) {
		if (data != null) {
			int type = data.getSpaceType();
			this.spaceType = data.getSpaceType();
			if(type ==SpaceMessageBase.SPACE_TYPE_NEWS ){
				setCodeType(CacheWaterfall.CODE_TYPE_NEWS);
            }else if (type == SpaceMessageBase.SPACE_TYPE_FUNNY_TEST){
				setCodeType(CacheWaterfall.CODE_TYPE_FUNNY_TEST);
			}else if(type == SpaceMessageBase.SPACE_TYPE_NORMAL_GROUP){
				setCodeType(CacheWaterfall.CODE_TYPE_GROUP);
			}else if(type == SpaceMessageBase.SPACE_TYPE_FALL_LOVE){
				setCodeType(CacheWaterfall.CODE_TYPE_FALL_LOVE);
			}else if(type == SpaceMessageBase.SPACE_TYPE_ADVERT){
				setCodeType(CacheWaterfall.CODE_TYPE_ADVERT);
            }else if(type == SpaceMessageBase.SPACE_TYPE_LIVE){
                setCodeType(CacheWaterfall.CODE_TYPE_LIVE);
            }else if(type == 0){
                setCodeType(CacheWaterfall.CODE_TYPE_TOPIC);
			}else {
				setCodeType(CacheWaterfall.CODE_TYPE_SPACEMESSAGE);
			}
			if(data.id!=null){
				setInfoId(ConvertUtil.stringToLong(data.id));
			}
			setMessageType(data.getMessageType());
			if(data.ownerId != null){
				this.ownerId = data.ownerId;
			}
			
			if(data.value != null){
			    // Stored as activityId; getLiveStatusText later parses it as an integer status
			    // code.
			    this.bufData.activityId = data.value;
			}
			
			setPraised(ConvertUtil.stringToInt(data.pc));
			setComment(ConvertUtil.stringToInt(data.cc));
			
			setTime(data.time);
			setImage(data.src);
			setImageW(ConvertUtil.stringToInt(data.width));
			setImageH(ConvertUtil.stringToInt(data.height));
			bufData.setExtraTypeByAttach(data.type);
			publisher.parserElement(data.entity);
			cacheUser = null;
			if(data.newflag != null){
				setNewFlag(ConvertUtil.stringToInt(data.newflag));
			}
			
			// Adverts take their title from data.title and also keep adType and redirect; every
			// other entry uses data.m as its title.
			if (isAdvert()) {
				bufData.adType = data.adType;
				bufData.redirect = data.redirect;
				setTitle(data.title);
				
			}else{
				setTitle(data.m);
			}
			
			if (isPkMessage()) {
				bufData.pkStatus = data.pc;
			}
			// isPair is "true" only when the count parses to more than zero; for example, "3"
			// gives "true" and "0" gives "false".
			if(isBallMessage()){
				bufData.pairNumber = data.count;
				bufData.isPair = String.valueOf(ConvertUtil.stringToInt(data.count)>0? true :false);
			}
			
			if(data.link != null){
				bufData.webLink = data.link;
			}
			// The null check keeps the Integer comparison from unboxing null. For micro videos the
			// video URL is the image source with a trailing "_s" removed, for example "abc_s"
			// becomes "abc".
			if(bufData.extraType !=null){
				if(bufData.extraType == BufData.EXTRA_TYPE_MICRO_VIDEO){
					String url_src = data.src;
					if(url_src.endsWith("_s")){
						url_src = url_src.substring(0, url_src.length()-2);
					}
					bufData.videoUrl = url_src;
				}
			}
			
			return true;
		}
		return false;
	}

	/**
	 * The Integer parameter makes List.remove(Object) run, so the option is removed by value, not
	 * by index: [3, 5] with removeOption(5) gives [3].
	 */
	public void removeOption(Integer option) {
		if (menuOption != null && !menuOption.isEmpty()) {
			menuOption.remove(option);
		}
	}

	public void setCodeType(int codeType) {
		this.codeType = codeType;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImageH(int imageH) {
		this.imageH = imageH;
	}

	public void setImageW(int imageW) {
		this.imageW = imageW;
	}

	public void setInfoId(long infoId) {
		this.infoId = infoId;
	}

	public void setMenuOption(List<Integer> menuOption) {
		this.menuOption = menuOption;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setNewFlag(int newFlag) {
		this.newFlag = newFlag;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	/**
	 * Also refreshes the display string through TimeUtil with the application context, so
	 * AppContext must be initialized before any time is set.
	 */
	public void setTime(long time) {
		this.time = time;
		this.dispalyTime = TimeUtil.formatTime(AppContext.getInstance(), time);

	}
	/**
	 * Clearing subTitle makes getSubTitle rebuild it from the new title on its next call.
	 */
	public void setTitle(String title) {
		this.title = title;
		subTitle = null;
	}					

	/**
	 * Applies only when both infoId and codeType match this entry. Each counter string can be
	 * INC_COUNT (+1), DESC_COUNT (-1) or an absolute value to parse; an empty or null string
	 * leaves that counter alone. For example, praise 4 with INC_COUNT becomes 5. No lower bound is
	 * applied, so DESC_COUNT on 0 gives -1. Returns true when the entry matched, even if neither
	 * counter changed.
	 */
	public boolean updateRealtimeInfo(String infoId, int codeType,
			String praised, String comment) {
		if (ConvertUtil.stringToLong(infoId) == getInfoId()
				&& codeType == this.codeType) {
			if (!TextUtils.isEmpty(praised)) {
				if (praised.equals(INC_COUNT)) {
					setPraised(getPraised() + 1);
				}else if(praised.equals(DESC_COUNT)){
				    setPraised(getPraised() - 1);
				}
				else {
					setPraised(ConvertUtil.stringToInt(praised));
				}
			}
			if (!TextUtils.isEmpty(comment)) {
				if (comment.equals(INC_COUNT)) {
					setComment(getComment() + 1);
				}else if(comment.equals(DESC_COUNT)){
				    setComment(getComment() - 1);
				}
				else{
					setComment(ConvertUtil.stringToInt(comment));
				}
			}
			return true;

		}
		return false;

	}

	/* Getter */
	public BufData getBufData() {
		return bufData;
	}

	public int getComment() {
		return ConvertUtil.returnInt(comment);
	}

	public String getDisplayTime(){ return dispalyTime;}

	@Override
	public String getId() {
		// The boxed row id may be null for entries that were never read from the database, and
		// then this returns null.
		return id == null ? null : String.valueOf(id);
	}

	public String getImage() {
		return image;
	}

	public int getImageH() {
		return ConvertUtil.returnInt(imageH);
	}

	public int getImageW() {
		return ConvertUtil.returnInt(imageW);
	}

	public long getInfoId() {
		return ConvertUtil.returnLong(infoId);
	}
	
	public String getLiveStatusText(){
	    // Parses activityId as an integer and maps the codes 1, 2, 4, 8 and 16 to string
	    // resources; any other value, including one that cannot be parsed, returns an empty
	    // string.
	    switch (ConvertUtil.stringToInt(bufData.activityId)) {
        case 2:
            return AppContext.getInstance().getString(R.string.str_campus_live_pre);
        case 1:
            return AppContext.getInstance().getString(R.string.str_live_playOn);
        case 4:
            return AppContext.getInstance().getString(R.string.str_live_finish);
        case 16:
            return AppContext.getInstance().getString(R.string.str_campus_live_order_cancel);
        case 8:
            return AppContext.getInstance().getString(R.string.str_campus_live_replay);
	    }	    
        return "";
	}

	public List<Integer> getMenuOption() {
		return menuOption;
	}

	public int getMessageType() {
		return ConvertUtil.returnInt(messageType);
	}

	public int getNewFlag() {
		return ConvertUtil.returnInt(newFlag);
	}
	public String getPkStatusText(){
		// Maps pkStatus codes 1 to 3 to string resources and returns an empty string for every
		// other value.
		switch(ConvertUtil.stringToInt(bufData.pkStatus)){
		case 1:
			return AppContext.getInstance().getString(R.string.wait_pk);
		case 2:
			return AppContext.getInstance().getString(R.string.pk_now);
		case 3:
			return AppContext.getInstance().getString(R.string.pk_over);
		}
		return "";
	}

	public int getPraised() {
		return ConvertUtil.returnInt(praised);
	}

    public int getNewsType() {
        // Only news entries go through the old-to-new type table; all others return their message
        // type unchanged.
        return codeType == CODE_TYPE_NEWS ? getNewsType(getMessageType()) : getMessageType();
    }

	public CacheUser getPublisher() {
		// Built once from the publisher's id, name and avatar and reused until a parser or
		// fromCursor resets cacheUser.
		if(cacheUser == null){
			cacheUser = new CacheUser(publisher.publisher_id, publisher.publisher_name, publisher.publisher_avatar);
		}
		return cacheUser;
	}

	public String getSubTitle() {
		// Builds the subtitle on first use: plain text from the title, normalized, trimmed and
		// then shortened. The cut keeps MAX_WATERFALL_TITLE_LENGTH - 1 characters, so a
		// 60-character title keeps its first 49. If the plain-text conversion yields null, nothing
		// is cached and the next call tries again.
		if (subTitle == null) {
			subTitle = SpannableUtil.toPlainText(title);
			if(subTitle !=null){
				subTitle = StringUtil.normalize(subTitle).trim();
				if(subTitle.length()>MAX_WATERFALL_TITLE_LENGTH){
					subTitle = subTitle.substring(0, MAX_WATERFALL_TITLE_LENGTH - 1);
				}
			}
		}
		return subTitle;
	}

	public long getTime() {
		return ConvertUtil.returnLong(time);
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	// 是否活动消息
	public boolean isActivity() {

		if (messageType == 1707
				|| messageType == 1712
				|| messageType == 2000){
			return true;
		} else {
			return false;
		}
	}

    // 是否官方账户
	public boolean isAdmin() {
		// Goes through getPublisher, so calling it also builds the cached user.
		CacheUser user = getPublisher();
		return user.isOfficial;
	}

	// 是否广告
	public boolean isAdvert() {
		// Both conditions are needed: advert code type and message type 3102.
		if (codeType == CODE_TYPE_ADVERT && messageType == 3102) {
			return true;
		}
		return false;
	}

	// 是否球
	public boolean isBallMessage() {
		// Ball entries are message type 14 under either the space-message or the topic code type.
		if ((codeType == CODE_TYPE_SPACEMESSAGE || codeType == CODE_TYPE_TOPIC)
				&& 14 == messageType) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isBallPaired() {
		// Paired means isPair parses as true and a pair number is present.
		if (ConvertUtil.stringToBoolean(bufData.isPair) && !TextUtils.isEmpty(bufData.pairNumber)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isBonus() {
		if (bufData.extraType == BufData.EXTRA_TYPE_BONUS) {
			return true;
		}
		return false;
	}

	public boolean isCutted() {
		// True when the height is more than twice the width; for example, 300 x 700 is cut because
		// 700 > 600.
		if (imageH > 2 * imageW) {
			return true;
		}
		return false;
	}

	/**
	 * Same code-type rule as isBallMessage, but for message type 13.
	 */
	public boolean isDoubleMessage() {
		if ((codeType == CODE_TYPE_SPACEMESSAGE || codeType == CODE_TYPE_TOPIC)
				&& 13 == messageType) {
			return true;
		} else {
			return false;
		}
	}


	public boolean isFallInLove() {
		if (codeType == CacheWaterfall.CODE_TYPE_FALL_LOVE
				&& (messageType == 3101)) {
			return true;
		}
		return false;
	}
	public boolean isFromSchoolmate() {
		// True for topic entries with message type 15, 17 or 18.
		if ((codeType == CacheWaterfall.CODE_TYPE_TOPIC
				&& (messageType == CacheWaterfall.TYPE_FROM_SCHOOLMATE)) ||
                (codeType == CacheWaterfall.CODE_TYPE_TOPIC
				&& (messageType == CacheWaterfall.TYPE_FROM_SCHOOLMATE_TOPIC))||(codeType == CacheWaterfall.CODE_TYPE_TOPIC
				&& (messageType == CacheWaterfall.TYPE_FROM_SCHOOLMATE_ANNONY))) {
			return true;
		}
		return false;		
	}

	public boolean isFunnyTest() {
		if (codeType == CacheWaterfall.CODE_TYPE_FUNNY_TEST) {
			return true;
		}
		return false;
	}

	
	public boolean isGif() {
		return bufData.isGif;
	}
	public boolean isGroupMessage() {
		// Requires both the group code type and message type 2004.
		if (codeType == CODE_TYPE_GROUP && 2004 == messageType) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isLive() {
		// Requires both the live code type and message type 6401.
		if (codeType == CODE_TYPE_LIVE && 6401 == messageType) {
			return true;
		}
		return false;
	}
	
	public boolean isMicroVideo(){
        // A micro-video type alone is not enough: the video URL must also be set, which only the
        // home-page parser does.
        if(bufData.extraType==BufData.EXTRA_TYPE_MICRO_VIDEO && !TextUtils.isEmpty(bufData.videoUrl)){
            return true;
        }
        return false;
	}

	public boolean isNews() {
		if (codeType == CacheWaterfall.CODE_TYPE_NEWS) {
			return true;
		}
		return false;
	}

    public boolean isOldMessageType(){
        int type = getMessageType();
        // All ranges are inclusive and && binds tighter than ||, so each pair is one closed range;
        // for example, 1010 gives false and 1024 gives true.
        if(type >= 0 && type <= 1001
                || type >= 1024 && type <=1714
                || type >= 2000 && type <=2079
                || type >= 3000 && type <=3103
                || type >= 4000 && type <=4002
                || type >= 6000 && type <=6402){
            return true;
        }
        return false;
    }
	public boolean isPkMessage() {
		// PK entries are message type 4000 under the space-message or topic code type, the same
		// value that sends SpaceMessage content to the champion parser.
		if ((codeType == CODE_TYPE_SPACEMESSAGE || codeType == CODE_TYPE_TOPIC)
				&& 4000 == messageType) {
			return true;
		} else {
			return false;
		}
	}

    public boolean isSchoolTopic(){
        if(codeType == CacheWaterfall.CODE_TYPE_TOPIC
                && (messageType == CacheWaterfall.TYPE_FROM_SCHOOLMATE_TOPIC)){
            return true;
        }
        return false;
    }

    public boolean isTemplateActivity(){
        // Checks the message type only; codeType plays no part here.
        if(messageType == 210
            ||messageType == 211
            ||messageType == 212
            || messageType == 206){
            return true;
        }
        return false;
    }
    public boolean isTopicMessage() {
        // True for message type 15 under the space-message or topic code type.
        if ((codeType == CODE_TYPE_SPACEMESSAGE||codeType == CacheWaterfall.CODE_TYPE_TOPIC) && 15 == messageType
        		||(codeType == CacheWaterfall.CODE_TYPE_TOPIC && (messageType == CacheWaterfall.TYPE_FROM_SCHOOLMATE))) {
            return true;
        } else {
            return false;
        }
    }
    public boolean isToptenActivity(){
        // Like isTemplateActivity, this tests the message type alone.
        if(messageType == 200
                ||messageType == 201
                ||messageType == 205) {
                return true;
            }
        return false;
    }



	public boolean isValid() {
		// An entry counts as valid only when both image dimensions are positive, as read through
		// the getters.
		if (getImageW() <= 0 || getImageH() <= 0) {
			return false;
		}
		return true;
	}

	public boolean isVideo() {
		if (bufData.extraType == BufData.EXTRA_TYPE_VIDEO) {
			return true;
		}
		return false;
	}

	public boolean isWebMessage() {
		// Any non-empty link marks a web message, whether it came from content items or the
		// home-page link.
		if (!TextUtils.isEmpty(bufData.webLink)) {
			return true;
		}
		return false;
	}

}
