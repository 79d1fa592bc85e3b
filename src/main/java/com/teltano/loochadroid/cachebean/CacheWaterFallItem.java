/*
 * Carries one waterfall feed item as public fields on top of BaseServerEntity and has no logic of
 * its own. The constant groups hold the numeric and string type codes for these items. Nothing
 * here validates the values the fields receive.
 */
package com.teltano.loochadroid.cachebean;

import com.teltano.loochadroid.model.server.BaseServerEntity;
import com.teltano.loochadroid.model.server.Stationery;

public class CacheWaterFallItem extends BaseServerEntity {

    /**
     * Each challenge variant is its base type plus 4: DEFAULT 0 becomes 4, MUSIC 1 becomes 5,
     * VOICE 2 becomes 6 and VIDEO 3 becomes 7. GIF (9) and VIDEO_CHANNEL (8) follow and are
     * declared out of numeric order.
     */
    public static final int EXTRA_TYPE_DEFAULT = 0x00;
    public static final int EXTRA_TYPE_MUSIC = 0x01;
    public static final int EXTRA_TYPE_VOICE = 0x02;
    public static final int EXTRA_TYPE_VIDEO = 0x03;
    public static final int EXTRA_TYPE_CHALLENGE_DEFAULT = 0x04;
    public static final int EXTRA_TYPE_CHALLENGE_MUSIC = 0x05;
    public static final int EXTRA_TYPE_CHALLENGE_VOICE = 0x06;
    public static final int EXTRA_TYPE_CHALLENGE_VIDEO = 0x07;
    public static final int EXTRA_TYPE_GIF = 0x09;
    public static final int EXTRA_TYPE_VIDEO_CHANNEL = 0x08;

    /**
     * These codes are strings, so they must be compared with equals rather than ==. They skip 7
     * and 8 and jump from 12 to 22 and 23, and the TYPE_NEW_INFORMATION_* strings below take 13 to
     * 21, so the two sets do not overlap.
     */
    public static final String CODE_SPACE_MESSAGE = "0";
    public static final String CODE_SPACE_MESSAGE_SURROUND = "1";
    public static final String CODE_IMAGES = "2";
    public static final String CODE_NEWS = "3";
    public static final String CODE_NOVELS = "4";
    public static final String CODE_VIDEO = "5";
    public static final String CODE_PET = "6";
    public static final String CODE_TECHNOLOGY = "9";
    public static final String CODE_CHALLENGE = "10";
    public static final String CODE_VIDEO_CHANNEL = "11";
    public static final String CODE_PAIR_BOLL = "12";
    public static final String CODE_PAIR_BOLL_DOUBLE = "22";
    public static final String CODE_FUNNY_TEST = "23";

    /**
     * These are word keys rather than numeric strings, so they cannot collide with the codes
     * above.
     */
    public static final String CODE_TYPE_NEWS = "code_type_news";
    public static final String CODE_TYPE_SPACEMESSAGE = "code_type_spacemessage";
    public static final String CODE_TYPE_SPACE_CHALLENGE = "code_type_space_challenge";
    public static final String CODE_TYPE_VIDEO_CHANNEL = "code_type_video_channel";

    public static final String TYPE_NEW_INFORMATION_HUMOR = "13";            //幽默搞笑
    public static final String TYPE_NEW_INFORMATION_LOVE = "14";            //情感故事
    public static final String TYPE_NEW_INFORMATION_PET = "15";            //萌宠搞怪
    public static final String TYPE_NEW_INFORMATION_LEISURE = "16";         //休闲益智
    public static final String TYPE_NEW_INFORMATION_ENTERTAINMENT = "17";   //明星娱乐
    public static final String TYPE_NEW_INFORMATION_SPORT = "18";           //体育运动
    public static final String TYPE_NEW_INFORMATION_TECHNOLOGY = "19";      //科技数码
    public static final String TYPE_NEW_INFORMATION_FOOD = "20";            //美食美图
    public static final String TYPE_NEW_INFORMATION_NEWS = "21";            //新闻资讯

    /**
     * In decimal DEFAULT is 10 and TEXT is 28, while the rest run from 2 to 8; 1 and 9 are not
     * used in this group.
     */
    public static final int TYPE_SPACE_DEFAULT = 0x0A;
    public static final int TYPE_SPACE_TEXT = 0x1C;
    public static final int TYPE_SPACE_FILE = 0x02;
    public static final int TYPE_SPACE_PHOTO = 0x03;
    public static final int TYPE_SPACE_AUDIO = 0x04;
    public static final int TYPE_SPACE_VIDEO = 0x05;
    public static final int TYPE_SPACE_VOICE = 0x06;
    public static final int TYPE_SPACE_PK = 0x07;
    public static final int TYPE_SPACE_TALK = 0x08;


    public String code;
    public String title;
    public String image;
    public String largeImage;
    /**
     * comment, praised and forward are kept as strings, while hot_scores is an int that defaults
     * to 0.
     */
    public String comment;
    public String praised;
    public String forward;
    public String pubId;
    public String pubName;
    public String pubAvatar;
    public String pubTime;
    public String pubType;
    public String label;
    public String web_link;
    public int hot_scores;
    public Stationery stationery;
    public String owner_id;
    /**
     * Two width and height pairs are kept, src_w/src_h and image_w/image_h, both as ints that stay
     * 0 when not set.
     */
    public int src_w;
    public int src_h;
    public int image_w;
    public int image_h;
    public String codeType;
    public String infoId;
    public int flag;
    public int searchIndex;
    public int extraType;
    public String verifyState;
    public String pk_status;
    public String pair_number;
    public String total_score;
    public String boll_paired;
    public int infoArea;
    public long video_schedule_start_time;
    public long video_schedule_end_time;

}
