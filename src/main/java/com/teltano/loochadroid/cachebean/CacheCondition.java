/*
 * Holds the requirements attached to an item as strings: level, credit sums, praise rank and
 * counts, relation count and chest purchases. They are filled from either a `CreditManage` or a
 * `Commodity` and stored in `_`-prefixed columns of the owning row. `isMeetConditions` compares
 * each requirement against the current student from `CampusSettings`. `unMeetConditionsReason`
 * runs the same checks in the same order and names the first one that fails.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.model.server.Commodity;
import com.teltano.loochadroid.model.server.CreditManage;
import com.teltano.loochadroid.utils.ConvertUtil;

public class CacheCondition implements  CacheElement<CreditManage>{
	private static final long serialVersionUID = -8913707083384730175L;
	public String level;
	public String add_credit_sum;
	public String buy_chest_sum;
	/**
	 * Filled from `all_credit` of a `CreditManage` or from `credit` of a `Commodity`;
	 * `CacheCommodity.getCredit` returns it.
	 */
	public String need_credit;
	public String praise_rank;
	public String praise_sum;
	public String relation_sum;
	
	@Override
	public ContentValues fillContentValues(ContentValues values, CreditManage object) {
		if(values == null){
			values = new ContentValues();
		}
		parserElement(object);
		
		MessageContent.putContentValuesNotNull(values, "_level", level);
		MessageContent.putContentValuesNotNull(values, "_add_credit_sum", add_credit_sum);
		MessageContent.putContentValuesNotNull(values, "_need_credit", need_credit);
		MessageContent.putContentValuesNotNull(values, "_praise_rank", praise_rank);
		MessageContent.putContentValuesNotNull(values, "_praise_sum", praise_sum);
		MessageContent.putContentValuesNotNull(values, "_relation_sum", relation_sum);
		MessageContent.putContentValuesNotNull(values, "_buy_chest_sum", buy_chest_sum);
		return values;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			int index = -1;
			if ( (index = cursor.getColumnIndex("_level")) != -1) {
				level = cursor.getString(index);
			}
			if ( (index = cursor.getColumnIndex("_add_credit_sum")) != -1) {
				add_credit_sum = cursor.getString(index);
			}
			if ( (index = cursor.getColumnIndex("_buy_chest_sum")) != -1) {
				buy_chest_sum = cursor.getString(index);
			}
			
			if ( (index = cursor.getColumnIndex("_need_credit")) != -1) {
				need_credit = cursor.getString(index);
			}
			
			if ( (index = cursor.getColumnIndex("_praise_rank")) != -1) {
				praise_rank = cursor.getString(index);
			}
			
			if ( (index = cursor.getColumnIndex("_praise_sum")) != -1) {
				praise_sum = cursor.getString(index);
			}
			
			if ( (index = cursor.getColumnIndex("_relation_sum")) != -1) {
				relation_sum = cursor.getString(index);
			}
			
		}
	}
	
	@Override
	public boolean parserElement(CreditManage object) {
		if(object != null){
			if(object.level != null) {
				level = object.level;
			}
			if(object.add_credit_sum != null) {
				add_credit_sum = object.add_credit_sum;
			}
			if(object.chest_sum != null) {
				buy_chest_sum = object.chest_sum;
			}
			if(object.all_credit != null) {
				need_credit = object.all_credit;
			}
			if(object.best_praise_rank != null) {
				praise_rank = object.best_praise_rank;
			}
			if(object.praise_sum != null) {
				praise_sum = object.praise_sum;
			}
			if(object.relation_sum != null) {
				relation_sum = object.relation_sum;
			}
			return true;
		}
		return false;
	}
	/**
	 * Mapping from the item model: the `condition_*` fields plus `credit`, with
	 * `condition_unknow_love_sum` stored as `relation_sum`.
	 */
	public boolean parserElement(Commodity object) {
		if(object != null){
			if(object.condition_level != null) {
				level = object.condition_level;
			}
			if(object.condition_add_credit_sum != null) {
				add_credit_sum = object.condition_add_credit_sum;
			}
			if(object.condition_buy_chest_sum != null) {
				buy_chest_sum = object.condition_buy_chest_sum;
			}
			if(object.credit != null) {
				need_credit = object.credit;
			}
			if(object.condition_praise_rank!= null) {
				praise_rank = object.condition_praise_rank;
			}
			if(object.condition_praise_sum != null) {
				praise_sum = object.condition_praise_sum;
			}
			if(object.condition_unknow_love_sum != null) {
				relation_sum = object.condition_unknow_love_sum;
			}
			return true;
		}
		return false;
	}

	/**
	 * A requirement that is null or the exact string "0" is skipped. Each other requirement fails
	 * when it exceeds the student's value. Example: `level` "3" against a student level of 2
	 * returns false. Otherwise the checks go on to the credit, rank, praise, relation and chest
	 * checks.
	 */
	public boolean isMeetConditions(){
		CacheStudent student = CampusSettings.getSelfStudent();
		if(level!=null&&!"0".equals(level)&&ConvertUtil.stringToInt(level)>student.getLevel()){
			return false;
		}
		long add_credit_sum = ConvertUtil.stringToLong(student.realtimeInfo.add_credit_sum);
		if(this.add_credit_sum!=null&&!"0".equals(this.add_credit_sum)&&ConvertUtil.stringToLong(this.add_credit_sum)>add_credit_sum){
			return false;
		}
		if(need_credit!=null&&!"0".equals(need_credit)&&ConvertUtil.stringToLong(need_credit)>student.getCredit_sum()){
			return false;
		}
		int praise_rank = ConvertUtil.stringToInt(student.realtimeInfo.praise_rank);
		// The rank check is the reverse of the others. It fails when the student has no positive
		// rank, or when the required rank is smaller than the student's. Example: required "5"
		// passes for a student rank of 3 but fails for 7 or 0.
		if(this.praise_rank!=null&&!"0".equals(this.praise_rank)&&
				(praise_rank<=0||ConvertUtil.stringToInt(this.praise_rank)<praise_rank)){
			return false;
		}
		int praise_sum = ConvertUtil.stringToInt(student.realtimeInfo.praise_count);
		if(this.praise_sum!=null&&!"0".equals(this.praise_sum)&&ConvertUtil.stringToInt(this.praise_sum)>praise_sum){
			return false;
		}
		int relation_sum = ConvertUtil.stringToInt(student.realtimeInfo.relationed_count);
		if(this.relation_sum!=null&&!"0".equals(this.relation_sum)&&ConvertUtil.stringToInt(this.relation_sum)>relation_sum){
			return false;
		}
		int buy_chest_sum = ConvertUtil.stringToInt(student.realtimeInfo.buy_chest_sum);
		if(this.buy_chest_sum!=null&&!"0".equals(this.buy_chest_sum)&&ConvertUtil.stringToInt(this.buy_chest_sum)>buy_chest_sum){
			return false;
		}
		return true;
	}
	/**
	 * Repeats every check of `isMeetConditions` in the same order and returns the string resource
	 * of the first one that fails, or 0 when all pass. Both methods must be changed together to
	 * agree.
	 */
	public int unMeetConditionsReason() {
		CacheStudent student = CampusSettings.getSelfStudent();
		if(level!=null&&!"0".equals(level)&&ConvertUtil.stringToInt(level)>student.getLevel()){
			return R.string.condition_unenough_level;
		}
		long add_credit_sum = ConvertUtil.stringToLong(student.realtimeInfo.add_credit_sum);
		if(this.add_credit_sum!=null&&!"0".equals(this.add_credit_sum)&&ConvertUtil.stringToLong(this.add_credit_sum)>add_credit_sum){
			return R.string.condition_unenough_all_credit;
		}
		if(need_credit!=null&&!"0".equals(need_credit)&&ConvertUtil.stringToLong(need_credit)>student.getCredit_sum()){
			return R.string.condition_unenough_credit;
		}
		int praise_rank = ConvertUtil.stringToInt(student.realtimeInfo.praise_rank);
		if(this.praise_rank!=null&&!"0".equals(this.praise_rank)&&
				(praise_rank<=0||ConvertUtil.stringToInt(this.praise_rank)<praise_rank)){
			return R.string.condition_unenough_rank;
		}
		int praise_sum = ConvertUtil.stringToInt(student.realtimeInfo.praise_count);
		if(this.praise_sum!=null&&!"0".equals(this.praise_sum)&&ConvertUtil.stringToInt(this.praise_sum)>praise_sum){
			return R.string.condition_unenough_praise;
		}
		int relation_sum = ConvertUtil.stringToInt(student.realtimeInfo.relationed_count);
		if(this.relation_sum!=null&&!"0".equals(this.relation_sum)&&ConvertUtil.stringToInt(this.relation_sum)>relation_sum){
			return R.string.condition_unenough_relation;
		}
		int buy_chest_sum = ConvertUtil.stringToInt(student.realtimeInfo.buy_chest_sum);
		if(this.buy_chest_sum!=null&&!"0".equals(this.buy_chest_sum)&&ConvertUtil.stringToInt(this.buy_chest_sum)>buy_chest_sum){
			return R.string.condition_unenough_chest;
		}
		return 0;
	}
	
}
