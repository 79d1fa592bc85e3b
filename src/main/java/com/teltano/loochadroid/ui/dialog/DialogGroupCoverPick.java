/*
 * Shows a dialog with a grid of group covers in which the user picks one of three built-in images
 * or taps the last cell to ask for a new cover. The adapter's click handler and the confirm button
 * both write the package-visible selectedIndex and confirmed fields before they dismiss, so the
 * outcome is read from those fields once the dialog has closed. The grid sits inside a ScrollView
 * and is sized to its full content height in the constructor.
 */
package com.teltano.loochadroid.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.teltano.loochadroid.campuscloud.R;

public class DialogGroupCoverPick extends Dialog implements OnClickListener {
	private ScrollView scrollView;
	private GridView coverGrid;
	private View confirmButton;
	private CoverAdapter adapter;
	/**
	 * Serves the coverResIds array instead of the ArrayAdapter's own item list. The count follows
	 * that array, which has four entries here: positions 0 to 2 are covers and position 3 is the
	 * create cell.
	 */
	class CoverAdapter extends ArrayAdapter<Integer> {
		
		public CoverAdapter(Context context) {
			super(context, R.layout.layout_campus_group_cover_item);
		}

		public Integer getCover(int index) {
			return coverResIds[index];
		}
		
		@Override
		public int getCount() {
			return coverResIds.length;
		}

		@Override
		public Integer getItem(int index) {
			return getCover(index);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			CoverViewHolder holder;
			if(view == null){
				view = LayoutInflater.from(getContext()).inflate(R.layout.layout_campus_group_cover_item, null);
				view.setClickable(true);
				holder = new CoverViewHolder();
				holder.localView = view.findViewById(R.id.id_campus_cover_local);
				holder.createView = view.findViewById(R.id.id_campus_cover_create);
				holder.coverImage = (ImageView)view.findViewById(R.id.id_campus_cover);
				holder.selectedMark = view.findViewById(R.id.id_campus_cover_selected);
				view.setTag(holder);
				// The listener is attached once for each inflated view. Recycled views move
				// between positions, so it reads the position from the keyed tag that every bind
				// sets below rather than capturing it.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int pos = (Integer)v.getTag(com.teltano.loochadroid.R.id.position);
						// Tapping a cover only moves the selection mark and redraws the grid.
						// Tapping the create cell sets selectedIndex to -2 and confirmed to true,
						// so the dialog closes as a confirmed request to create a cover.
						if(pos <= 2){
							selectedIndex = pos;
							CoverAdapter.this.notifyDataSetChanged();
						} else{
							// the last item opens cover creation
							selectedIndex = -2;
							DialogGroupCoverPick.this.confirmed = true;
							DialogGroupCoverPick.this.dismiss();
						}
					}
				});
			} else{
				holder = (CoverViewHolder)view.getTag();
			}
			// The position uses its own tag key so it sits beside the holder kept in the default
			// tag.
			view.setTag(com.teltano.loochadroid.R.id.position, position);
			if(position <= 2){
				holder.localView.setVisibility(View.VISIBLE);
				holder.createView.setVisibility(View.GONE);
				holder.coverImage.setImageResource(getCover(position));
				// selectedIndex starts at 0, so the first cover is marked until another one is
				// tapped; -2 marks no cover.
				if(selectedIndex == position){
					holder.selectedMark.setVisibility(View.VISIBLE);
				} else{
					holder.selectedMark.setVisibility(View.GONE);
				}
			} else{
				holder.localView.setVisibility(View.GONE);
				holder.createView.setVisibility(View.VISIBLE);
			}
			return view;
		}
		
		private class CoverViewHolder{
			View localView;
			View createView;
			ImageView coverImage;
			View selectedMark;
		}
	}
	
	int selectedIndex = 0;
	boolean confirmed = false;
	int[] coverResIds = new int[]{R.drawable.image_group_cover_small_0, R.drawable.image_group_cover_small_1, R.drawable.image_group_cover_small_2, R.drawable.bg_cover_create_item};
	
	public DialogGroupCoverPick(Context context) {
		super(context, com.teltano.loochadroid.R.style.TransNoTitleBar);
		setContentView(R.layout.layout_campus_group_cover_select);
		scrollView = (ScrollView)findViewById(R.id.id_campus_show_scroll);
		scrollView.setScrollbarFadingEnabled(false);
		coverGrid = (GridView)findViewById(R.id.id_campus_cover_gallery);
		coverGrid.setCacheColorHint(0);
		adapter = new CoverAdapter(getContext());
		coverGrid.setAdapter(adapter);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)coverGrid.getLayoutParams();
		// measure the grid at full height so it does not scroll inside the ScrollView
		final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits beside the two mode bits
		// of a measure spec. A width spec of 0 is UNSPECIFIED with size 0, and the resulting
		// measured height is written into the grid's layout params.
		coverGrid.measure(0, heightMeasureSpec);
		params.height = coverGrid.getMeasuredHeight();
		coverGrid.setLayoutParams(params);
		confirmButton = this.findViewById(R.id.id_campus_confirm);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button is routed here, and it keeps whatever selectedIndex the grid
		// last set.
		if(v.getId() == R.id.id_campus_confirm){
			this.confirmed = true;
			this.dismiss();
		}
	}
}
