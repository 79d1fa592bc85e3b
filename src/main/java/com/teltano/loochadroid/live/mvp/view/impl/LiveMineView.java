/*
 * Shows the user's own live page: counters and an avatar strip at the top, and below them a
 * pull-to-refresh list of favor entries that only loads by pulling from the end.
 * getPullToRefreshBase does the setup: it binds the views, creates MineFavorAdapter and attaches
 * the shared ApplyPresenter. The ILiveMineView setters then push data into those fields, so they
 * rely on that setup having run first. The more button and the friend entry toggle the list
 * locally, and other header clicks go to the presenter's handleClick. Row clicks reach the
 * presenter through the adapter, which reads the row's VideoFavorInfo back from a view tag.
 */
package com.teltano.loochadroid.live.mvp.view.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.live.appui.ActCampusLiveMain;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.model.server.AnchorInfo;
import com.teltano.loochadroid.live.model.server.VideoFavorInfo;
import com.teltano.loochadroid.live.mvp.presenter.ApplyPresenter;
import com.teltano.loochadroid.live.mvp.view.ILiveMineView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveMineView extends PullToRefreshLayout<ApplyPresenter<ILiveMineView>, ListView> implements View.OnClickListener, ActCampusLiveMain.TitledPage, ILiveMineView {
    TextView commentCountView;
    TextView giftReceiveView;
    ImageView moreButton;
    PullToRefreshListView pullRefreshListView;
    MineFavorAdapter adapter;
    MinePageAvatarView avatarView;
    TextView historyDescView;
    /**
     * Tracks whether the favor list is shown. It starts true and only onClick flips it, and each
     * flip also swaps the more button's icon to match.
     */
    boolean listVisible = true;

    public LiveMineView(Context context) {
        super(context);
    }

    public LiveMineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LiveMineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_live_new_mine;
    }

    @Override
    public int getPageTitle() {
        return R.string.id_my_tab;
    }

    @Override
    public String getPageName() {
        return "P_39_4";
    }

    @Override
    protected PullToRefreshBase getPullToRefreshBase() {
        // Views must be bound first, because the adapter goes onto the pullRefreshListView found
        // in initViews. The presenter comes from the LivePresenterUtil singleton instead of being
        // constructed here.
        initViews();
        adapter = new MineFavorAdapter(getContext());
        pullRefreshListView.getRefreshableView().setAdapter(adapter);
        setPresenter(LivePresenterUtil.getInstance().getApplyPresenter());
        return pullRefreshListView;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // Only pulling from the end is enabled, so this page gets load-more pulls but no pull-down
        // refresh.
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    private void initViews() {
        findViewById(R.id.id_live_fans).setOnClickListener(this);
        findViewById(R.id.id_live_gift_receive).setOnClickListener(this);
        findViewById(R.id.id_my_friend).setOnClickListener(this);
        findViewById(R.id.id_live_my_his).setOnClickListener(this);
        findViewById(R.id.id_live_my_allreceive).setOnClickListener(this);
        commentCountView = (TextView) findViewById(R.id.id_fans_count);
        giftReceiveView = (TextView) findViewById(R.id.id_gift_receive_count);
        moreButton = (ImageView) findViewById(com.teltano.loochadroid.R.id.id_more);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.id_list_view);
        avatarView = (MinePageAvatarView) findViewById(R.id.id_live_my_avatar);
        historyDescView = (TextView) findViewById(R.id.id_live_myhis_desc);
        // These three also use this view as their click listener. A click on moreButton is handled
        // as a toggle in onClick, while the two count views fall through to the presenter.
        for (View view : new View[]{commentCountView, giftReceiveView, moreButton}) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The "more" button and the friend entry toggle the favor list
        if (v.getId() == com.teltano.loochadroid.R.id.id_more || v.getId() == R.id.id_my_friend) {
            // Hiding uses INVISIBLE rather than GONE, so the list keeps its space in the layout.
            if (listVisible) {
                moreButton.setImageResource(com.teltano.loochadroid.R.drawable.ic_main_live_more);
                pullRefreshListView.setVisibility(View.INVISIBLE);
                listVisible = false;
            } else {
                listVisible = true;
                moreButton.setImageResource(R.drawable.ic_other_tags_fang);
                pullRefreshListView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Every other registered view, such as the fans, gift, history and all-receive entries, is
        // passed to the presenter's handleClick as the clicked view.
        getPresenter().handleClick(v);
    }

    @Override
    public void setFavors(List<VideoFavorInfo> favors, boolean isLoadMore) {
        // A null list returns before the adapter is touched, so the rows already shown stay even
        // when a refresh was expected.
        if (favors == null) return;
        // Drop entries without a state
        for (int i = 0; i < favors.size(); i++) {
            // Removes entries in place from the caller's list. Stepping i back after a removal
            // re-checks the element that shifted into slot i, so [a, null, null, b] ends as [a,
            // b]. This filtering is what lets getView unbox item.state without a null check.
            if (favors.get(i) == null || favors.get(i).state == null) {
                favors.remove(i);
                i--;
            }
        }
        // isLoadMore appends to the rows already shown; otherwise the new list replaces them.
        adapter.updateData(favors, isLoadMore);
    }

    @Override
    public void setAvatar(List<String> avatar) {
        if (avatar != null && !avatar.isEmpty()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            int maxCount = 5;
            if (avatar.size() < 5) maxCount = avatar.size();
            // Widens the strip for at most five overlapping circles, each as wide as the view is
            // tall, with neighbours overlapping by 5dp. For example, 3 avatars with a 40px height
            // and 5dp = 10px give 3*40 - 2*10 = 100px. A null or empty list skips the resize but
            // is still passed to setAvatar.
            layoutParams.width = maxCount * avatarView.getMeasuredHeight() - (maxCount - 1) * ConvertUtil.convertDpToPixel(5);
            avatarView.setLayoutParams(layoutParams);
        }
        avatarView.setAvatar(avatar);
    }

    @Override
    public void setInfo(AnchorInfo info) {
        if (info == null) return;
        if (info.followerCount != null) {
            commentCountView.setText(String.valueOf(info.followerCount));
        }
        // Only the money amount is displayed, and giftReceive must merely be non-null. The amount
        // is cut to an int before formatting.
        if (info.giftReceive != null && info.moneyReceive != null) {
            giftReceiveView.setText(getResources().getString(R.string.str_live_gift_money, String.valueOf(StringUtil.formatNumber(info.moneyReceive != null ? info.moneyReceive.intValue() : 0L))));
        }
        // A missing history count is shown as 0 instead of leaving the previous text in place.
        if (info.hisCount == null) {
            historyDescView.setText(getResources().getString(R.string.str_live_his_count, 0));
            return;
        }
        historyDescView.setText(getResources().getString(R.string.str_live_his_count, info.hisCount));
    }

    /**
     * Caches a row's child views so a recycled row needs no new findViewById calls.
     */
    static class FavorViewHolder {
        LoadableImageView avatar;
        TextView name;
        TextView school;
        TextView condition;
        TextView addFavorButton;
        ImageView sex;
    }

    /**
     * Keeps its own list and copies incoming entries into it with addAll. Clicks on rows, avatars
     * and the favor button all land in this adapter's onClick.
     */
    class MineFavorAdapter extends BaseAdapter implements View.OnClickListener {
        Context context;
        List<VideoFavorInfo> favors;

        public MineFavorAdapter(Context context) {
            this.context = context;
            favors = new ArrayList<VideoFavorInfo>();
        }

        /**
         * When the list is null, the old items stay whether append is true or false. In every case
         * the list view is told to redraw.
         */
        public void updateData(List<VideoFavorInfo> favors, boolean append) {
            if (favors != null) {
                if (append) {
                    this.favors.addAll(favors);
                } else {
                    this.favors.clear();
                    this.favors.addAll(favors);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return favors.size();
        }

        @Override
        public Object getItem(int position) {
            return favors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FavorViewHolder holder;
            // The row, avatar and favor-button listeners are set once, at inflation, and they stay
            // attached when the view is recycled.
            if (convertView == null) {
                holder = new FavorViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_mine_favor_item, null);
                holder.avatar = (LoadableImageView) convertView.findViewById(com.teltano.loochadroid.R.id.id_avatar);
                holder.name = (TextView) convertView.findViewById(com.teltano.loochadroid.R.id.id_name);
                holder.sex = (ImageView) convertView.findViewById(R.id.id_sex);
                holder.school = (TextView) convertView.findViewById(R.id.id_school);
                holder.condition = (TextView) convertView.findViewById(R.id.id_condition);
                holder.addFavorButton = (TextView) convertView.findViewById(R.id.id_mian_live_add_favor);
                holder.addFavorButton.setOnClickListener(this);
                holder.avatar.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (FavorViewHolder) convertView.getTag();
            }
            VideoFavorInfo item = favors.get(position);
            if (item != null && item.otherUser != null) {
                // Name and school are set to empty when missing, so a recycled row does not keep
                // the previous entry's text.
                if (!TextUtils.isEmpty(item.otherUser.name))
                    holder.name.setText(item.otherUser.name);
                else
                    holder.name.setText("");
                // The user's avatar is loaded first, and the cover image is the fallback.
                if (!TextUtils.isEmpty(item.otherUser.avatar)) {
                    holder.avatar.load(item.otherUser.avatar);
                } else if (!TextUtils.isEmpty(item.getCover())) {
                    holder.avatar.load(item.getCover());
                }
                if (!TextUtils.isEmpty(item.otherUser.schoolName))
                    holder.school.setText(item.otherUser.schoolName);
                else
                    holder.school.setText("");
                // "2" shows the girl icon, "1" shows the boy icon, and any other non-empty value
                // hides the icon. An empty value leaves the icon as the recycled row had it.
                if (!TextUtils.isEmpty(item.otherUser.sex)) {
                    if (TextUtils.equals(item.otherUser.sex, "2")) {
                        holder.sex.setImageResource(R.drawable.ic_girl_red);
                        holder.sex.setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals(item.otherUser.sex, "1")) {
                        holder.sex.setImageResource(R.drawable.ic_boy_blue);
                        holder.sex.setVisibility(View.VISIBLE);
                    } else {
                        holder.sex.setVisibility(View.INVISIBLE);
                    }
                }
            }
            if (item != null) {
                // attentState 1 gives the unfavor label on the unselect background. Null or any
                // other value gives the add-favor label on the select background.
                if (null != item.attentState && item.attentState == 1) {
                    holder.addFavorButton.setText(context.getResources().getString(R.string.str_live_mine_unfavor));
                    holder.addFavorButton.setBackgroundResource(R.drawable.bg_live_mine_item_unselect);
                } else {
                    holder.addFavorButton.setText(context.getResources().getString(R.string.str_live_mine_add_favor));
                    holder.addFavorButton.setBackgroundResource(R.drawable.bg_live_mine_item_select);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.school.getLayoutParams();
                // States 1 and 8 show the live-on badge and 2 shows the preview badge. 4 and every
                // other value hide the badge. The school line's top margin is 5dp when the badge
                // shows and 10dp when it is hidden, and the changed params are applied after the
                // switch.
                switch (item.state) {
                    case 1:
                    case 8: {
                        layoutParams.topMargin = ConvertUtil.convertDpToPixel(5);
                        holder.condition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_new_liveon, 0, 0, 0);
                        holder.condition.setVisibility(View.VISIBLE);
                        holder.condition.setTextColor(context.getResources().getColor(com.teltano.loochadroid.R.color.theme_color_title_bar));
                        holder.condition.setText(R.string.str_live_playOn);
                        break;
                    }
                    case 4: {
                        layoutParams.topMargin = ConvertUtil.convertDpToPixel(10);
                        holder.condition.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        layoutParams.topMargin = ConvertUtil.convertDpToPixel(5);
                        holder.condition.setTextColor(context.getResources().getColor(R.color.color_live_state_pre));
                        holder.condition.setVisibility(View.VISIBLE);
                        holder.condition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_new_pre, 0, 0, 0);
                        holder.condition.setText(R.string.str_campus_live_pre);
                        break;
                    }
                    default: {
                        layoutParams.topMargin = ConvertUtil.convertDpToPixel(10);
                        holder.condition.setVisibility(View.GONE);
                        break;
                    }
                }
                holder.school.setLayoutParams(layoutParams);
            }
            // The item is stored under cache_element on the row, the avatar and the favor button,
            // so onClick can recover it from whichever view was clicked. The item may be null
            // here, and onClick checks for that.
            convertView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, item);
            holder.avatar.setTag(com.teltano.loochadroid.circle.R.id.cache_element, item);
            holder.addFavorButton.setTag(com.teltano.loochadroid.circle.R.id.cache_element, item);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            VideoFavorInfo item = (VideoFavorInfo) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
            // Dispatches by view id. The avatar and the favor button have their own ids, so
            // anything else is the row itself. The statistics event is logged before the null
            // check, so it is recorded even when there is no item.
            switch (v.getId()) {
                case com.teltano.loochadroid.R.id.id_avatar:
                    if (item != null) {
                        getPresenter().onAvatarClick(item);
                    }
                    break;
                case R.id.id_mian_live_add_favor:
                    StatisticsAgentUtil.onEvent(context, "E_39_4_3");
                    if (item != null) {
                        getPresenter().onFavorClick(item);
                    }
                    break;
                default:
                    StatisticsAgentUtil.onEvent(context, "E_39_4_2");
                    if (item != null) {
                        getPresenter().onItemClick(item);
                    }
                    break;
            }
        }
    }

}
