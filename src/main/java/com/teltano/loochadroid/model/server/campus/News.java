/*
 * Maps one campus news or listing item from server JSON, skipping unknown keys, and carries the
 * integer category codes used to classify items. The static block fills BIGWORLD_ARRAYS once, at
 * class load, with nine SELECT_TYPE codes, so a caller can test a category with contains. Each
 * payload value is a public field that Jackson fills. Most are strings, the image sizes are boxed
 * integers, and realtimeInfo starts as an empty object.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 校园荟信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class News extends BaseServerEntity {
    /**
     * Filled by the static block below in the insertion order 33, 34, 31, 30, 32, 56, 57, 58, 59.
     * SELECT_TYPE_CAMPUS_NEWS (36) is the only SELECT_TYPE code left out. Because this is a plain
     * list of Integer, a lookup such as contains(31) boxes the int and compares by value.
     */
    public static List<Integer> BIGWORLD_ARRAYS = new ArrayList<Integer>();

    static {
        // These references compile even though the constants are declared further down. Static
        // final ints with literal values are compile-time constants, so they are inlined rather
        // than read at run time.
        BIGWORLD_ARRAYS.add(News.SELECT_TYPE_XINGYUXINYUAN);
        BIGWORLD_ARRAYS.add(News.SELECT_TYPE_WORD_NEWS);
        BIGWORLD_ARRAYS.add(News.SELECT_TYPE_SPORT);
        BIGWORLD_ARRAYS.add(News.SELECT_TYPE_ENTERTAINMENT);
        BIGWORLD_ARRAYS.add(News.SELECT_TYPE_HAPPY_MOMENT);
        BIGWORLD_ARRAYS.add(News.SELECT_TYPE_DISCOVER);
        BIGWORLD_ARRAYS.add(News.SELECT_TYPE_PET);
        BIGWORLD_ARRAYS.add(News.SELECT_TYPE_IMAGE);
        BIGWORLD_ARRAYS.add(News.SELECT_TYPE_VIVID);
    }
    /**
     * Higher-numbered SELECT_TYPE codes; the values are not contiguous, with 30 to 34, 36 and 56
     * to 59 in use.
     */
    public static final int SELECT_TYPE_VIVID = 59;
    public static final int SELECT_TYPE_IMAGE = 58;
    public static final int SELECT_TYPE_PET = 57;
    public static final int SELECT_TYPE_DISCOVER = 56;
    public static final int SELECT_TYPE_CAMPUS_NEWS = 36;
    public static final int SELECT_TYPE_WORD_NEWS = 34;
    public static final int SELECT_TYPE_XINGYUXINYUAN = 33;
    public static final int SELECT_TYPE_HAPPY_MOMENT = 32;
    public static final int SELECT_TYPE_SPORT = 31;
    public static final int SELECT_TYPE_ENTERTAINMENT = 30;

    /**
     * Second group of SELECT codes, running from 11 to 24 in steps of one.
     */
    public static final int SELECT_TYPE_LOVE = 11;
    public static final int SELECT_TYPE_NEWTHINGS = 12;
    public static final int SELECT_TYPE_LIFE = 13;
    public static final int SELECT_TYPE_HELP = 14;
    public static final int SELECT_TYPE_MARKET = 15;
    public static final int SELECT_TYPE_FOOD = 16;
    public static final int SELECT_TYPE_SELF = 17;
    public static final int SELECT_TYPE_STUDY = 18;
    public static final int SELECT_TYPE_HUMOR = 19;
    public static final int SELECT_GREEN_OLYMPIC_QSLS = 20;
    public static final int SELECT_GREEN_OLYMPIC_YDFC = 21;
    public static final int SELECT_GREEN_OLYMPIC_QGJX = 22;
    public static final int SELECT_GREEN_OLYMPIC_QCFY = 23;
    public static final int SELECT_GREEN_OLYMPIC_ZYZ = 24;
    /**
     * TYPE_GREEN_OLYMPIC codes rise in steps of ten from 730 to 770 and share suffixes with the
     * SELECT_GREEN_OLYMPIC codes 20 to 24. This class defines no conversion between the two sets.
     */
    public static final int TYPE_GREEN_OLYMPIC_QSLS = 730;
    public static final int TYPE_GREEN_OLYMPIC_YDFC = 740;
    public static final int TYPE_GREEN_OLYMPIC_QGJX = 750;
    public static final int TYPE_GREEN_OLYMPIC_QCFY = 760;
    public static final int TYPE_GREEN_OLYMPIC_ZYZ = 770;

    public static final int TYPE_INFORMATION_PHOTOGRAPHY = 435;
    public static final int TYPE_INFORMATION_NOVEL = 442;
    public static final int TYPE_INFORMATION_NEWS = 30;
    /**
     * 兼职
     */
    public static final int TYPE_INFOARMTION_PARTTIME = 35;

    public static final int TYPE_INFORMATION_SPORTS = 31;
    public static final int TYPE_INFORMATION_FOOD = 483;
    public static final int TYPE_INFORMATION_HUMORS = 32;
    public static final int TYPE_INFORMATION_CONSTELLATION = 33;
    public static final int TYPE_INFORMATION_HOTTOPIC = 34;
    public static final int TYPE_INFORMATION_MOVIE = 453;
    public static final int TYPE_INFORMATION_PHOTO = 455;
    public static final int TYPE_INFORMATION_BEAUTY = 435;
    public static final int TYPE_INFORMATION_CUTE = 470;
    public static final int TYPE_INFOARMTION_GAME = 600;
    public static final int TYPE_INFOARMTION_HUMOR = 610;
    public static final int TYPE_INFOARMTION_TRAVEL = 620;
    public static final int TYPE_INFOARMTION_LEISURE_OHTER = 660;
    public static final int TYPE_INFOARMTION_TECHNOLOGY = 630;
    public static final int TYPE_INFOARMTION_WORK = 640;
    public static final int TYPE_INFOARMTION_SPORT_ENTERTAIMENT = 650;
    public static final int TYPE_INFORMATION_GOSSIP = 670;
    public static final int TYPE_INFORMATION_MARKET = 680;
    public static final int TYPE_INFORMATION_LOVE = 690;
    public static final int TYPE_INFORMATION_HELP = 700;
    public static final int TYPE_INFORMATION_SELF = 710;
    public static final int TYPE_INFORMATION_STUDY = 720;
    public String cid;
    public String fbsj;
    public String gsdz;
    public String gsgm;
    public String gshy;
    public String gsjs;
    public String gslx;
    public String gsmc;
    public String gzdd;
    public String gzjy;
    public String gzsj;
    public String hot_time;
    public String image;
    /**
     * Image sizes are boxed, so a response without them leaves null here, and unboxing such a
     * value to int would throw NullPointerException.
     */
    public Integer md_h;
    public Integer md_w;
    public String smid;
    public String sequence;
    public Integer sm_h;
    public Integer sm_w;
    public String summary;
    public String time;
    public String title;
    public String type;
    public String lxdh;
    public String lxr;
    public String xzdy;
    public String zprs;
    public String zwmc;
    public String zwms;
    public String xlyq;

    /**
     * Starts as an empty instance, so an item whose JSON omits this key still has a non-null
     * realtimeInfo.
     */
    public SpaceRealtimeInfo realtimeInfo = new SpaceRealtimeInfo();
}
