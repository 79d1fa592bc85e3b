/*
 * Caches one student profile. parserElement merges a server Student record into the fields,
 * fillContentValues turns that merged state into ContentValues for a database row, and fromCursor
 * reads such a row back. For the logged-in user, updatePreferences writes the profile into the
 * "campus_profile_preference.xml" store and fillSelfProfileFromPreferences rebuilds a profile from
 * it, so the two must agree on key names. Private, friend and public data blocks are merged in
 * that order, and each sensitive field records the privacy level of the block it last came from.
 * The privilege strings feed bit-mask checks that decide which wifi features the user may reach.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.model.Constellation;
import com.teltano.loochadroid.model.server.CreditManage;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.model.server.UserLevelInfo;
import com.teltano.loochadroid.model.server.campus.CUData;
import com.teltano.loochadroid.model.server.campus.SchoolData;
import com.teltano.loochadroid.model.server.campus.Student;
import com.teltano.loochadroid.model.server.campus.StudentRealtimeInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.LogUtil2;

import java.io.Serializable;

/**
 * The boxed Long and Integer fields stay null until some source supplies them, and their getters
 * unbox them through ConvertUtil. The four privacy levels start as PRIVACY_PRIVATE in the
 * constructor, and realtimeInfo is created there, so fill and parse methods can write into it
 * without a null check.
 */
public class CacheStudent implements CacheElement<Student> {

    //---------------------------获取profile方式----------------------------
    public static final long PROFILE_UPDATE_TIME = 5 * 60 * 1000;
    //---------------------------可见性标志----------------------------
    public static final int VISIBLE_ALL = 1;
    public static final int VISIBLE_FRIEND = 2;
    public static int VISIBLE_SELF = 0; //仅本人可见
    //---------------------------------------信息隐私等级----------------------------------

    public static final int PRIVACY_PUBLIC = 0; //公有信息
    public static final int PRIVACY_FRIEND = 1; //朋友可见的信息
    public static final int PRIVACY_PRIVATE = 2;//自己的私密信息

    @Deprecated
    public String id;
    public String user_id;
    public Constellation constellation;
    public int gender = 0;
    public String name;
    public String real_name;
    /**
     * Privacy level of real_name. parserCUData changes it only when a block carries a real name,
     * and parserElement's top-level realName does not touch it.
     */
    public int realNamePr;
    public String avatar;//头像中图
    public String savatar;//头像小图
    //school_info
    public String school_address;
    /**
     * Starts at -1 so that parserSchool accepts the first entry with any positive type. After that
     * it only rises, which keeps the school fields from the highest-typed entry seen.
     */
    public int topEduType = -1;
    public String school_group_id;
    public String school_address_province_id;
    public String school_address_city_id;
    public String school_logo_url;
    public String school_customized_url;
    public String school_short_name;
    //birthplace
    public String birth_province;
    public String birth_city;
    //shool
    public String school;
    //phone
    public String mobile;
    public String loginMobile;
    //signature
    public String signature;
    //audio
    public String audio_url;
    /**
     * Filled from SchoolData.school_serverId and stored under the key "college_server_id", which
     * has no leading underscore in every path here.
     */
    public String school_server_id;//学校服务器上的id
    //faculty
    public String faculty;      // 系
    public String faculty_server_id;//系在服务器上的id
    public String school_class;    //班级
    public String school_year;     //入学年份
    //认证状态
    public int verifyState;
    public int visible = 0;
    public int birthdayPr;
    public int mobilePr;
    public int schoolPr;
    //获得的荣誉称号
    public String honorary_title;
    /**
     * Null here means not yet known. updatePreferences checks credit_sum for null before writing
     * it, and the getters below are the read path for the rest.
     */
    private Long time;
    private Long update_time;
    private Integer level;
    private Long credit_sum;//积分总和
    private Long birth_province_id;
    private Long birth_city_id;
    private Long birthday;
    private Long fetch_time;
    /**
     * A number held as text. getPrivilege parses it only when CampusSettings.provinceId is 8.
     */
    private String privilege;
    public String wifiUrl;
    /**
     * Written by the int setters as decimal text. getPrivilege ORs them together when
     * CampusSettings.provinceId is not 8.
     */
    private String wifiApiPrivilege;
    private String expApiPrivilege;
    /**
     * Created in the constructor and never reassigned here. Callers and the parse methods write
     * into the same instance.
     */
    public RealtimeInfo realtimeInfo;

    /**
     * Every privacy level starts at PRIVACY_PRIVATE, so a field that no data block ever supplies
     * is treated as private.
     */
    public CacheStudent() {
        realNamePr = PRIVACY_PRIVATE;
        birthdayPr = PRIVACY_PRIVATE;
        mobilePr = PRIVACY_PRIVATE;
        schoolPr = PRIVACY_PRIVATE;
        realtimeInfo = new RealtimeInfo();
    }

    public void setConstellation(int type) {
        // Replaces any constellation that was set earlier. setBirthday may replace this one again
        // later if a positive birthday arrives.
        this.constellation = Constellation.fromIndex(type);
    }

