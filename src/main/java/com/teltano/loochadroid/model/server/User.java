/*
 * Jackson-mapped user record from the server, extending BaseServerEntity, with helpers that
 * classify the user by the carrier string and by city_id. The carrier checks compare carrier with
 * the text form of an int constant, the regional checks test city_id against fixed inclusive
 * ranges, and the combined checks require both. The disabled state is stored in the delete field
 * through the overridden accessors. One check reads shared static state from LoochaCookie instead
 * of this object.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * JSON keys that match no field are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User extends BaseServerEntity {
	public static final long serialVersionUID = -2752449500553732514L;
	public static final String DEFAULT_USERS_ID = "-1";
	public static final String ANONYMOUS_USERS_ID = "0";
	public String password;
	public String name;
	public String mobile;
	public String vcard;
	public String avatar;
	public String delete;
	public String time;
	public String update;
	public String code;
	public String template_id;
	public String did;
	public long city_id;
	public String carrier;
	public String country;
	public String savatar;
	public String clear;
	public List<String> account_names ;
	public String admin_flag;
    public int sign;
    public String last_login_time;

	/**
	 * Holds one of the FLAG_ values below: it starts at FLAG_DEFAULT (0), and
	 * FLAG_UNSEND_SPACE_MESSAGE is 1.
	 */
	public int flag = FLAG_DEFAULT ;
	public static final int FLAG_DEFAULT=0;
	public static final int FLAG_UNSEND_SPACE_MESSAGE = 1;
	public static final String THIRD_PLATFORM_SPLIT = "_";


	public static final int VALUE_ADMIN_FLAG = 1;
	public static final int VALUE_EDITOR_FLAG = 2;


	public static final int CARRIER_TELECOM = 1;
	public static final int CARRIER_UNICOM = 2;
	public static final int CARRIER_MOBILE = 4;

	/**
	 * Copies the id, a set of string fields (each passed through StringUtil.nullToEmpty) and sign.
	 * city_id, carrier, country, flag, account_names and the other fields not named here keep
	 * their defaults in the new object. A null argument throws NullPointerException.
	 */
	public User(User user) {
		super();
		setId(StringUtil.nullToEmpty(user.getId()));
		name = StringUtil.nullToEmpty(user.name);
		password = StringUtil.nullToEmpty(user.password);
		mobile = StringUtil.nullToEmpty(user.mobile);
		vcard = StringUtil.nullToEmpty(user.vcard);
		avatar = StringUtil.nullToEmpty(user.avatar);
		delete = StringUtil.nullToEmpty(user.delete);
		time = StringUtil.nullToEmpty(user.time);
		update = StringUtil.nullToEmpty(user.update);
		code = StringUtil.nullToEmpty(user.code);
		template_id = StringUtil.nullToEmpty(user.template_id);
		last_login_time = StringUtil.nullToEmpty(user.last_login_time);
        sign = user.sign;
	}

	public User() {
	}

	public boolean isTelecomUser() {
		// carrier is a string, so the int constant is turned into text first: carrier "1" gives
		// true, while null or "01" give false.
		return String.valueOf(CARRIER_TELECOM).equals(carrier);
	}

	public boolean isUnicomUser() {
		return String.valueOf(CARRIER_UNICOM).equals(carrier);
	}

	public boolean isShangHaiUser() {
		if (city_id == 2) return true;
		else return false;
	}

	public boolean isGuangDongCarrier(){
		// Both ends count, so 108 and 128 are included.
		if(city_id >= 108&&city_id<=128){
			return true;
		}
		return false;
	}

	public boolean isPermittedTelecomCarrier(){
		// True when carrier is "1" and city_id lies in 57–69 or 129–142.
		return isJiangsuTelecomCarrier()||isHunanTelecomCarrier();
	}

	public boolean isJiangsuUser() {
		if(city_id>=57&&city_id<=69) return true;
		else return false;
	}

	public boolean isJiangsuTelecomCarrier() {
		return isTelecomUser()&& city_id>=57&&city_id<=69;
	}

	public boolean isHunanUser() {
		if(city_id>=129&&city_id<=142) return true;
		else return false;
	}

	public boolean isHunanTelecomCarrier(){
		return isTelecomUser()&&city_id>=129&&city_id<=142;
	}

	public boolean isChangchununicomCarrier(){
		// && binds tighter than ?:, so this is true only when carrier is "2" and city_id is
		// exactly 16.
		return isUnicomUser()&&16==city_id?true:false;
	}

	public boolean isJiangxiCarrier(){
		if(city_id>=250&&city_id<=260)return true;
		return false;
	}

	public static final int INVALIDATE_WU_XI_USER = -1;
	public static final int WU_XI_USER = 1;
	public static final int NOT_WU_XI_USER = 0;
	public boolean isWuXiTelecomCarrier(){
		// Reads the static LoochaCookie.wuxiUser, which all User objects share, rather than any
		// field of this user. Only the value 1 gives true, so -1 and 0 both give false.
		if(WU_XI_USER == LoochaCookie.wuxiUser) return true;
		return false;
	}

	/**
	 * Maps each city_id from 57 to 69, the same range isJiangsuUser checks, to a fixed code
	 * string. Any other id, such as 70, returns the empty string.
	 */
	public String getAreaCode() {
		String tAreaCode = "";
		if (city_id == 57) {
			tAreaCode = "025";
		} else if (city_id == 58) {
			tAreaCode = "0510";
		} else if (city_id == 59) {
			tAreaCode = "0516";
		} else if (city_id == 60) {
			tAreaCode = "0519";
		} else if (city_id == 61) {
			tAreaCode = "0512";
		} else if (city_id == 62) {
			tAreaCode = "0513";
		} else if (city_id == 63) {
			tAreaCode = "0518";
		} else if (city_id == 64) {
			tAreaCode = "0517";
		} else if (city_id == 65) {
			tAreaCode = "0515";
		} else if (city_id == 66) {
			tAreaCode = "0514";
		} else if (city_id == 67) {
			tAreaCode = "0511";
		} else if (city_id == 68) {
			tAreaCode = "0523";
		} else if (city_id == 69) {
			tAreaCode = "0527";
		}
		return tAreaCode;
	}

	@Override
	public String getDisabled() {
		return delete;
	}

	@Override
	public void setDisabled(String disabled) {
		this.delete = disabled;
	}
}
