/*
 * Models a group returned by the server, filled from JSON by parseObjectData and kept in public
 * fields. Most numeric properties, such as attribute, type, verify and the member counts, are held
 * as strings and compared with the int constants by their decimal text, as isGradeGroup and
 * getVerify do. The copy constructor gives the copy its own tag list but shares manager and loc
 * with the source. Equality depends on id alone.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.utils.HashUtil;
import com.teltano.loochadroid.utils.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped, so extra keys in the server JSON do not make parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class Group extends BaseContent implements ServerEntity<String>,Serializable {
	public static final long serialVersionUID = 3976040512520515946L;
	/**
	 * These verify codes are matched against the text in verify; getVerify reports
	 * LEAGUE_VERIFY_SUCCESS ("2") for every grade group.
	 */
	public static int LEAGUE_VERIFY_ALL = -1;
	public static int LEAGUE_VERIFY_GROUP = 0;
	public static int LEAGUE_VERIFY_LEAGUE = 1;
	public static int LEAGUE_VERIFY_SUCCESS = 2;
	public String id;
	public String user_id;
	public String city_id;
	public String province_id;
	public String school_id;
	public String school_group_id;
	public String name;
	public String description;
	public String disabled;
	public String time;
	public String update_time;
	public String attribute;
	public String owner_id;
	public String enterprise_id;
	public String type;
	public String def_privilege;
	public String privilege;
	public String logo;
	public long logoId;
	public List<String> tags;
	public String member_count;
	public String max_member;
	public String all_credit;
	public String searchWord;
	public String inviteMessageId;
	public String cover;
	public String cover_id;
	public String signature;
	public String verify;
	public String school_name;
	public String qrcode;
	public UserEntity manager;
	public boolean atFlag = false;
	public Integer receiveMsg;
	public GroupLoc loc;

	/**
	 * Values for the attribute field, which stores them as decimal strings.
	 */
	public static final int ATTRIBUTE_NORMAL_GROUP = 0;
	public static final int ATTRIBUTE_ENTERPRISE_GROUP = 1;
	public static final int ATTRIBUTE_DEPARTMENT_GROUP = 2;
	public static final int ATTRIBUTE_PROFILE_GROUP = 3;
	public static final int ATTRIBUTE_CAMPUS_GROUP = 4;
	public static final int ATTRIBUTE_CAMPUS_CLASS_GROUP = 5;
	public static final int ATTRIBUTE_CAMPUS_ORTHER_GROUP = 6;
	public static final int ATTRIBUTE_ENTERPRISE_MEETING = 7;
	public static final int ATTRIBUTE_GROUP = 8;
	public static final int ATTRIBUTE_COMPETE_GROUP = 10;
    public static final int ATTRIBUTE_CHAT_ROOM = 14;
	public static final int DEFAULT_ATTRIBUTE = 0;
	/**
	 * Types from 200 to 250 form the system range; the campus grade (201) and campus class (202)
	 * types fall inside it.
	 */
	public static final int TYPE_SYSTEM_MAX = 250;
	public static final int TYPE_SYSTEM_MIN = 200;
	public static final int TYPE_SYSTEM_CAMPUS_GRADE = 201;
	public static final int TYPE_SYSTEM_CAMPUS_CLASS = 202;
	public static final int TYPE_PUBLIC = 0;
	public static final int TYPE_PUBLIC_REQ =1;
	public static final int TYPE_HIDE = 2;
	/**
	 * Holds only the three non-system types: 0, 1 and 2.
	 */
	public static final  int[] TYPES={TYPE_PUBLIC,TYPE_PUBLIC_REQ,TYPE_HIDE};
	public static final int NOT_NOTIFY=0;
	public static final int NOTIFY=1;

	public static final int NOT_INVITED_GROUP=0;
	public static final int INVITED_GROUP=1;

	/**
	 * Starts as NOT_INVITED_GROUP, and the copy constructor carries it over.
	 */
	public int isInvitedGroup=NOT_INVITED_GROUP;

	public static final String TAG_FOOD = "tag_food";
	public static final String TAG_MUSIC = "tag_music";
	public static final String TAG_PHOTOGRAPHY = "tag_photography";
	public static final String TAG_GAME = "tag_game";
	public static final String TAG_MOVIES = "tag_movies";
	public static final String TAG_TRAVEL = "tag_travel";
	public static final String TAG_PET = "tag_pet";
	public static final String TAG_HUMOR = "tag_humor";
	public static final String TAG_SPORTS = "tag_sports";
	public static final String TAG_JOB = "tag_job";
	public static final String TAG_COMMUNITY = "tag_community";
	public static final String TAG_LOCAL_SCHOOL="tag_local_school";
	public static final String TAG_ALL="tag_all";
	public static final String TAG_LEISURE="tag_leisure";
	public static final String TAG_ABORABLE="tag_aborable";

    public static final String TAG_LEAGUE_ALL="tag_league_all";
    public static final String TAG_LEAGUE_ORG="tag_league_org";
    public static final String TAG_LEAGUE_STUDENT_UNION="tag_league_student_union";
    public static final String TAG_LEAGUE_FACULTY="tag_league_faculty";
    public static final String TAG_LEAGUE_STUDENT="tag_league_student";

	/**
	 * Upper limit of three tags per group; nothing in this class checks tags against it.
	 */
	public static final int MAX_TAG_COUNT=3;
	/**
	 * Starts with an empty GroupLoc, so a group built this way has a non-null loc. This includes
	 * groups Jackson creates before it fills their fields.
	 */
	public Group(){
		loc = new GroupLoc();
	}
	/**
	 * Copies the fields of g. When g is null, every field keeps its default and loc stays null,
	 * because the no-argument constructor is not run.
	 */
	public Group(Group g){
		if(g == null){
			return;
		}
		this.id = g.id;
		this.user_id = g.user_id;
		this.name = g.name;
		this.description = g.description;
		this.disabled = g.disabled;
		this.time = g.time;
		this.update_time = g.update_time;
		this.attribute = g.attribute;
		this.owner_id = g.owner_id;
		this.enterprise_id = g.enterprise_id;
		this.type = g.type;
		this.def_privilege = g.def_privilege;
		this.logo = g.logo;
		// A new list is made even when g.tags is null, so the copy always has a non-null tag list
		// of its own.
		this.tags = new ArrayList<String>();
        if(g.tags != null){
            this.tags.addAll(g.tags);
        }
		this.member_count = g.member_count;
		this.max_member = g.max_member;
		// manager, and loc further down, are shared references, so a change made through either
		// group shows in both.
		this.manager = g.manager;
		this.all_credit = g.all_credit;
		this.searchWord = g.searchWord;
		this.inviteMessageId = g.inviteMessageId;
		this.cover=g.cover;
		this.cover_id=g.cover_id;
		this.school_group_id=g.school_group_id;
		this.signature = g.signature;
		this.verify=g.verify;
		this.province_id = g.province_id;
		this.city_id = g.city_id;
		this.school_id = g.school_id;
		this.school_name = g.school_name;
		this.isInvitedGroup = g.isInvitedGroup;
		// A missing receiveMsg becomes NOTIFY (1), so every copy has a notify setting.
		this.receiveMsg = g.receiveMsg==null?new Integer(NOTIFY):g.receiveMsg;
		this.loc=g.loc;
		// logoId, privilege and atFlag are not copied and keep their defaults of 0, null and
		// false.
		this.qrcode=g.qrcode;
	}
	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDisabled() {
		return disabled;
	}

	@Override
	public BaseContent parseObjectData(String xml){
		Group result = null;
		try{
			result = JsonUtil.getObject(xml,Group.class);
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}

    public String getVerify(){
        // A grade group (type "201") always reports "2", whatever verify holds.
        return isGradeGroup()?String.valueOf(LEAGUE_VERIFY_SUCCESS):verify;
    }

	/**
	 * Returns only the first tag, trimmed, because the loop stops after one element. For example,
	 * [" tag_music", "tag_pet"] gives "tag_music", and a null or empty list gives "".
	 */
	public String getTagsStr() {
		StringBuilder builder = new StringBuilder();
		if (tags != null) {
			for (String e : tags) {
				builder.append(e + "");
				break;
			}
		}
		return builder.toString().trim();
	}

	@Override
	public int hashCode() {
		int code = 23;
		HashUtil.hash(code,id);
		return code;
	}

	@Override
	public boolean equals(Object obj) {
		// Two groups are equal only when both ids are non-null and match. A group with a null id
		// is therefore not equal even to itself.
		if(obj instanceof Group){
			return getId() != null && getId().equals(((Group)obj).getId());
		}
		return false;
	}

    public boolean isGradeGroup(){
        // type is text, so the grade type is compared as the string "201"; a null type gives
        // false.
        return String.valueOf(TYPE_SYSTEM_CAMPUS_GRADE).equals(type);
    }
}