    /**
     * Rebuilds the logged-in user's profile from the preference store that updatePreferences
     * writes. It overwrites most fields of the given object, including with default values when a
     * key is missing. The exceptions are birthday, constellation, level and the three privilege
     * strings, which are assigned only when the stored text is usable, so earlier values survive.
     * updatePreferences calls it on CampusSettings.getSelfStudent() right after committing.
     */
    public static void fillSelfProfileFromPreferences(CacheStudent profile) {
        SharedPreferences profilePreference = AppContext.getInstance().getSharedPreferences("campus_profile_preference.xml", Context.MODE_PRIVATE);
        String _id = profilePreference.getString("_id", "");
        String name = profilePreference.getString("_name", "");
        String real_name = profilePreference
                .getString("_real_name", null);
        int real_name_pr = profilePreference.getInt("_real_name_pr", PRIVACY_PRIVATE);
        String avatar = profilePreference.getString("_avatar", "");
        String savatar = profilePreference.getString("_savatar", "");

        int gender = profilePreference.getInt("_gender", 0);
        String birthdayStr = profilePreference.getString("_birthday", "");
        String constellationStr = profilePreference.getString(
                "_constellation", "");
        // The defaults differ per field: birthday and mobile fall back to PRIVACY_FRIEND, real
        // name to PRIVACY_PRIVATE, and school (below) to PRIVACY_PUBLIC.
        int birthdayPr = profilePreference.getInt("_birthday_pr", PRIVACY_FRIEND);
        int verifyState = profilePreference.getInt("_verify_state", 0);
        String birth_province = profilePreference.getString(
                "_birth_province", "");
        // Birth ids are stored as strings. The "0" default is non-empty, so it still reaches
        // ConvertUtil.stringToLong below.
        String birth_province_id = profilePreference.getString("_birth_province_id", "0");

        String birth_city = profilePreference.getString("_birth_city", "");
        String birth_city_id = profilePreference.getString("_birth_city_id", "0");
        String college_address_province_id = profilePreference
                .getString("_college_address_province_id", "");
        String college_address_city_id = profilePreference
                .getString("_college_address_city_id", "");
        String college_address = profilePreference
                .getString("_college_address", "");
        String college = profilePreference.getString("_college", "");
        String school_group_id = profilePreference.getString("_school_group_id", "");
        String college_server_id = profilePreference
                .getString("college_server_id", "");
        String faculty_server_id = profilePreference
                .getString("_college_faculty_server_id", "");
        String faculty = profilePreference.getString("_college_faculty", "");
        String faculty_class = profilePreference.getString("_college_faculty_class", "");
        String faculty_year = profilePreference.getString("_college_year", "");
        int college_faculty_pr = profilePreference.getInt("_college_faculty_pr", PRIVACY_PUBLIC);
        String mobile = profilePreference.getString("_mobile", "");
        int mobile_pr = profilePreference.getInt("_mobile_pr", PRIVACY_FRIEND);
        // The variable name aside, this reads the "_top_edu_type" key with a default of 5 and ends
        // up in topEduType.
        int marriage_type = profilePreference.getInt("_top_edu_type", 5);
        String signature = profilePreference.getString("_signature", "");
        int visible = profilePreference.getInt("_visible", 1);
        // The level is stored as text by updatePreferences via String.valueOf, so it is read back
        // as a string and parsed.
        String scoreStr = profilePreference.getString("_level", "0");
        long creditSum = profilePreference.getLong("_credit_sum", 0);
        String honorary_title = profilePreference.getString("_honorary_title", "");
        String privilege = profilePreference.getString("_privilege", "");
        String wifiUrl = profilePreference.getString("_wifi_url", "");
        String wifiApiPrivilege = profilePreference.getString("_wifi_api_privilege", "");
        String expApiPrivilege = profilePreference.getString("_exp_api_privilege", "");


        // These keys feed realtimeInfo. "money" and "limit_money" have no leading underscore,
        // matching the keys updatePreferences writes.
        String add_credit_sum = profilePreference.getString("_add_credit_sum", "");
        boolean isHightestLevel = profilePreference.getBoolean("_hightest_level", false);
        String next_level_credit = profilePreference.getString("_next_level_credit", "");
        String honorary_title_count = profilePreference.getString("_honorary_title_count", "");
        long money = profilePreference.getLong("money", 0);
        long limitMoney = profilePreference.getLong("limit_money", 0);
        profile.id = _id;
        // user_id comes from the current login rather than the store, so the rebuilt profile is
        // always tied to the signed-in account.
        profile.user_id = LoochaCookie.getLoochaUserId();
        profile.name = name;
        profile.real_name = real_name;
        profile.realNamePr = real_name_pr;
        profile.avatar = avatar;
        profile.savatar = savatar;
        profile.gender = gender;
        // When no birthday is stored, the field keeps its previous value. setBirthday is not used
        // here, so constellation is not derived from the birthday on this path.
        if (!TextUtils.isEmpty(birthdayStr)) {
            profile.birthday = ConvertUtil.stringToLong(birthdayStr);
        }
        profile.birthdayPr = birthdayPr;
        // -1 marks a missing or unreadable index. For example, a stored "" stays -1 and leaves
        // constellation untouched, while a stored "3" calls Constellation.fromIndex(3).
        int constellationInt = ConvertUtil.stringToInt(constellationStr, -1);
        if (constellationInt != -1) {
            profile.constellation = Constellation.fromIndex(constellationInt);
        }
        profile.verifyState = verifyState;
        profile.birth_province = birth_province;
        if (!TextUtils.isEmpty(birth_province_id)) {
            profile.birth_province_id = ConvertUtil.stringToLong(birth_province_id);
        }
        profile.birth_city = birth_city;
        if (!TextUtils.isEmpty(birth_city_id)) {
            profile.birth_city_id = ConvertUtil.stringToLong(birth_city_id);
        }
        // The "_college_*" keys map onto the school_* and faculty fields. updatePreferences uses
        // the same key-to-field pairs, so a rename must change both methods.
        profile.school_address_province_id = college_address_province_id;
        profile.school_address_city_id = college_address_city_id;
        profile.school_address = college_address;
        profile.school_group_id = school_group_id;
        profile.school = college;
        profile.school_server_id = college_server_id;
        profile.faculty = faculty;
        profile.faculty_server_id = faculty_server_id;
        profile.school_class = faculty_class;
        profile.school_year = faculty_year;
        profile.schoolPr = college_faculty_pr;
        profile.mobile = mobile;
        profile.mobilePr = mobile_pr;
        profile.topEduType = marriage_type;
        profile.signature = signature;
        profile.visible = visible;
        if (!TextUtils.isEmpty(scoreStr)) {
            profile.level = ConvertUtil.stringToInt(scoreStr);
        }
        profile.credit_sum = creditSum;

        // The privilege strings are overwritten only when the store has non-empty text. An empty
        // stored value leaves the profile's current privilege in place.
        if (!TextUtils.isEmpty(privilege)) {
            profile.privilege = privilege;
        }

        if (!TextUtils.isEmpty(wifiApiPrivilege)) {
            profile.wifiApiPrivilege = wifiApiPrivilege;
        }

        if (!TextUtils.isEmpty(expApiPrivilege)) {
            profile.expApiPrivilege = expApiPrivilege;
        }

        profile.wifiUrl = wifiUrl;
        profile.honorary_title = honorary_title;
        // The credit and balance figures go into the shared realtimeInfo object, not into
        // top-level fields.
        profile.realtimeInfo.add_credit_sum = add_credit_sum;
        profile.realtimeInfo.isHightestLevel = isHightestLevel;
        profile.realtimeInfo.next_level_credit = next_level_credit;
        profile.realtimeInfo.honorary_title_count = honorary_title_count;
        profile.realtimeInfo.money = money;
        profile.realtimeInfo.limitMoney = limitMoney;
    }

