/*
 * Lists user rows for any item type that implements SearchItem, reusing row views through a
 * ViewHolder kept as the row's tag. setData (or setUsers) fills the list, and setDisplayType and
 * setSearchType decide whether the description line may appear. getView binds avatar, name, gender
 * icon, description and message for each position. A row click is handed to the avatar view, so a
 * row and its avatar open the same thing.
 */
package com.teltano.loochadroid.campuscloud.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of found users (nearby, newest, search results): avatar, name, gender, a description
 * (the distance) and a message (the school). A row click opens the user like a click on the avatar.
 */
public class SearchFriendCommonAdapter<T extends SearchFriendCommonAdapter.SearchItem> extends BaseAdapter implements
        View.OnClickListener {

    /**
     * A user row of the list.
     */
    public interface SearchItem {
        CacheUser getCacheUser();

        SpannableStringBuilder getUserName();

        int getGender();

        SpannableStringBuilder getDescription();

        SpannableStringBuilder getMessage();

        SpannableStringBuilder getMsg();

        boolean isShowHeartDistance();

        boolean isShowLocaiton();
    }

    /**
     * Display type of the newest registered users: their rows show no distance.
     */
    public static final int DISPLAY_NEW_PERSON = 1;

    private Context context;
    private List<T> items = new ArrayList<T>();
    /**
     * If either this or searchType equals DISPLAY_NEW_PERSON, every row's description is hidden.
     * Both start at 0.
     */
    private int displayType;
    private int searchType;

    static class ViewHolder {
        UserAvatarView avatarView;
        TextView nameView;
        ImageView genderView;
        TextView descriptionView;
        TextView messageView;
    }

    public SearchFriendCommonAdapter(Context context) {
        this.context = context;
    }

    /**
     * Formats a distance in metres: under 1000 as whole metres, else as kilometres with one
     * decimal.
     */
    public static String formatDistance(double meters) {
        // Below 1000 the metres are cut, not rounded, so 999.9 gives "999". From 1000 up,
        // String.format rounds the kilometres to one decimal in the default locale, so 1234 gives
        // "1.2" and 1260 gives "1.3".
        if (meters < 1000) {
            return AppContext.getInstance().getString(R.string.distance_value_m, String.valueOf((int) meters));
        }
        return AppContext.getInstance().getString(R.string.distance_value_km,
                String.format("%.1f", meters / 1000));
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * Appends the data when append is true, else replaces the list with it.
     */
    public void setData(List<T> data, boolean append) {
        // Example: with 20 rows shown, setData(ten users, true) leaves 30 rows and setData(ten
        // users, false) leaves 10. A null list with append false just empties the adapter.
        if (!append) {
            items.clear();
        }
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setUsers(List<T> users, boolean isLoadMore) {
        // isLoadMore maps straight to append: a further page goes on the end, and a first page
        // replaces the list.
        setData(users, isLoadMore);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_search_friends_item, parent, false);
            holder = new ViewHolder();
            holder.avatarView = UserAvatarView.fromView(convertView);
            holder.nameView = (TextView) convertView.findViewById(R.id.id_name);
            holder.genderView = (ImageView) convertView.findViewById(R.id.id_gender);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.id_description);
            holder.messageView = (TextView) convertView.findViewById(R.id.id_message);
            convertView.setTag(holder);
            // The listener is set only when a row is inflated. A reused row keeps it, and onClick
            // finds the row's avatar through the same holder tag.
            convertView.setOnClickListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = getItem(position);
        holder.avatarView.setCacheUser(item.getCacheUser());
        holder.nameView.setText(item.getUserName());
        // Gender 1 is a boy, 2 a girl; other values show no icon.
        if (item.getGender() == 1) {
            holder.genderView.setVisibility(View.VISIBLE);
            holder.genderView.setImageResource(R.drawable.ic_boy_blue);
        } else if (item.getGender() == 2) {
            holder.genderView.setVisibility(View.VISIBLE);
            holder.genderView.setImageResource(R.drawable.ic_girl_red);
        } else {
            holder.genderView.setVisibility(View.GONE);
        }
        SpannableStringBuilder description = item.getDescription();
        // Hidden when either type means newest users, when the item has no description, or when
        // the item does not show its location. Otherwise the text is set on every bind, so a
        // reused row never keeps an old distance.
        if (displayType == DISPLAY_NEW_PERSON || searchType == DISPLAY_NEW_PERSON || description == null
                || !item.isShowLocaiton()) {
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(description);
        }
        holder.messageView.setText(item.getMessage());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder != null) {
            // performClick runs whatever click handling the avatar view has, so the row needs none
            // of its own.
            holder.avatarView.performClick();
        }
    }
}
