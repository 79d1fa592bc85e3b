/*
 * Recommended-user entity, read from JSON, that turns its raw string fields into styled list text
 * for the search and user adapters. getUserName appends a gender icon span to the display name,
 * getMessage and getMsg render the school or department line, and getDescription renders the
 * signature or the common-friend count. Each of these getters reads resources through
 * AppContext.getInstance(), so the application instance must exist before they run. getMessage and
 * getMsg share the msp cache. The choice between department text and school text is made by the
 * deprecated int from, not by the string type.
 */
package com.teltano.loochadroid.model.server.campus;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.GenderIconSpan;
import com.teltano.loochadroid.campuscloud.ui.adapter.SearchFriendCommonAdapter;
import com.teltano.loochadroid.ui.adapter.UserCommAdapter;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Display text is built lazily from resources and cached in userName, des and msp, so later field changes
 * are not reflected.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendStudent extends UserEntity implements SearchFriendCommonAdapter.SearchItem, UserCommAdapter.UserItem {
	/**
	 * Fixed so serialized instances stay readable after the class changes shape.
	 */
	public static final long serialVersionUID = -4070841886826762070L;
	/** 通讯录 */
	public static final int TYPE_ADDRESS_BOOK = 1;
	/** 好友的好友 */
	public static final int TYPE_FRIEND_FRIEND = 2;
	/** 学校家园里注册过的人 */
	public static final int TYPE_SCHOOL_HOME = 3;
	/** 同一个院系的学生 */
	public static final int TYPE_SAME_DEPARTMENT = 4;
	/** 同一地区的学生 */
	public static final int TYPE_SAME_CITY = 5;
	/** 随机的学生 */
	public static final int TYPE_RANDOM = 6;
	/** 类型 1:通讯录 2:好友的好友 3:学校中已注册的人 4:同个院系的学生 5:同一地区的学生 6:随机的学生 */
	public String type;

	public String school_name;
	public String depart_name;
	/**
	 * Kept as text: getDescription prints it before the common-friends string and colors exactly
	 * count.length() characters, and getMessage colors the school line only when count is empty.
	 */
	public String count;
	public String signature;
	/**
	 * Parsed to an int by getGender; in getUserName 1 selects the blue boy icon, 2 selects the red
	 * girl icon, and any other value leaves the icon id at 0.
	 */
	public String gender;
    public String province;

    /**
     * Returned as-is by isShowHeartDistance.
     */
    public boolean located;

	/**
	 * Backing field for getCacheUser; it stays null until the first call creates it from this
	 * entity.
	 */
	@Deprecated
	private CacheUser user;

	/**
	 * 若要得到CacheUser对象，一律请调用此方法，而不是user成员变量！
	 */
	@Override
	public CacheUser getCacheUser() {
		// Built once; later calls return the same CacheUser, even if this entity's fields change
		// afterwards.
		if (user == null)
			user = new CacheUser(this);
		return user;
	}

	@Override
	public SpannableStringBuilder getUserName() {
		// The cached result wins, so the name and the icon are computed only on the first call.
		if (userName != null)
			return userName;
		// Stays 0 when gender is neither 1 nor 2, and that 0 is still passed to GenderIconSpan.
		int iconId = 0;
		// Any exception from the gender check is swallowed, which leaves iconId at 0.
		try {
			if (1 == Integer.valueOf(getGender())) {
				iconId = R.drawable.ic_boy_blue;
			} else if (2 == Integer.valueOf(getGender())) {
				iconId = R.drawable.ic_girl_red;
			}
		} catch (Exception e) {}

		Resources resources = AppContext.getInstance().getResources();
		String nick_name = getCacheUser().getDisplayName();
		// The trailing "*" is the one-character range the GenderIconSpan is attached to; for nick
		// "Li" the text is "Li *", with black over 0..2 and the icon over 3..4.
		String ouput = nick_name + " *";

		userName = new SpannableStringBuilder(ouput);
		userName.setSpan(new ForegroundColorSpan(resources.getColor(com.teltano.loochadroid.R.color.black)), 0, nick_name.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置相应文字的颜色
		userName.setSpan(new GenderIconSpan(AppContext.getInstance(), iconId), ouput.length() - 1, ouput.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return userName;
	}

	@Override
    public int getGender() {
		// Delegates to ConvertUtil.stringToInt on the raw gender string; getUserName tests the
		// result against 1 and 2.
		return ConvertUtil.stringToInt(gender);
	}

	@Override
	public boolean isShowHeartDistance() {
		return this.located;
	}


	@Override
	public boolean isShowLocaiton() {
		// Always false here, unlike isShowHeartDistance, which follows located.
		return false;
	}

	/**
	 * No coordinates are carried: both getX and getY return null.
	 */
	public String getX() {
		return null;
	}

	public String getY() {
		return null;
	}

    /**
     * Shared cache for getMessage and getMsg: whichever runs first stores its styled text here,
     * and the other then returns that text unchanged.
     */
    @Deprecated
    private SpannableStringBuilder msp;

	@Override
	public SpannableStringBuilder getMessage() {
		if (msp != null)
			return msp;
		SpannableStringBuilder builder = null;
		Resources resources = AppContext.getInstance().getResources();

		// Keyed on the deprecated from field: TYPE_FRIEND_FRIEND (2) shows the department, and any
		// other value shows the school.
		if (from == TYPE_FRIEND_FRIEND) {// 好友的好友
			// An empty department falls back to a resource placeholder in the unmarked color,
			// which is cached and returned at once.
			if (TextUtils.isEmpty(depart_name)) {
				String ouput = resources.getString(R.string.str_unwrite_depart_name);
				builder = new SpannableStringBuilder(ouput);
				builder.setSpan(new ForegroundColorSpan(resources.getColor(R.color.search_friend_text_unmarked)), 0,
						ouput.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				msp = builder;
				return msp;
			} else {
				// 院系
				String ouput = depart_name;
				builder = new SpannableStringBuilder(ouput);
				builder.setSpan(new ForegroundColorSpan(resources.getColor(R.color.search_friend_text_marked)), 0,
						ouput.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		} else {// 其它的
			// With no school, a placeholder in the unmarked color is cached and returned
			// immediately.
			if (TextUtils.isEmpty(school_name)) {
				String ouput = resources.getString(R.string.str_unwrite_school);
				builder = new SpannableStringBuilder(ouput);
				builder.setSpan(new ForegroundColorSpan(resources.getColor(R.color.search_friend_text_unmarked)), 0,
						ouput.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				msp = builder;
				return msp;
			}
			String ouput = school_name;

			// The department is appended in parentheses, so school "A" with department "B" gives
			// "A(B)".
			if (!TextUtils.isEmpty(depart_name)) {
				ouput += "(" + depart_name + ")";
			}

			builder = new SpannableStringBuilder(ouput);
			// The marked color is applied only when count is empty; when a count is present, the
			// school line stays unstyled.
			if (TextUtils.isEmpty(count)) {
				builder.setSpan(new ForegroundColorSpan(resources.getColor(R.color.search_friend_text_marked)), 0,
						ouput.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		msp = builder;
		return msp;
	}

	@Override
	public SpannableStringBuilder getMsg() {
		if (msp != null)
			return msp;
		Resources resources = AppContext.getInstance().getResources();
		// Uses the same from-based split as getMessage, but the text goes through
		// StringUtil.ellipsize with 14 and a resource suffix and is colored with the search-tags
		// hint color.
		if (from == TYPE_FRIEND_FRIEND) {// 好友的好友
			if (TextUtils.isEmpty(depart_name)) {
				// Returns null without caching, so the empty check repeats on each call until msp
				// is set, for example by getMessage.
				return null;
			} else {
				// 院系
				String ouput = StringUtil.ellipsize(depart_name, 14,
						resources.getString(com.teltano.loochadroid.R.string.one_char_with_three_dot), false);
				msp = new SpannableStringBuilder(ouput);
				msp.setSpan(new ForegroundColorSpan(resources.getColor(R.color.color_search_tags_hint)), 0, ouput.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		} else {// 其它的
			if (TextUtils.isEmpty(school_name)) {
				return null;
			} else {
				// 学校
				String ouput = StringUtil.ellipsize(school_name, 14,
						resources.getString(com.teltano.loochadroid.R.string.one_char_with_three_dot), false);
				msp = new SpannableStringBuilder(ouput);
				msp.setSpan(new ForegroundColorSpan(resources.getColor(R.color.color_search_tags_hint)), 0, ouput.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		return msp;
	}

    /**
     * Cache for getDescription, except in the default-signature case, which rebuilds the text on
     * every call.
     */
    @Deprecated
    private SpannableStringBuilder des;
    /** The name with its gender icon: kept apart from the description, which des holds. */
    private SpannableStringBuilder userName;

	@Override
	public SpannableStringBuilder getDescription() {
		// Checked before the cache: when signature and count are both empty, the default text is
		// rebuilt and stored on every call, replacing any earlier des.
		if (TextUtils.isEmpty(signature) && TextUtils.isEmpty(count)) {
            des = new SpannableStringBuilder(AppContext.getInstance().getResources()
                    .getString(R.string.str_space_signature_default));
			return des;
		}
		if (des != null)
			return des;
		// A signature takes priority over count and is used unstyled.
		if (!TextUtils.isEmpty(signature)) {
			des = new SpannableStringBuilder(signature);
		} else {
			Resources resources = AppContext.getInstance().getResources();
			// For count "3" the text is "3" followed by the common-friends string, and only the
			// first character is colored marked.
			String count_str = count + resources.getString(R.string.str_common_friends);
			des = new SpannableStringBuilder(count_str);
			des.setSpan(new ForegroundColorSpan(resources.getColor(R.color.search_friend_text_marked)), 0,
					count.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return des;
	}

	/**
	 * It is not derived from the type string; if nothing sets it, it stays 0 and getMessage and
	 * getMsg take the school branch.
	 */
	@Deprecated
	public int from;
}