    /**
     * A null value is skipped, so the previously stored string stays in the file. An empty string
     * is still written and replaces it.
     */
    public static void putEditorValuesNotNull(
            SharedPreferences.Editor editor, String key, String value) {
        if (value != null) {
            editor.putString(key, value);
        }
    }

    /**
     * Writes the logged-in user's profile to the preference store, then brings every in-memory
     * copy into line. It commits, clears the anonymous-member and CampusSettings caches, refills
     * CampusSettings.getSelfStudent() from the store just written, copies the avatar and name into
     * the saved login user, notifies observers of PROFILE_URI and saves the history account.
     * Fields with a null or non-positive value are mostly skipped, so a partial profile does not
     * wipe stored data.
     */
    public static void updatePreferences(CacheStudent profile) {
        // The user ids are compared with TextUtils.equals. For a profile of anyone else the method
        // returns before touching the store or any cache.
        if (!TextUtils.equals(LoochaCookie.getLoochaUserId(), profile.user_id))
            return;
        SharedPreferences profilePreference = AppContext.getInstance().getSharedPreferences("campus_profile_preference.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = profilePreference.edit();
        putEditorValuesNotNull(editor, "_id", profile.id);
        putEditorValuesNotNull(editor, "_name", profile.name);
        putEditorValuesNotNull(editor, "_real_name", profile.real_name);
        // Any non-negative level is written, including PRIVACY_PUBLIC (0), so the stored
        // real-name level matches the profile.
        if (profile.realNamePr >= 0)
            editor.putInt("_real_name_pr", profile.realNamePr);
        putEditorValuesNotNull(editor, "_avatar", profile.avatar);
        putEditorValuesNotNull(editor, "_savatar", profile.savatar);
        // A gender of 0 means unknown. Only a positive gender updates both LoochaCookie.gender and
        // the stored value.
        if (profile.gender > 0) {
            LoochaCookie.gender = profile.gender;
            editor.putInt("_gender", profile.gender);
        }
        // Birthday and birth ids are written only when positive, so 0 from an empty profile never
        // replaces a stored date or id.
        if (profile.getBirthday() > 0)
            putEditorValuesNotNull(editor, "_birthday", String.valueOf(profile.getBirthday()));
        // The privacy levels, verify state, edu type and visibility are plain ints and are always
        // written, including their defaults.
        editor.putInt("_birthday_pr", profile.birthdayPr);
        if (profile.constellation != null) {
            putEditorValuesNotNull(editor, "_constellation",
                    String.valueOf(profile.constellation.getIndex()));
        }
        if (profile.getBirth_city_id() > 0) {
            putEditorValuesNotNull(editor, "_birth_city_id",
                    String.valueOf(profile.getBirth_city_id()));
        }
        putEditorValuesNotNull(editor, "_birth_city", profile.birth_city);
        if (profile.getBirth_province_id() > 0) {
            putEditorValuesNotNull(editor, "_birth_province_id",
                    String.valueOf(profile.getBirth_province_id()));
        }
        putEditorValuesNotNull(editor, "_birth_province", profile.birth_province);
        // A non-empty birth province clears the "cookie_first_new_version" flag both in
        // PreferenceUtil and on LoochaCookie.
        if (!TextUtils.isEmpty(profile.birth_province)) {
            PreferenceUtil.putBoolean(AppContext.getInstance(), "cookie_first_new_version", false);
            LoochaCookie.firstNewVersion = false;
        }
        putEditorValuesNotNull(editor, "_school_group_id", profile.school_group_id);
        putEditorValuesNotNull(editor, "_college_address_province_id",
                profile.school_address_province_id);
        putEditorValuesNotNull(editor, "_college_address_city_id",
                profile.school_address_city_id);
        putEditorValuesNotNull(editor, "_college_address", profile.school_address);
        putEditorValuesNotNull(editor, "college_server_id", profile.school_server_id);
        putEditorValuesNotNull(editor, "_college", profile.school);
        putEditorValuesNotNull(editor, "_college_faculty_server_id",
                profile.faculty_server_id);
        putEditorValuesNotNull(editor, "_college_faculty", profile.faculty);
        putEditorValuesNotNull(editor, "_college_faculty_class", profile.school_class);
        putEditorValuesNotNull(editor, "_college_year", profile.school_year);
        editor.putInt("_college_faculty_pr", profile.schoolPr);
        // A school group id that is neither empty nor "0" marks the campus login as passed. A "0"
        // or empty id leaves that flag as it was.
        if (!TextUtils.isEmpty(profile.school_group_id) && !"0".equals(profile.school_group_id)) {
            LoochaCookie.setCampusLoginPass(true);
        }

        putEditorValuesNotNull(editor, "_mobile", profile.mobile);
        editor.putInt("_mobile_pr", profile.mobilePr);
        putEditorValuesNotNull(editor, "_audio_url", profile.audio_url);
        editor.putInt("_verify_state", profile.verifyState);
        editor.putInt("_top_edu_type", profile.topEduType);
        editor.putInt("_visible", profile.visible);
        putEditorValuesNotNull(editor, "_signature", profile.signature);
        putEditorValuesNotNull(editor, "_school_short_name", profile.school_short_name);
        putEditorValuesNotNull(editor, "_school_logo_url", profile.school_logo_url);
        putEditorValuesNotNull(editor, "_school_customized_url", profile.school_customized_url);
        putEditorValuesNotNull(editor, "_level", String.valueOf(profile.level));
        // the credit that the server's profile gives, which the own record (CampusSettings.getSelfStudent) reads
        if (profile.credit_sum != null) {
            editor.putLong("_credit_sum", profile.credit_sum);
        }
        putEditorValuesNotNull(editor, "_honorary_title", profile.honorary_title);
        // The raw privilege string is stored, not the combined int from getPrivilege. For the two
        // api privileges, null is skipped by the helper.
        putEditorValuesNotNull(editor, "_privilege", profile.getStringPrivilege());
        putEditorValuesNotNull(editor, "_wifi_url", profile.wifiUrl);
        putEditorValuesNotNull(editor, "_wifi_api_privilege", profile.getWifiApiPrivilege());
        putEditorValuesNotNull(editor, "_exp_api_privilege", profile.getExpApiPrivilege());

        // The add-credit value is written only when it parses to a positive number. For example,
        // "0" or "" leaves the stored value unchanged.
        if (ConvertUtil.stringToInt(profile.realtimeInfo.add_credit_sum) > 0)
            putEditorValuesNotNull(editor, "_add_credit_sum", profile.realtimeInfo.add_credit_sum);
        editor.putBoolean("_hightest_level", profile.realtimeInfo.isHightestLevel);
        putEditorValuesNotNull(editor, "_next_level_credit", profile.realtimeInfo.next_level_credit);
        putEditorValuesNotNull(editor, "_honorary_title_count", profile.realtimeInfo.honorary_title_count);
        if (profile.realtimeInfo.money != null) {
            editor.putLong("money", profile.realtimeInfo.money);
        }
        if (profile.realtimeInfo.limitMoney != null) {
            editor.putLong("limit_money", profile.realtimeInfo.limitMoney);
        }

        // commit writes synchronously. This must happen before fillSelfProfileFromPreferences
        // below, which reads the values back from the same file.
        editor.commit();
        LoochaCookie.clearAnonymousMembers();
        // The CampusSettings cache is cleared first, then the self profile is refilled from the
        // store, so later readers see the values just committed.
        CampusSettings.clearCache();
        fillSelfProfileFromPreferences(CampusSettings.getSelfStudent());
        // Only avatar and name are copied to the login user, and only when someone is logged in.
        User loginUser = LoochaCookie.getLoginUser();
        if (loginUser != null) {
            loginUser.avatar = profile.avatar;
            loginUser.name = profile.name;
            LoochaCookie.saveLoginUser(loginUser);
        }
        // Observers of PROFILE_URI are notified only after the store and caches are updated, so a
        // re-query sees the new profile.
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.PROFILE_URI, null);
        LoochaCookie.saveHistoryAccount(CampusSettings.getSelfStudent().getCacheUser());
    }

