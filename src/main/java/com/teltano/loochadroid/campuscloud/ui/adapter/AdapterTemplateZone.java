/*
 * Lists zones with a level icon, a name, and either a popularity count or a level caption, and
 * filters them by name. setZones supplies the full list that the filter searches, which is
 * separate from the items currently shown; filtering clears the adapter and refills it with the
 * matches. Row clicks log a statistics event chosen by level and then pass the zone's activity id
 * to the item click listener.
 */
package com.teltano.loochadroid.campuscloud.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.campus.TelecomZone;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are built by ArrayAdapter's own getView and then filled in. Each row carries its position
 * as a tag for onClick.
 */
public class AdapterTemplateZone extends ArrayAdapter<TelecomZone> implements View.OnClickListener{

	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Source list for filtering. When it is null, every filter pass leaves the adapter empty.
	 */
	List<TelecomZone> zones;

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	
	public void setZones(List<TelecomZone> zones){
		this.zones=zones;
	}

	/** Whether the list asks for a next page; a list that gets all zones at once turns it off. */
	private boolean loadMoreEnabled=true;
	public void setLoadMoreEnabled(boolean loadMoreEnabled){
		this.loadMoreEnabled=loadMoreEnabled;
	}

	/**
	 * When false, the level icon is gone on every row, whatever the level.
	 */
	private boolean levelVisible=true;
	public void setLevelVisible(boolean levelVisible){
		this.levelVisible=levelVisible;
	}
	
	public AdapterTemplateZone(Context context) {
		// The time view id lets ArrayAdapter set that view's text from the item's toString, which
		// getView then overwrites.
		super(context, R.layout.layout_campus_top_ten_zone_item, R.id.id_top_ten_zone_time);
	
	}
	
	
	
	private Filter filter=null;
	@Override
	public Filter getFilter() {
		if(filter==null){
			// Created on first use and reused for every later filter call.
			filter=new Filter() {
				@Override
				protected void publishResults(CharSequence contraint, FilterResults results) {
					List<TelecomZone> matchedZones=(List<TelecomZone>) results.values;
					clear();
					if(matchedZones!=null){
						for(TelecomZone z:matchedZones){
							AdapterTemplateZone.this.add(z);
						}
					}
					notifyDataSetChanged();
				}
				
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<TelecomZone> matchedZones=null;
					
					if(TextUtils.isEmpty(constraint)||zones==null){
						matchedZones=zones;
					}else{
						matchedZones=new ArrayList<TelecomZone>();
						for(int i=0;i<zones.size();i++){
							TelecomZone z=zones.get(i);
							if(!TextUtils.isEmpty(z.area_name)&&z.area_name.contains(constraint)){
								matchedZones.add(z);
							}
						}
					}
					
					FilterResults filterResults = new FilterResults();
                    filterResults.values = matchedZones;
					return filterResults;
				}
			};
		}
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root=super.getView(position, convertView, parent);
		ImageView levelIcon = (ImageView) root.findViewById(R.id.id_top_ten_zone_level);
		TextView name=(TextView) root.findViewById(R.id.id_top_ten_zone_name);
		TextView time=(TextView) root.findViewById(R.id.id_top_ten_zone_time);
		TelecomZone zone=getItem(position);
		if(zone!=null){
			String levelDesc = getContext().getString(R.string.not_start);
			int level=0;
			try{
				// Levels 4, 3 and 2 get an icon and a level caption. Any other number shows no
				// icon, and both other numbers and non-numeric levels keep the not_start caption.
				level = Integer.parseInt(zone.level);
				switch (level) {
				case 4:
					levelDesc = getContext().getString(R.string.activity_level, getContext().getString(R.string.str_country));
					levelIcon.setImageResource(R.drawable.ic_country);
					break;
				case 3:
					levelDesc = getContext().getString(R.string.activity_level, getContext().getString(R.string.str_province));
					levelIcon.setImageResource(R.drawable.ic_province);
					break;
				case 2:
					levelDesc = getContext().getString(R.string.activity_level, getContext().getString(R.string.str_city));
					levelIcon.setImageResource(R.drawable.ic_city);
					break;
				default:
					levelIcon.setImageDrawable(null);
					break;
				}
				levelIcon.setVisibility(View.VISIBLE);
			}catch(NumberFormatException e){
				levelIcon.setVisibility(View.INVISIBLE);
				e.printStackTrace();
			}
			// Overrides both visibility choices above, so levelVisible alone decides.
			levelIcon.setVisibility(levelVisible?View.VISIBLE:View.GONE);
			name.setText(zone.area_name);
			name.setVisibility(View.VISIBLE);
			// Started zones show their praise count in a highlight colour. Others show the level
			// caption in the disabled colour.
			if(zone.start_flag){
				time.setTextColor(Color.parseColor("#d86a6b"));
				time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pop, 0, R.drawable.icon_more_tag_default, 0);
				time.setText(String.valueOf(zone.praise_count));
			}else{
				time.setTextColor(getContext().getResources().getColor(R.color.text_disable));
				time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_more_tag_default, 0);
				time.setText(levelDesc);
			}
		}else{
			name.setText("");
			time.setText("");
		}
		View line = root.findViewById(R.id.id_top_ten_zone_line);
		// The separator is hidden under the last row, dotted when the next zone has the same
		// level, and solid otherwise. For example, levels 4, 4, 3 give dotted, solid, none.
		if(position + 1 == getCount()){
			line.setVisibility(View.GONE);
		}else{
			line.setVisibility(View.VISIBLE);
			TelecomZone next = getItem(position + 1);
			if(zone!=null && next!=null && TextUtils.equals(next.level, zone.level)){
				line.setBackgroundResource(R.drawable.bg_dotted_line_repeat);
			}else{
				line.setBackgroundResource(R.drawable.bg_full_line);
			}
		}
		root.setOnClickListener(this);
		root.setTag(R.id.position,position);
		return root;
	}


	@Override
	public void onClick(View v) {
		// Without a listener, the click is ignored and no event is logged.
		int position = (Integer) v.getTag(R.id.position);
		if(itemClickListener!=null){
			TelecomZone zone = getItem(position);
			// A null zone counts as level 0: it logs the default event but is not forwarded.
			int level = zone != null ? ConvertUtil.stringToInt(zone.level) : 0;
			switch (level) {
			case 4:
				StatisticsAgentUtil.onEvent(getContext(),"E_22_3_3");
				break;
			case 3:
				StatisticsAgentUtil.onEvent(getContext(),"E_22_3_4");
				break;
			case 2:
				StatisticsAgentUtil.onEvent(getContext(),"E_22_3_5");
				break;
			default:
				StatisticsAgentUtil.onEvent(getContext(),"E_22_3_6");
				break;
			}
			if (zone != null) {
				// The parent argument is null, and activity_id must be numeric or Long.valueOf
				// throws.
				itemClickListener.onItemClick(null, v, position,Long.valueOf(zone.activity_id));
			}
		}
	}




}
