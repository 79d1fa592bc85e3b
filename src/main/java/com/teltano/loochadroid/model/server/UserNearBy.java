/*
 * Nearby or found user entry extending UserEntity that supplies styled text to
 * SearchFriendCommonAdapter and UserCommAdapter. Each text getter builds a SpannableStringBuilder
 * from fields, app resources and the hideGpsKey preference, then stores it in des or msp so later
 * calls return that object without rebuilding. Coordinates arrive as strings, y as latitude and x
 * as longitude, converted through ConvertUtil for validity checks and for distance to a given
 * point. The last computed distance is cached per point.
 */
package com.teltano.loochadroid.model.server;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.MarkerMapPresenter;
import com.teltano.loochadroid.campuscloud.ui.adapter.SearchFriendCommonAdapter;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.ui.adapter.UserCommAdapter;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserNearBy extends UserEntity implements SearchFriendCommonAdapter.SearchItem , UserCommAdapter.UserItem{
	private static final long serialVersionUID = 1;
	public static final int NEAR_BY_PERSON = 0;
	public static final int NEW_PERSON = 1;

	public static final int TYPE_ACCOST_MULTI = 1;
	public static final int TYPE_ACCOST_SINGLE = 2;
	public String signature;
	public String school_name;
	public String depart_name;
	public String x;
	public String y;
	public String distance;
	public String audio;
	public String praise_count;
	public String time;
	public String birthday ;
	/**
	 * FROM_ADD_FRIEND (10) makes the text getters honour the hide-location preference and changes
	 * which spans get colored. The default is FROM_DEFAULT (-1).
	 */
	public int from = -1 ;
	public static final int FROM_ADD_FRIEND = 10 ;
	public static final int FROM_DEFAULT = -1 ;
	public int sex;
	public int type ;
	@Deprecated
	private SpannableStringBuilder des;
	@Deprecated
	private SpannableStringBuilder msp;


	@Deprecated
	private CacheUser user;


	@Override
	public CacheUser getCacheUser(){
		if(user == null){
			user = new CacheUser(this);
		}
		return user;
	}
	@Override
	public SpannableStringBuilder getDescription() {
		// For add-friend entries with hideGpsKey set, returns null before the cache is read or
		// filled, so the preference is checked on every call.
		if(from == UserNearBy.FROM_ADD_FRIEND){
			if(PreferenceUtil.getBoolean(AppContext.getInstance(), CampusSettings.hideGpsKey)){return null;}
		}
		if(null != des){
			return des;
		}
		// An empty distance gives the str_unwrite_location text with no color span.
		if(TextUtils.isEmpty(distance)){
			des = new SpannableStringBuilder(AppContext.getInstance().getString(R.string.str_unwrite_location));
			return des ;
		}
		// The local distance hides the field. The field is parsed to a double and formatted by
		// SearchFriendCommonAdapter.formatDistance, and only entries that are not add-friend get
		// the marked color over the whole text.
		String distance = SearchFriendCommonAdapter.formatDistance(ConvertUtil.stringToDouble(this.distance));
		des = new SpannableStringBuilder(distance);
		if(from != UserNearBy.FROM_ADD_FRIEND){
			des.setSpan(new ForegroundColorSpan(AppContext.getInstance().getResources().getColor(R.color.search_friend_text_marked)),0,distance.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return des ;
	}

	@Override
	public int getGender() {
		return sex;
	}
	@Override
	public SpannableStringBuilder getMessage() {
		// Once msp holds a value, it is returned unchanged on later calls.
		if(null != msp){
			return msp ;
		}
		AppContext context = AppContext.getInstance();
		Resources resources = context.getResources();
		// An empty school_name gives the str_unwrite_school text in the unmarked color.
		if(TextUtils.isEmpty(school_name)){

			String schoolName = resources.getString(R.string.str_unwrite_school);

			msp = new SpannableStringBuilder(schoolName);
			msp.setSpan(new ForegroundColorSpan(resources.getColor(R.color.search_friend_text_unmarked)),0,schoolName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		else
		{
			String schoolName = school_name;
			if (!TextUtils.isEmpty(depart_name)) {
				// For example, school_name "A" and depart_name "B" give "A(B)"; an empty
				// depart_name leaves just "A".
				schoolName = schoolName +"("+ depart_name+")";
			}
			msp = new SpannableStringBuilder(schoolName);
			// The marked color applies only to add-friend entries or when distance is empty;
			// otherwise the text stays unstyled.
			if(from == UserNearBy.FROM_ADD_FRIEND || TextUtils.isEmpty(distance))
				msp.setSpan(new ForegroundColorSpan(resources.getColor(R.color.search_friend_text_marked)),0,schoolName.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return msp ;
	}
	@Override
	public SpannableStringBuilder getUserName() {
		if(null != des){
			return des ;
		}

		AppContext context = AppContext.getInstance();
		Resources resources = context.getResources();
		// Takes the display name from the cached CacheUser and colors it black over its full
		// length.
		String name = getCacheUser().getDisplayName();

		des = new SpannableStringBuilder(name) ;

		des.setSpan(new ForegroundColorSpan(resources.getColor(com.teltano.loochadroid.R.color.black)),0,name.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return des;
	}
	@Override
	public boolean isShowHeartDistance() {
		 // Parses y as latitude and x as longitude, in the same order getSpaceBetween uses, and
		 // lets MarkerMapPresenter decide whether the pair is usable.
		 if(MarkerMapPresenter.isValidCoordinate(ConvertUtil.stringToDouble(y),ConvertUtil.stringToDouble(x))){
			return true ;
		}
		return  false ;
	}

	private LatLng tag ;
	/**
	 * -1 marks that no distance has been computed yet.
	 */
	private double spaceBetweenTag = -1 ;
	public double getSpaceBetween(LatLng point){
		// Recomputes only when no point is stored, the point differs in latitude or longitude, or
		// the value is still -1. The cast to int drops the fraction, so 1234.7 is stored as
		// 1234.0.
		if(tag == null || tag.latitude != point.latitude || tag.longitude != point.longitude || spaceBetweenTag == -1){
			spaceBetweenTag = (int)DistanceUtil.getDistance(point,new LatLng(ConvertUtil.stringToDouble(y),ConvertUtil.stringToDouble(x)));
			tag = point ;
		}
		return spaceBetweenTag ;
	}


	public String getX() {
		return x;
	}
	public String getY() {
		return y;
	}


	@Override
	public boolean isShowLocaiton() {
		// The location is hidden only for add-friend entries while hideGpsKey is set; in every
		// other case it is shown.
		if(from == UserNearBy.FROM_ADD_FRIEND){
			if(PreferenceUtil.getBoolean(AppContext.getInstance(), CampusSettings.hideGpsKey)){return false;}
		}
		return true;
	}

	@Override
	public SpannableStringBuilder getMsg(){
		if(null != msp){
			return msp ;
		}
		// Without a distance it returns null and stores nothing, so the next call checks again.
		// Otherwise the formatted distance is colored with color_main_percent.
		if(TextUtils.isEmpty(distance)){
			return null ;
		}

		AppContext context = AppContext.getInstance();
		Resources resources = context.getResources();
		String distance = SearchFriendCommonAdapter.formatDistance(ConvertUtil.stringToDouble(this.distance));
		msp = new SpannableStringBuilder(distance) ;
		msp.setSpan(new ForegroundColorSpan(resources.getColor(com.teltano.loochadroid.R.color.color_main_percent)),0,distance.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return msp;
	}
}