    public String getExpApiPrivilege() {
        return expApiPrivilege;
    }

    /**
     * Stores the int as decimal text. For example, 8 becomes "8", which getPrivilege parses back.
     */
    public void setExpApiPrivilege(int expApiPrivilege) {
        this.expApiPrivilege = String.valueOf(expApiPrivilege);
    }

    public String getWifiApiPrivilege() {
        return wifiApiPrivilege;
    }

    public void setWifiApiPrivilege(int wifiApiPrivilege) {
        this.wifiApiPrivilege = String.valueOf(wifiApiPrivilege);
    }

    /**
     * Returns a bit set of wifi rights. When provinceId is 8, only the privilege string counts.
     * Otherwise the two api strings are ORed together: for example, exp "8" and wifi "4" give 8 |
     * 4 = 12.
     */
    public int getPrivilege() {
        if (CampusSettings.provinceId == 8) {
            return ConvertUtil.stringToInt(privilege);
        } else {
            return ConvertUtil.stringToInt(expApiPrivilege) | ConvertUtil.stringToInt(wifiApiPrivilege);
        }
    }

    public String getStringPrivilege() {
        return privilege;
    }

    public boolean isTelecomWifiUser() {
        // 5 is WIFI_TYPE_1 | WIFI_TYPE_4, so either bit is enough. For example, a privilege of 4
        // gives true, while 2 or 8 gives false.
        if ((5 & getPrivilege()) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Single-bit masks tested against getPrivilege(). Each can* method checks one bit: 1 one-key
     * online, 2 device management, 4 password, 8 experience, 16 scan.
     */
    private static final int WIFI_TYPE_1 = 1;
    private static final int WIFI_TYPE_2 = 2;
    private static final int WIFI_TYPE_4 = 4;
    private static final int WIFI_TYPE_8 = 8;
    private static final int WIFI_TYPE_16 = 16;

    /**
     * True as soon as the wireless flag passed in is set. Otherwise it falls back to the password
     * right or the device-management right, each with its own province and URL conditions.
     */
    public boolean canJumpTelecomPage(boolean wirelessIsOpen) {
        if (wirelessIsOpen || canGetWifiPassword() || canManagerWifiDevice()) {
            return true;
        }
        return false;
    }

    public boolean canExperienceWifi() {
        // Uses the shared CampusSettings.wifiRedirectOk flag. The overload below lets callers pass
        // their own flag.
        return canExperienceWifi(CampusSettings.wifiRedirectOk);
    }

    /**
     * Needs the redirect flag and bit 8 of getPrivilege. Outside province 8,
     * CampusSettings.hasUrlType9() must also be true. For example, with privilege 12 and a working
     * redirect, province 8 gives true at once.
     */
    public boolean canExperienceWifi(boolean wifiRedirectOk) {

        if (CampusSettings.provinceId == 8) {
            if (wifiRedirectOk && (WIFI_TYPE_8 & getPrivilege()) > 0) {
                return true;
            }
        } else {
            if (wifiRedirectOk && (WIFI_TYPE_8 & getPrivilege()) > 0 && CampusSettings.hasUrlType9()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Needs bit 4. Outside province 8, CampusSettings.hasUrlType1() is also required, so privilege
     * 4 alone gives false when that URL is missing.
     */
    public boolean canGetWifiPassword() {
        if (CampusSettings.provinceId == 8) {
            if ((WIFI_TYPE_4 & getPrivilege()) > 0) {
                return true;
            }
        } else {
            if ((WIFI_TYPE_4 & getPrivilege()) > 0 && CampusSettings.hasUrlType1()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Needs bit 2. Outside province 8, CampusSettings.hasUrlType6() must also be true.
     */
    public boolean canManagerWifiDevice() {
        if (CampusSettings.provinceId == 8) {
            if ((WIFI_TYPE_2 & getPrivilege()) > 0) {
                return true;
            }
        } else {
            if ((WIFI_TYPE_2 & getPrivilege()) > 0 && CampusSettings.hasUrlType6()) {
                return true;
            }
        }
        return false;
    }

    public boolean canOneKeyOnLine() {
        // Reads the shared CampusSettings.wifiRedirectOk flag and forwards it to the overload.
        return canOneKeyOnLine(CampusSettings.wifiRedirectOk);
    }

    public boolean canOneKeyOnLine(boolean wifiRedirectOk) {
        // Adds the redirect requirement on top of canSimpleOneKeyOnLine. Because of short-circuit
        // evaluation, a false flag skips that check and its logging.
        if (wifiRedirectOk && canSimpleOneKeyOnLine()) {
            return true;
        }
        return false;
    }

    /**
     * Needs bit 1, and CampusSettings.carrierType must equal CampusSettings.provinceId. Outside
     * province 8 the type-1 URL is also required. For example, privilege 1 with carrierType 3 and
     * provinceId 8 gives false.
     */
    public boolean canSimpleOneKeyOnLine() {
        if (CampusSettings.provinceId == 8) {
            if ((WIFI_TYPE_1 & getPrivilege()) > 0 && CampusSettings.carrierType == CampusSettings.provinceId) {
                return true;
            }
        } else {
            // Logs the privilege, carrier type, type-1 URL flag and province id under the "gdtime"
            // tag before the test below.
            LogUtil2.log("gdtime", "==========end= pr= " + getPrivilege() + " , wifi=" + CampusSettings.carrierType + " ,passw=" + CampusSettings.hasUrlType1() + " ,prd=" + CampusSettings.provinceId);
            if ((WIFI_TYPE_1 & getPrivilege()) > 0 && CampusSettings.carrierType == CampusSettings.provinceId && CampusSettings.hasUrlType1()) {
                return true;
            }
        }
        return false;
    }



    /**
     * 判断是否可以 扫描电信的wifi
     */
    public boolean canScanTelecomWifi() {
        // Only bit 16 counts here, with no province or URL condition. For example, privilege 24
        // (16 | 8) gives true.
        if ((WIFI_TYPE_16 & getPrivilege()) > 0) {
            return true;
        }
        return false;
    }


    public long getCredit_sum() {
        // The boxed fields are unboxed through ConvertUtil helpers, so callers always get a
        // primitive. updatePreferences relies on these getters before its "> 0" checks.
        return ConvertUtil.returnLong(credit_sum);
    }

    public void setCredit_sum(long credit_sum) {
        this.credit_sum = credit_sum;
    }

    public int getLevel() {
        return ConvertUtil.returnInt(level);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getBirth_province_id() {
        return ConvertUtil.returnLong(birth_province_id);
    }

    public void setBirth_province_id(long birth_province_id) {
        this.birth_province_id = birth_province_id;
    }

    public long getBirth_city_id() {
        return ConvertUtil.returnLong(birth_city_id);
    }

    public void setBirth_city_id(long birth_city_id) {
        this.birth_city_id = birth_city_id;
    }

    public long getBirthday() {
        return ConvertUtil.returnLong(birthday);
    }


    public long getFetch_time() {
        return ConvertUtil.returnLong(fetch_time);
    }

    public long getTime() {
        return ConvertUtil.returnLong(time);
    }

    public long getUpdate_time() {
        return ConvertUtil.returnLong(update_time);
    }

    /**
     * A positive birthday also replaces constellation with the sign derived from that date. Zero
     * or a negative value stores the birthday but keeps the current constellation.
     */
    public void setBirthday(long birthdayInt) {
        this.birthday = birthdayInt;
        if (birthdayInt > 0) {
            constellation = Constellation.fromBirthday((birthdayInt));
        }
    }

    /**
     * Merges the given Student into this object first, then copies the merged fields into values.
     * A null values argument gets a fresh ContentValues. The result therefore holds both what the
     * server sent and what was already cached here.
     */
    @Override
    public ContentValues fillContentValues(ContentValues values, Student data) {
        if (values == null) {
            values = new ContentValues();
        }
        // Must run before the puts, since every value below is read from this object's fields
        // after the merge.
        parserElement(data);
        MessageContent.putContentValuesNotNull(values, "_id",
                id);
        MessageContent.putContentValuesNotNull(values, "_user_id",
                user_id);
        MessageContent.putContentValuesNotNull(values, "_create_time",
                time);
        MessageContent.putContentValuesNotNull(values, "_update_time",
                update_time);
        MessageContent.putContentValuesNotNull(values, "_gender", gender);
        // The fetch time is the current clock at conversion, not the fetch_time field.
        MessageContent.putContentValuesNotNull(values, "_fetch_time",
                System.currentTimeMillis());
        MessageContent.putContentValuesNotNull(values, "_name", name);
        MessageContent.putContentValuesNotNull(values, "_avatar", avatar);
        MessageContent.putContentValuesNotNull(values, "_savatar", savatar);
        MessageContent.putContentValuesNotNull(values, "_birthday", birthday);
        MessageContent.putContentValuesNotNull(values, "_birth_province_id",
                birth_province_id);
        MessageContent.putContentValuesNotNull(values, "_birth_province",
                birth_province);
        MessageContent.putContentValuesNotNull(values, "_birth_city_id",
                birth_city_id);
        MessageContent.putContentValuesNotNull(values, "_birth_city",
                birth_city);
        MessageContent.putContentValuesNotNull(values, "_signature", this.signature);
        MessageContent.putContentValuesNotNull(values, "_college_address", this.school_address);
        MessageContent.putContentValuesNotNull(values, "_mobile", this.mobile);
        MessageContent.putContentValuesNotNull(values, "_school_group_id", this.school_group_id);
        MessageContent.putContentValuesNotNull(values, "_college", this.school);
        MessageContent.putContentValuesNotNull(values, "college_server_id", this.school_server_id);
        MessageContent.putContentValuesNotNull(values, "_college_faculty", this.faculty);
        MessageContent.putContentValuesNotNull(values, "_college_faculty_server_id", this.faculty_server_id);
        MessageContent.putContentValuesNotNull(values, "_college_faculty_class", this.school_class);
        MessageContent.putContentValuesNotNull(values, "_college_year", this.school_year);
        MessageContent.putContentValuesNotNull(values, "_audio_url", this.audio_url);
        MessageContent.putContentValuesNotNull(values, "_verify_state", this.verifyState);
        MessageContent.putContentValuesNotNull(values, "_top_edu_type", this.topEduType);
        // credit_sum goes under the "_credit" column, which fromCursor reads back into credit_sum.
        MessageContent.putContentValuesNotNull(values, "_credit", this.credit_sum);
        MessageContent.putContentValuesNotNull(values, "_level", this.level);
        MessageContent.putContentValuesNotNull(values, "_honorary_title", this.honorary_title);
        // The constellation is stored as its index, or null when it was never set.
        MessageContent.putContentValuesNotNull(values,
                "_constellation",
                constellation == null ? null : constellation.getIndex());
        MessageContent.putContentValuesNotNull(values, "_real_name", this.real_name);
        MessageContent.putContentValuesNotNull(values, "_real_name_pr", this.realNamePr);
        MessageContent.putContentValuesNotNull(values, "_visible", this.visible);
        MessageContent.putContentValuesNotNull(values, "_privilege", this.privilege);
        MessageContent.putContentValuesNotNull(values, "_birthday_pr", this.birthdayPr);
        MessageContent.putContentValuesNotNull(values, "_mobile_pr", this.mobilePr);
        MessageContent.putContentValuesNotNull(values, "_college_faculty_pr", this.schoolPr);
        MessageContent.putContentValuesNotNull(values, "_login_mobile", this.loginMobile);
        return values;
    }

    /**
     * Reads a database row into this object. Each column is looked up by name and applied only
     * when it exists, so a partial projection leaves the other fields unchanged. A null cursor
     * changes nothing.
     */
    @Override
    public void fromCursor(Cursor cursor) {
        if (null != cursor) {
            // getColumnIndex returns -1 for a column that is absent from the projection. That case
            // skips the field rather than failing.
            int index = cursor.getColumnIndex("_id");
            if (index != -1)
                this.id = cursor.getString(index);
            index = cursor.getColumnIndex("_user_id");
            if (index != -1)
                this.user_id = cursor.getString(index);
            index = cursor.getColumnIndex("_create_time");
            if (index != -1)
                this.time = cursor.getLong(index);
            index = cursor.getColumnIndex("_update_time");
            if (index != -1)
                this.update_time = cursor.getLong(index);
            index = cursor.getColumnIndex("_name");
            if (index != -1)
                this.name = cursor.getString(index);
            index = cursor.getColumnIndex("_real_name");
            if (index != -1)
                this.real_name = cursor.getString(index);
            index = cursor.getColumnIndex("_real_name_pr");
            if (index != -1)
                this.realNamePr = cursor.getInt(index);
            index = cursor.getColumnIndex("_avatar");
            if (index != -1)
                this.avatar = cursor.getString(index);
            index = cursor.getColumnIndex("_savatar");
            if (index != -1)
                this.savatar = cursor.getString(index);
            index = cursor.getColumnIndex("_gender");
            if (index != -1)
                this.gender = cursor.getInt(index);
            index = cursor.getColumnIndex("_birthday_pr");
            if (index != -1)
                this.birthdayPr = cursor.getInt(index);
            index = cursor.getColumnIndex("_mobile");
            if (index != -1)
                this.mobile = cursor.getString(index);
            index = cursor.getColumnIndex("_mobile_pr");
            if (index != -1)
                this.mobilePr = cursor.getInt(index);
            index = cursor.getColumnIndex("_school_group_id");
            if (index != -1)
                this.school_group_id = cursor.getString(index);
            index = cursor.getColumnIndex("_college_address");
            if (index != -1)
                this.school_address = cursor.getString(index);
            index = cursor.getColumnIndex("_college_address_province_id");
            if (index != -1)
                this.school_address_province_id = cursor.getString(index);
            index = cursor.getColumnIndex("_college_address_city_id");
            if (index != -1)
                this.school_address_city_id = cursor.getString(index);
            index = cursor.getColumnIndex("_college");
            if (index != -1)
                this.school = cursor.getString(index);
            index = cursor.getColumnIndex("college_server_id");
            if (index != -1)
                this.school_server_id = cursor.getString(index);
            index = cursor.getColumnIndex("_college_faculty");
            if (index != -1)
                this.faculty = cursor.getString(index);
            index = cursor.getColumnIndex("_college_faculty_server_id");
            if (index != -1)
                this.faculty_server_id = cursor.getString(index);
            index = cursor.getColumnIndex("_college_faculty_class");
            if (index != -1)
                this.school_class = cursor.getString(index);
            index = cursor.getColumnIndex("_college_year");
            if (index != -1)
                this.school_year = cursor.getString(index);
            index = cursor.getColumnIndex("_college_faculty_pr");
            if (index != -1)
                this.schoolPr = cursor.getInt(index);
            index = cursor.getColumnIndex("_visible");
            if (index != -1)
                this.visible = cursor.getInt(index);
            index = cursor.getColumnIndex("_birth_province_id");
            if (index != -1)
                this.birth_province_id = cursor.getLong(index);
            index = cursor.getColumnIndex("_birth_province");
            if (index != -1)
                this.birth_province = cursor.getString(index);
            index = cursor.getColumnIndex("_birth_city_id");
            if (index != -1)
                this.birth_city_id = cursor.getLong(index);
            index = cursor.getColumnIndex("_birth_city");
            if (index != -1)
                this.birth_city = cursor.getString(index);
            index = cursor.getColumnIndex("_top_edu_type");
            if (index != -1)
                this.topEduType = cursor.getInt(index);
            index = cursor.getColumnIndex("_signature");
            if (index != -1)
                this.signature = cursor.getString(index);
            index = cursor.getColumnIndex("_level");
            if (index != -1)
                this.level = cursor.getInt(index);
            index = cursor.getColumnIndex("_credit");
            if (index != -1)
                this.credit_sum = cursor.getLong(index);
            index = cursor.getColumnIndex("_honorary_title");
            if (index != -1)
                this.honorary_title = cursor.getString(index);
            index = cursor.getColumnIndex("_audio_url");
            if (index != -1)
                this.audio_url = cursor.getString(index);
            index = cursor.getColumnIndex("_verify_state");
            if (index != -1)
                this.verifyState = cursor.getInt(index);
            index = cursor.getColumnIndex("_school_short_name");
            if (index != -1)
                this.school_short_name = cursor.getString(index);
            index = cursor.getColumnIndex("_school_logo_url");
            if (index != -1)
                this.school_logo_url = cursor.getString(index);
            index = cursor.getColumnIndex("_constellation");
            // The constellation is read as text and applied only when it parses. The value -1
            // marks unreadable text.
            if (index != -1) {
                int constellationInt = ConvertUtil.stringToInt(cursor.getString(index), -1);
                if (constellationInt != -1) {
                    this.setConstellation(constellationInt);
                }
            }
            // The birthday is read after the constellation on purpose. A positive birthday makes
            // setBirthday overwrite the stored constellation with the sign derived from the date.
            index = cursor.getColumnIndex("_birthday");
            if (index != -1) {
                this.setBirthday(cursor.getLong(index));
            }
            index = cursor.getColumnIndex("_school_customized_url");
            if (index != -1)
                this.school_customized_url = cursor.getString(index);
            index = cursor.getColumnIndex("_fetch_time");
            if (index != -1)
                this.fetch_time = cursor.getLong(index);
            index = cursor.getColumnIndex("_privilege");
            if (index != -1)
                this.privilege = cursor.getString(index);
            index = cursor.getColumnIndex("_login_mobile");
            if (index != -1)
                this.loginMobile = cursor.getString(index);
        }
    }


    /**
     * Merges a server Student into this object and returns false only for null. Most fields
     * overwrite only when the incoming value is non-null. The private block is applied only for
     * the logged-in user's own record, the friend block only for a friend with an alias or for
     * oneself, and the public block always. Because public comes last, a field present in several
     * blocks keeps the public value and realNamePr, birthdayPr or mobilePr ends as PRIVACY_PUBLIC.
     */
    @Override
    public boolean parserElement(Student data) {
        if (data != null) {
            if (data.getId() != null)
                this.id = data.getId();
            // user_id is taken from the incoming record first, because the private and friend
            // checks below compare against it.
            if (data.user_id != null)
                this.user_id = data.user_id;
            if (data.time != null)
                this.time = ConvertUtil.stringToLong(data.time);
            if (data.update_time != null)
                this.update_time = ConvertUtil.stringToLong(data.update_time);
            if (data.name != null)
                this.name = data.name;
            if (data.avatar != null)
                this.avatar = data.avatar;
            if (data.savatar != null)
                this.savatar = data.savatar;
            // verifyState is always copied, even when the record leaves it at its default.
            this.verifyState = data.verifyState;//认证状态
            if (data.level != null)
                this.level = ConvertUtil.stringToInt(data.level);
            if (data.credit_sum != null)
                this.credit_sum = ConvertUtil.stringToLong(data.credit_sum);
            if (data.honorary_title != null)
                this.honorary_title = data.honorary_title;
            if (data.visible != null)
                this.visible = ConvertUtil.stringToInt(data.visible);
            if (data.audio_url != null)
                this.audio_url = data.audio_url;
            if (data.school_group_id != null)
                this.school_group_id = data.school_group_id;
            if (data.school_logo_url != null)
                this.school_logo_url = data.school_logo_url;
            if (data.school_short_name != null)
                this.school_short_name = data.school_short_name;
            if (data.school_customized_url != null)
                this.school_customized_url = data.school_customized_url;
            if (data.signature != null)
                this.signature = data.signature;
            if (data.pdata != null && LoochaCookie.isLoginPass()
                    && LoochaCookie.getLoochaUserId().equals(this.user_id)) {
                CUData pudata = JsonUtil.getObject(data.pdata, CUData.class);
                parserCUData(pudata, PRIVACY_PRIVATE);
            }
            if (data.fdata != null
                    && (ProcessorFactory.getProcessor(FriendProcessor.class).hasAlias(this.user_id) || TextUtils.equals(LoochaCookie.getLoochaUserId(), this.user_id))) {
                CUData fudata = JsonUtil.getObject(data.fdata, CUData.class);
                parserCUData(fudata, PRIVACY_FRIEND);
            }
            if (data.data != null) {
                CUData pudata = JsonUtil.getObject(data.data, CUData.class);
                parserCUData(pudata, PRIVACY_PUBLIC);
            }
            // A non-empty top-level realName wins over any name from the blocks above, but
            // realNamePr keeps the level the blocks gave it.
            if (!TextUtils.isEmpty(data.realName))
                this.real_name = data.realName;
            if (data.privilege != null)
                this.privilege = data.privilege;
            if (data.wifiUrl != null)
                this.wifiUrl = data.wifiUrl;
            // loginMobile is assigned on every call, so a record without it clears the cached
            // value.
            this.loginMobile=data.login_mobile;
            return true;
        }
        return false;
    }

    /**
     * Copies one data block into the fields and stamps the privacy levels of real name, birthday,
     * mobile and school with privacyPr when the block supplies them. Gender and birth place are
     * copied without a level. It returns false for a null block.
     */
    public boolean parserCUData(CUData cudata, int privacyPr) {
        if (cudata != null) {
            if (cudata.realName != null) {
                this.real_name = cudata.realName;
                realNamePr = privacyPr;
            }
            // Gender 0 and birth ids of 0 mean absent and never overwrite cached values.
            if (cudata.gender > 0)
                this.gender = cudata.gender;
            if (cudata.birth_province_id != 0)
                this.birth_province_id = cudata.birth_province_id;
            if (cudata.birth_province != null)
                this.birth_province = cudata.birth_province;
            if (cudata.birth_city_id != 0)
                this.birth_city_id = cudata.birth_city_id;
            // Unlike birth_province, birth_city also needs non-empty text.
            if (!TextUtils.isEmpty(cudata.birth_city))
                this.birth_city = cudata.birth_city;
            int constellationInt = ConvertUtil.stringToInt(
                    cudata.constellation, -1);
            if (constellationInt != -1) {
                this.setConstellation(constellationInt);
            }
            // The birthday comes after the constellation, so a positive birthday replaces the
            // constellation set just above with the one derived from the date.
            if (cudata.birthday != null) {
                this.setBirthday(ConvertUtil.stringToLong(cudata.birthday));
                birthdayPr = privacyPr;
            }
            if (cudata.mobile != null) {
                this.mobile = cudata.mobile;
                mobilePr = privacyPr;
            }
            // Each school entry is offered to parserSchool. Any non-null entry sets schoolPr, even
            // when it only updates the school name.
            for (SchoolData sdata : cudata.sdatas) {
                if (parserSchool(sdata)) {
                    schoolPr = privacyPr;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps the school details of the highest education type seen so far. It returns true for any
     * non-null entry and false for null.
     */
    public boolean parserSchool(SchoolData sdata) {
        if (sdata != null) {
            int edutype = ConvertUtil.stringToInt(sdata.type,
                    -1);
            // For example, with topEduType at -1, types "2" then "3" first take type 2, then
            // replace it with type 3. A later "1" or an unparsable type (-1) takes only the else
            // branch.
            if (edutype > 0 && edutype > this.topEduType) {
                this.topEduType = edutype;
                if (sdata.school_address_province_id != null)
                    this.school_address_province_id = sdata.school_address_province_id;
                if (sdata.school_address_city_id != null)
                    this.school_address_city_id = sdata.school_address_city_id;
                if (sdata.school_address != null)
                    this.school_address = sdata.school_address;
                if (sdata.school_name != null)
                    this.school = sdata.school_name;
                if (sdata.school_serverId != null)
                    this.school_server_id = sdata.school_serverId;
                if (sdata.depart_name != null)
                    this.faculty = sdata.depart_name;
                if (sdata.depart_server_id != null)
                    this.faculty_server_id = sdata.depart_server_id;
                if (sdata.depart_class_name != null)
                    this.school_class = sdata.depart_class_name;
                if (sdata.year != null) {
                    this.school_year = sdata.year;
                }
            } else if (sdata.school_name != null) {
                this.school = sdata.school_name;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the non-empty credit figures into level, credit_sum and realtimeInfo. Empty strings
     * leave the cached values untouched, and the counts stay as text.
     */
    public void parserCreditManage(CreditManage creditManage) {
        if (!TextUtils.isEmpty(creditManage.level)) {
            this.setLevel(ConvertUtil.stringToInt(creditManage.level));
        }
        if (!TextUtils.isEmpty(creditManage.all_credit)) {
            this.setCredit_sum(ConvertUtil.stringToLong(creditManage.all_credit));
        }
        if (!TextUtils.isEmpty(creditManage.add_credit_sum))
            this.realtimeInfo.add_credit_sum = creditManage.add_credit_sum;
        if (!TextUtils.isEmpty(creditManage.own_props_sum))
            this.realtimeInfo.props_count = creditManage.own_props_sum;
        if (!TextUtils.isEmpty(creditManage.own_gift_sum))
            this.realtimeInfo.gift_count = creditManage.own_gift_sum;
        if (!TextUtils.isEmpty(creditManage.next_level_credit))
            this.realtimeInfo.next_level_credit = creditManage.next_level_credit;
        if (!TextUtils.isEmpty(creditManage.own_honorary_sum))
            this.realtimeInfo.honorary_title_count = creditManage.own_honorary_sum;
        if (!TextUtils.isEmpty(creditManage.chest_sum))
            this.realtimeInfo.buy_chest_sum = creditManage.chest_sum;
        if (!TextUtils.isEmpty(creditManage.best_praise_rank))
            this.realtimeInfo.praise_rank = creditManage.best_praise_rank;
        if (!TextUtils.isEmpty(creditManage.praise_sum))
            this.realtimeInfo.praise_count = creditManage.praise_sum;
        if (!TextUtils.isEmpty(creditManage.relation_sum))
            this.realtimeInfo.relationed_count = creditManage.relation_sum;
    }

    /**
     * The parameter has the same name as the field, so this.realtimeInfo is the cached object and
     * the bare name is the incoming one. Only non-empty values overwrite.
     */
    public void parserRealtimeInfo(StudentRealtimeInfo realtimeInfo) {
        if (!TextUtils.isEmpty(realtimeInfo.level)) {
            this.setLevel(ConvertUtil.stringToInt(realtimeInfo.level));
        }
        if (!TextUtils.isEmpty(realtimeInfo.honorary_title))
            this.honorary_title = realtimeInfo.honorary_title;
        if (!TextUtils.isEmpty(realtimeInfo.credit_sum)) {
            this.setCredit_sum(ConvertUtil.stringToLong(realtimeInfo.credit_sum));
        }
        if (!TextUtils.isEmpty(realtimeInfo.add_credit_sum))
            this.realtimeInfo.add_credit_sum = realtimeInfo.add_credit_sum;
        if (!TextUtils.isEmpty(realtimeInfo.props_count))
            this.realtimeInfo.props_count = realtimeInfo.props_count;
        if (!TextUtils.isEmpty(realtimeInfo.gift_count))
            this.realtimeInfo.gift_count = realtimeInfo.gift_count;
        if (!TextUtils.isEmpty(realtimeInfo.next_level_credit))
            this.realtimeInfo.next_level_credit = realtimeInfo.next_level_credit;
        if (!TextUtils.isEmpty(realtimeInfo.honorary_title_count))
            this.realtimeInfo.honorary_title_count = realtimeInfo.honorary_title_count;
        if (!TextUtils.isEmpty(realtimeInfo.praise_count))
            this.realtimeInfo.praise_count = realtimeInfo.praise_count;
        if (!TextUtils.isEmpty(realtimeInfo.visit_count))
            this.realtimeInfo.visit_count = realtimeInfo.visit_count;
        if (!TextUtils.isEmpty(realtimeInfo.relationId))
            this.realtimeInfo.relationId = realtimeInfo.relationId;
        if (!TextUtils.isEmpty(realtimeInfo.relationed_count))
            this.realtimeInfo.relationed_count = realtimeInfo.relationed_count;
        if (!TextUtils.isEmpty(realtimeInfo.praise_flag))
            this.realtimeInfo.praise_flag = realtimeInfo.praise_flag;
    }

    /**
     * Updates just the level and the two credit figures that decide canLevelUp, each only when
     * non-empty.
     */
    public void parserUserLevelInfo(UserLevelInfo userLevelInfo) {
        if (!TextUtils.isEmpty(userLevelInfo.level)) {
            this.setLevel(ConvertUtil.stringToInt(userLevelInfo.level));
        }
        if (!TextUtils.isEmpty(userLevelInfo.add_credit_sum))
            this.realtimeInfo.add_credit_sum = userLevelInfo.add_credit_sum;
        if (!TextUtils.isEmpty(userLevelInfo.next_level_credit))
            this.realtimeInfo.next_level_credit = userLevelInfo.next_level_credit;
    }

    public CacheUser getCacheUser() {
        // Builds the lightweight user that updatePreferences saves as the history account. The
        // user id goes through String.valueOf.
        return new CacheUser(String.valueOf(user_id), this.name, this.avatar);
    }

    /**
     * Counters and balances shown alongside the profile. Most are kept as server text, and only
     * money and limitMoney are persisted by updatePreferences as longs when non-null.
     */
    public static class RealtimeInfo implements Serializable {
        //我的金融账户余额
        public Long money;
        public Long limitMoney;
        public String props_count;//道具
        public String gift_count;//礼物
        public String next_level_credit;//升级所需积分
        public String honorary_title_count;//我的荣誉个数
        public String buy_chest_sum;//我开过的宝箱
        //我的积分
        public String add_credit_sum;
        public boolean isHightestLevel; //是否是最高等级
        public String praise_rank;//被赞榜最高排名
        public String praise_flag; //点赞标志
        public String praise_count;//被赞数量
        public String visit_count;//访问量

        public String relationId;//特别关注ID
        public String relationed_count;//被特别关注个数

        public boolean canLevelUp() {
            // Missing or unparsable values become -1 and fail the checks below. For example, add
            // 120 and next 100 give true, add 80 gives false, and isHightestLevel set always gives
            // false.
            long addCreditSum = ConvertUtil.stringToLong(add_credit_sum, -1);
            long nextLevelCredit = ConvertUtil.stringToLong(next_level_credit, -1);
            if (!isHightestLevel && addCreditSum > 0
                    && nextLevelCredit > 0 && addCreditSum >= nextLevelCredit) {
                return true;
            }
            return false;
        }
    }

}
