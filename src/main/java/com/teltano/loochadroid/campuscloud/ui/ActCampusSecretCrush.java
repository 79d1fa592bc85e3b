/*
 * Shows a user's secret-crush relations as a pull-to-refresh list with three header tabs: crushed,
 * unlocked and not yet unlocked. Checking a tab empties the adapter, logs a statistics event,
 * recolours the titles and asks the presenter to load type 0, 1 or 2. The presenter answers
 * through the CreditUnlockView callbacks: showResult fills numbered placeholders, and showPageOne
 * or showPageTwo fill Relation items. Both the row layout and the pull mode come from which radio
 * is checked, not from the item. A successful unlock moves the selection to the unlocked tab, and
 * that selection reloads the list.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshListView;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CreditUnlockPresenterApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CreditUnlockPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CreditUnlockView;
import com.teltano.loochadroid.model.server.Relation;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

@FeatureFlags(enabled = true)
public class ActCampusSecretCrush extends ActSlidingPullToRefreshListView<CreditUnlockPresenterApi<CreditUnlockView>, ListView>
        implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener ,CreditUnlockView {

    /**
     * Tab controls from the list header, assigned in createHeaderView. Whichever one is checked
     * decides the load type, the pull mode and the layout of every row.
     */
    public RadioGroup titleGroup;
    public RadioButton crushedRadio;
    public RadioButton unlockedRadio;
    public RadioButton noUnlockRadio;

    public PullToRefreshListView refreshListView;
    /**
     * Created in createRefreshView. clearAdapter and the presenter callbacks do nothing while it
     * is still null.
     */
    public ActCampusSecretCrush.SecretCrushAdapter adapter;

    private LoadableImageView headBackground;

    private View createHeaderView() {
        // Inflated with no parent, because the view is attached later through addHeaderView.
        View head = LayoutInflater.from(this).inflate(R.layout.layout_campus_secret_crush_head, null);
        titleGroup = (RadioGroup)head.findViewById(R.id.id_layout_content_title);
        crushedRadio = (RadioButton)head.findViewById(R.id.id_already_crush);
        unlockedRadio = (RadioButton)head.findViewById(R.id.id_already_unlock);
        noUnlockRadio = (RadioButton)head.findViewById(R.id.id_no_unlock);

        headBackground = (LoadableImageView)head.findViewById(R.id.id_head_bg);
        headBackground.setDefaultImage(0);
        headBackground.setBrokenImage(0);
        headBackground.load("file:///android_asset/res/drawable/ic_campus_secret_crush_bg.jpg");
        // The listener is on the group, so programmatic checks such as the one in onUnlockSuccess
        // also run onCheckedChanged.
        titleGroup.setOnCheckedChangeListener(this);

        return head;
    }

    @Override
    public String getPageId() {
        return "P_24_11";
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.id_list);
        refreshListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.color_secret_crush_divider));
        // The header is added before setAdapter, because ListView on Android versions before 4.4
        // rejects addHeaderView once an adapter is set.
        refreshListView.getRefreshableView().addHeaderView(createHeaderView());

        adapter = new ActCampusSecretCrush.SecretCrushAdapter();
        refreshListView.getRefreshableView().setAdapter(adapter);
        refreshListView.getRefreshableView().setOnItemClickListener(this);
        return refreshListView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Pulling from the end is allowed only on the crushed and unlocked tabs. The locked tab,
        // or no checked tab at all, disables pulling.
        if(noUnlockRadio.isChecked())
            return PullToRefreshBase.Mode.DISABLED;
        else if(crushedRadio.isChecked() || unlockedRadio.isChecked())
            return PullToRefreshBase.Mode.PULL_FROM_END;
        else
            return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_frag_secret_crushq;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Emptied first so that rows from the previous tab vanish while the new type loads.
        clearAdapter();

        // Types 0, 1 and 2 match TYPE_CRUSH, TYPE_UNLOCKED and TYPE_LOCKED in the adapter. Each
        // branch colours its own title as selected and the other two as unselected. An id matching
        // no branch only clears the list.
        if(checkedId == R.id.id_already_crush){
            StatisticsAgentUtil.onEvent(this,"E_24_11_1");

            crushedRadio.setTextColor(getResources().getColor(R.color.color_secret_crush_title_sel));
            unlockedRadio.setTextColor(getResources().getColor(R.color.color_secret_crush_title_unsel));
            noUnlockRadio.setTextColor(getResources().getColor(R.color.color_secret_crush_title_unsel));

            getPresenter().loadByType(0);
        }else if(checkedId == R.id.id_already_unlock){
            StatisticsAgentUtil.onEvent(this,"E_24_11_2");
            unlockedRadio.setTextColor(getResources().getColor(R.color.color_secret_crush_title_sel));
            crushedRadio.setTextColor(getResources().getColor(R.color.color_secret_crush_title_unsel));
            noUnlockRadio.setTextColor(getResources().getColor(R.color.color_secret_crush_title_unsel));

            getPresenter().loadByType(1);
        }else if(checkedId == R.id.id_no_unlock){
            StatisticsAgentUtil.onEvent(this,"E_24_11_3");
            noUnlockRadio.setTextColor(getResources().getColor(R.color.color_secret_crush_title_sel));
            crushedRadio.setTextColor(getResources().getColor(R.color.color_secret_crush_title_unsel));
            unlockedRadio.setTextColor(getResources().getColor(R.color.color_secret_crush_title_unsel));

            getPresenter().loadByType(2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed after super.onCreate. onCheckedChanged, row binding and the unlock click all
        // reach it through getPresenter().
        setPresenter(new CreditUnlockPresenter());
        setTitleRes(R.string.str_mine_plus_unrequited_love);
    }

    public void clearAdapter() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards a row tap to the row's avatar, so tapping anywhere on the row acts like tapping
        // the avatar. When fromView returns null, nothing happens.
        UserAvatarView avatarView = UserAvatarView.fromView(view);
        if (avatarView != null) {
            avatarView.performClick();
        }
    }

    @Override
    public void onUnlockSuccess() {
        // 切换选项卡
        if(noUnlockRadio != null) noUnlockRadio.setChecked(false);
        // Checking the unlocked radio runs onCheckedChanged through the group listener, which
        // clears the list and loads type 1. The null checks skip this when the header has not been
        // built.
        if(unlockedRadio != null) unlockedRadio.setChecked(true);
    }

    @Override
    public void showResult(String count) {
        if(adapter != null){
            // count must be a decimal string, since Integer.parseInt throws NumberFormatException
            // otherwise. For example, "3" yields the three placeholder items 0, 1 and 2.
            adapter.fillPlaceholders(Integer.parseInt(count));
        }
    }

    @Override
    public void showPageOne(List relations) {
        if(adapter != null){
            // showPageOne and showPageTwo both replace the whole list with the given relations.
            adapter.setRelations(relations);
        }
    }

    @Override
    public void showPageTwo(List relations) {
        if(adapter != null){
            adapter.setRelations(relations);
        }
    }

    /**
     * One holder type serves all three row layouts, and each binder fills only its own fields.
     * Crush rows set avatar, name, remind, time, heart and dividers. Unlocked rows omit remind and
     * heart. Locked rows set only the dividers and unlockView.
     */
    class ViewHolder {
        UserAvatarView avatar;
        TextView nameView;
        TextView remindView;
        TextView timeView;
        ImageView heartView;
        View headDivider;
        View bottomDivider;
        TextView unlockView;
    }

    class SecretCrushAdapter extends BaseAdapter{
        /**
         * Holds Relation objects from setRelations, or Integer placeholders from fillPlaceholders.
         * The locked layout reads nothing from its item.
         */
        private List<Object> items = new ArrayList<>();

        /**
         * These values equal the load types passed to the presenter in onCheckedChanged.
         */
        private final int TYPE_CRUSH = 0;
        private final int TYPE_UNLOCKED = 1;
        private final int TYPE_LOCKED = 2;

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * Each placeholder is its own index. A count of zero or less leaves the list empty.
         */
        public void fillPlaceholders(int count) {
            items.clear();
            for (int i = 0; i < count; i++) {
                items.add(i);
            }
            notifyDataSetChanged();
        }

        public void setRelations(List<Relation> relations) {
            items.clear();
            // relations must be non-null, because ArrayList.addAll throws NullPointerException on
            // null.
            items.addAll(relations);
            notifyDataSetChanged();
        }

        public View getCrushView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A new row is inflated and its views are looked up once. A recycled row gets the
            // holder back from its tag, so each inflated row registers its avatar presenter only
            // once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ActCampusSecretCrush.this).inflate(R.layout.layout_secret_crush, null);
                holder.avatar = UserAvatarView.fromView(convertView);
                holder.nameView = (TextView) convertView.findViewById(R.id.id_name);
                holder.remindView = (TextView) convertView.findViewById(R.id.id_remind);
                holder.timeView = (TextView) convertView.findViewById(R.id.id_time);
                holder.heartView = (ImageView) convertView.findViewById(R.id.id_secret_crush_heart);
                getPresenter().addSubPresenter(holder.avatar.getPresenter());
                holder.headDivider = convertView.findViewById(R.id.id_item_head);
                holder.bottomDivider = convertView.findViewById(R.id.id_item_bottom);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.avatar.setCacheUser(new CacheUser(((Relation) items.get(position)).user_id,((Relation) items.get(position)).name, (((Relation) items.get(position)).avatar)));
            // The name is shortened by StringUtil.ellipsize with a limit of 14, using the
            // one-char-with-dots string resource.
            holder.nameView.setText(StringUtil.ellipsize(((Relation) items.get(position)).name, 14, getResources().getString(R.string.one_char_with_three_dot), false));
            CampusHelper.setVerifyName(holder.nameView, ((Relation) items.get(position)).user_id);
            String updateDate = ((Relation)items.get(position)).update;
            // update is parsed with Long.parseLong and formatted by TimeUtil. When it is empty,
            // timeView is left as it was.
            if (!TextUtils.isEmpty(updateDate)) {
                String time = TimeUtil.formatTime(ActCampusSecretCrush.this, Long.parseLong(updateDate));
                holder.timeView.setText(time);
            }

            // state is parsed as an int. 1 gives the red heart and campus_both_love. 0 or any
            // other number gives the gray heart and campus_single_love. A non-numeric state throws
            // NumberFormatException.
            if(Integer.parseInt(((Relation) items.get(position)).state) == 0){
                holder.heartView.setImageResource(R.drawable.ic_campus_secret_crush_heart_gray);
                holder.remindView.setText(R.string.campus_single_love);
            }else if(Integer.parseInt(((Relation) items.get(position)).state) == 1){
                holder.heartView.setImageResource(R.drawable.ic_campus_secret_crush_heart_red);
                holder.remindView.setText(R.string.campus_both_love);
            }else{
                holder.heartView.setImageResource(R.drawable.ic_campus_secret_crush_heart_gray);
                holder.remindView.setText(R.string.campus_single_love);
            }

            // For example, with 3 rows, only row 0 shows the head divider. Row 2 hides its bottom
            // divider but keeps its space, since INVISIBLE is used instead of GONE.
            holder.headDivider.setVisibility(position==0?View.VISIBLE:View.GONE);
            holder.bottomDivider.setVisibility(position==getCount()-1?View.INVISIBLE:View.VISIBLE);

            return convertView;
        }

        public View getUnlockedView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ActCampusSecretCrush.this).inflate(R.layout.layout_secret_crush_unlock, null);
                holder.avatar = UserAvatarView.fromView(convertView);
                holder.nameView = (TextView) convertView.findViewById(R.id.id_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.id_time);
                holder.headDivider = convertView.findViewById(R.id.id_item_head);
                holder.bottomDivider = convertView.findViewById(R.id.id_item_bottom);
                getPresenter().addSubPresenter(holder.avatar.getPresenter());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binds the same avatar, name and time as a crush row, without the heart or remind
            // text.
            holder.avatar.setCacheUser(new CacheUser(((Relation) items.get(position)).user_id,((Relation) items.get(position)).name, (((Relation) items.get(position)).avatar)));
            holder.nameView.setText(StringUtil.ellipsize(((Relation) items.get(position)).name, 14, getResources().getString(R.string.one_char_with_three_dot), false));
            CampusHelper.setVerifyName(holder.nameView, ((Relation) items.get(position)).user_id);
            String updateDate = ((Relation)items.get(position)).update;
            if (!TextUtils.isEmpty(updateDate)) {
                String time = TimeUtil.formatTime(ActCampusSecretCrush.this, Long.parseLong(updateDate));
                holder.timeView.setText(time);
            }

            holder.headDivider.setVisibility(position==0?View.VISIBLE:View.GONE);
            holder.bottomDivider.setVisibility(position==getCount()-1?View.INVISIBLE:View.VISIBLE);
            return convertView;
        }

        public View getLockedView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ActCampusSecretCrush.this).inflate(R.layout.layout_secret_crush_lock, null);
                holder.headDivider = convertView.findViewById(R.id.id_item_head);
                holder.bottomDivider = convertView.findViewById(R.id.id_item_bottom);
                holder.unlockView = (TextView)convertView.findViewById(R.id.id_unlock);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Locked rows read no item data, so Integer placeholders are enough to draw them.
            holder.headDivider.setVisibility(position==0?View.VISIBLE:View.GONE);
            holder.bottomDivider.setVisibility(position==getCount()-1?View.INVISIBLE:View.VISIBLE);

            // The listener is replaced on every bind. Each tap asks the presenter for
            // unlockCredit(1).
            holder.unlockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().unlockCredit(1);
                }
            });
            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Three types match the three layouts, so ListView hands a recycled row back only to
            // the binder that created it.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends on the checked tab, not on position, so all rows share one layout.
            // The result is -1 when no tab is checked.
            if(crushedRadio.isChecked())
                return TYPE_CRUSH;
            else if(unlockedRadio.isChecked())
                return TYPE_UNLOCKED;
            else if(noUnlockRadio.isChecked())
                return TYPE_LOCKED;
            else
                return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case TYPE_CRUSH:
                    return getCrushView(position, convertView, parent);
                case TYPE_UNLOCKED:
                    return getUnlockedView(position, convertView, parent);
                case TYPE_LOCKED:
                    return getLockedView(position, convertView, parent);
                default:
                    return null;
            }

        }
    }
}
