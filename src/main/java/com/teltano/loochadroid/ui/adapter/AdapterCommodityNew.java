/*
 * Renders commodity items as list rows and passes a tapped row's item to a registered listener.
 * getView stores each row's bound item as a keyed tag on the row view, and onClick reads that tag
 * back, so a recycled row always reports the item it last displayed. Two static helpers build
 * requirement text: buildConditionText picks one non-zero requirement and appends the student's
 * progress, and buildSpannableCondition colours the bracketed part.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheCondition;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.ICommodity;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.ui.controls.download.GiftLoadableImageView;
import com.teltano.loochadroid.utils.StringUtil;

public class AdapterCommodityNew<T extends ICommodity> extends ArrayAdapter<T> implements View.OnClickListener {

	private LayoutInflater inflater;
	private ItemClickListener<T> listener;

	public interface ItemClickListener<T>{
		void onItemClick(T extra);
	}

	public AdapterCommodityNew(Context context) {
		// Resource id 0 is passed because getView inflates its own layout instead of using a
		// default text view resource.
		super(context, 0);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the parameter in brackets with the "not satisfied" text when the condition still
	 * contains a %d placeholder, and colours everything from the opening bracket on.
	 */
	public static SpannableString buildSpannableCondition(String conditionStr, boolean isSatisfied){
		Context context = AppContext.getInstance();
		String showConditionStr = conditionStr;
		String showPrameterStr = "";
		int startIndex = conditionStr.indexOf("(");
		int endIndex = showConditionStr.length();
		// The parameter is replaced only when the text has both a "%d" and a "(". For "Need
		// (%d/5)", startIndex is 5 and length 12, so substring(6, 11) gives "%d/5", which the
		// string's replace call swaps for the dissatisfy_condition text. The last character is
		// dropped as the closing bracket.
		if (conditionStr.indexOf("%d")!=-1 && startIndex != -1) {
			showPrameterStr = showConditionStr.substring(startIndex+1,endIndex-1);
			showConditionStr = conditionStr.replace(showPrameterStr,context.getResources().getString(R.string.dissatisfy_condition));
		}else {
			showConditionStr = conditionStr;
		}
		SpannableString sp = new SpannableString(showConditionStr);
		// The span starts at the bracket index taken from the original text and runs to the end of
		// the rewritten text, so the parameter or its replacement is coloured.
		if(startIndex != -1){
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(isSatisfied ? R.color.honorary_remind_sum_can : R.color.honorary_remind_sum_not)),
					startIndex, showConditionStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}

	public static String buildConditionText(CacheCondition condition){
		Context context = AppContext.getInstance();
		CacheStudent student = CampusSettings.getSelfStudent();
		// The requirements are checked in a fixed order, and only the first one that is non-null
		// and not "0" is described. Each result is the resource text plus "  (current/required)".
		// For example, with praise_sum "10" and a praise_count of 3, the suffix is "  (3/10)".
		if(condition.praise_rank != null && !"0".equals(condition.praise_rank)){
			return context.getResources().getString(R.string.need_condition_praise_rank,condition.praise_rank)
					+"  ("+StringUtil.formatValue(StringUtil.convertValue(student.realtimeInfo.praise_rank,999,17))+"/"+condition.praise_rank+")";
		}else if(condition.praise_sum != null && !"0".equals(condition.praise_sum)){
			return context.getResources().getString(R.string.need_condition_praise_sum,condition.praise_sum)
					+"  ("+student.realtimeInfo.praise_count+"/"+condition.praise_sum+")";
		}else if(condition.relation_sum != null &&  !"0".equals(condition.relation_sum)){
			return context.getResources().getString(R.string.need_condition_relation_sum,condition.relation_sum)
					+"  ("+student.realtimeInfo.relationed_count+"/"+condition.relation_sum+")";
		}else if(condition.buy_chest_sum != null &&  !"0".equals(condition.buy_chest_sum)){
			return context.getResources().getString(R.string.need_condition_chest_sum,condition.buy_chest_sum)
					+"  ("+student.realtimeInfo.buy_chest_sum+"/"+condition.buy_chest_sum+")";
		}else if(condition.level != null &&  !"0".equals(condition.level)){
			return context.getResources().getString(R.string.need_condition_level,condition.level)
					+"  ("+student.getLevel()+"/"+condition.level+")";
		}else if(condition.need_credit != null &&  !"0".equals(condition.need_credit)){
			return context.getResources().getString(R.string.need_condition_use_credit,condition.need_credit)
					+"  ("+student.getCredit_sum()+"/"+condition.need_credit+")";
		}
		// When no requirement is set, the fallback normal_h_t string is returned.
		return context.getResources().getString(R.string.normal_h_t);

	}

	public void setListener(ItemClickListener<T> listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their views cached in a ViewHolder; recycled rows reuse the
		// holder stored as the untagged view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_commodity_item, null);
			holder = new ViewHolder();
			holder.image = (GiftLoadableImageView) convertView.findViewById(R.id.id_commodity_image);
			holder.name = (TextView) convertView.findViewById(R.id.id_commodity_name);
			holder.credit = (TextView) convertView.findViewById(R.id.id_commodity_credit);
			holder.title = (TextView) convertView.findViewById(R.id.id_commodity_title);
			holder.special = convertView.findViewById(R.id.id_commodity_special);
			// The click listener is attached only when a row is inflated, because the clicked item
			// is looked up from the row's tag at click time.
			convertView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ICommodity item = getItem(position);
		// Type 1 shows the content as a loaded image and hides the name; any other type shows the
		// content as text and hides the image. Both branches set both visibilities, since a
		// recycled row may still carry the other state.
		if (item.getCType() == 1) {
			holder.image.load(item.getContent());
			holder.image.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.GONE);
		} else {
			holder.name.setText(item.getContent());
			holder.image.setVisibility(View.GONE);
			holder.name.setVisibility(View.VISIBLE);
		}
		holder.credit.setCompoundDrawablesWithIntrinsicBounds(item.getCreditIcon(), 0, 0, 0);
		holder.credit.setText(item.getCredit());
		holder.title.setText(item.getTitle());
		// Style 1 uses the special background and shows the special marker; every other style
		// resets both.
		if (item.getStyle() == 1) {
			holder.title.setBackgroundResource(R.drawable.bg_buy_special);
			holder.special.setVisibility(View.VISIBLE);
		} else {
			holder.title.setBackgroundResource(R.drawable.bg_buy_normal);
			holder.special.setVisibility(View.GONE);
		}
		// The item is re-tagged on every bind, not just on inflation, so a recycled row points at
		// its current item.
		convertView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, item);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ICommodity extra = (ICommodity) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
		// A click is ignored when no listener is set or the row has no tagged item.
		if (listener != null && extra != null) {
			((ItemClickListener) listener).onItemClick(extra);
		}
	}

	static class ViewHolder {
		public GiftLoadableImageView image;
		public TextView name;
		public TextView credit;
		public TextView title;
		public View special;
	}
}
