/*
 * Lets the user reorder home menu entries by dragging rows of a DragSortListView. Each drop passes
 * the adapter's current list and the drag's start and end rows to the presenter's moveMenu. The
 * presenter supplies lists through showMenus, and any title action asks it to saveMenuOrder.
 * initListView runs before setPresenter, so menuAdapter already exists whenever showMenus is
 * called.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheHomeMenu;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.SortHomeMenuView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SortHomeMenuPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.HomeMenuOrderPresenter;
import com.teltano.loochadroid.dslv.DragSortListView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

public class ActCampusSortHomeMenu extends ActSlidingBase<SortHomeMenuPresenter<SortHomeMenuView>> implements SortHomeMenuView{

	DragSortListView sortListView;
	
	ActCampusSortHomeMenu.SortMenuAdapter menuAdapter;
	/**
	 * Only forwards the drop: it passes the list object the adapter is showing plus the row
	 * indexes, and leaves the adapter alone. For example, dragging the first row below the third
	 * gives moveMenu(list, 0, 2).
	 */
	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            getPresenter().moveMenu(menuAdapter.getMenus(), from, to);
        }
    };
    
    private void initListView() {
    	sortListView = (DragSortListView) findViewById(R.id.id_china_telecom_passwd_list);
    	menuAdapter = new ActCampusSortHomeMenu.SortMenuAdapter(this);
    	// A transparent selector keeps pressed or dragged rows from drawing a highlight.
    	sortListView.setSelector(R.drawable.transparent);
    	sortListView.setDropListener(dropListener);
    	sortListView.setAdapter(menuAdapter);
	}

	@Override
	public void showMenus(List<CacheHomeMenu> menus) {
		menuAdapter.setMenus(menus);
	}
	@Override
    public void onActionSelected(int nItemID) {
        getPresenter().saveMenuOrder();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleText(getResources().getString(R.string.str_sort));
		setBodyLayout(R.layout.layout_sort_homemenu);
		addTitleButton(R.id.id_complete,getString(R.string.complete));
		
		initListView();
		
		setPresenter(new HomeMenuOrderPresenter());
	}

	class SortMenuAdapter extends BaseAdapter {

		Context context;
		List<CacheHomeMenu> menus;
		
		/**
		 * Starts with an empty list, so getCount is 0 and nothing is drawn until showMenus
		 * supplies entries.
		 */
		public SortMenuAdapter(Context context) {
			this.context = context;
			this.menus = new ArrayList<CacheHomeMenu>();
		}
		
		public List<CacheHomeMenu> getMenus() {
			return this.menus;
		}

		/**
		 * Keeps the caller's list object itself, not a copy, so the next drop hands that same
		 * object back to moveMenu.
		 */
		public void setMenus(List<CacheHomeMenu> menus) {
			this.menus = menus;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are the row positions, so an item's id changes after it is moved.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MenuItemViewHolder holder;
			// Reuses recycled rows: a new row is inflated and its holder stored as the tag only
			// once, and later calls only rebind the title text and icon.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_campus_emoji_sorting_infos, null);
				holder = new MenuItemViewHolder();
				holder.title = (TextView)convertView.findViewById(R.id.id_title);
				holder.image = (LoadableImageView)convertView.findViewById(R.id.id_load_image);
				convertView.setTag(holder);
			} else {
				holder = (MenuItemViewHolder)convertView.getTag();
			}
			holder.title.setText(menus.get(position).name);
			holder.image.load(menus.get(position).icon);
			return convertView;
		}
		
		class MenuItemViewHolder{
			TextView title;
			LoadableImageView image;
		}
	}

}
