/*
 * Shows a game center page: a pull-to-refresh ListView of games with a horizontal strip of smaller
 * games above it, each backed by its own adapter. The presenter delivers data through showApps,
 * which picks the adapter from the type string. getPullToRefreshBase, called by the base class,
 * creates the list adapter, while initViews creates the strip adapter and installs an
 * AppListPresenter. Row clicks in both adapters log statistics and then pass the AppInfo stored on
 * the clicked view back to the presenter, which opens the game or its ranking. Statistics
 * registration follows onResume and onPause.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.liu.hz.view.HorizontalListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.listener.AppListListener;
import com.teltano.loochadroid.campuscloud.appui.view.listener.AppRefreshListener;
import com.teltano.loochadroid.campuscloud.mvp.view.GameCenterMvpView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GamePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.AppListPresenter;
import com.teltano.loochadroid.model.server.campus.AppInfo;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.statistic.StatisticModelListener;
import com.teltano.loochadroid.statistic.SimpleStatisticModel;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Game center page: a pull-to-refresh list of games with a horizontal strip of "weak" games above
 * it, both fed by showApps according to the list type.
 */
public class GameCenterView extends
        PullToRefreshLayout<GamePresenter<GameCenterMvpView>, ListView>
        implements AppListListener, AppRefreshListener, GameCenterMvpView, StatisticModelListener {
    /**
     * Created in getPullToRefreshBase rather than initViews, so it is null until the base class
     * has asked for its refreshable view.
     */
    private GameListAdapter gameAdapter;
    private HorizontalListView weakGameList;
    private WeakGameAdapter weakGameAdapter;
    private View gameCenterRoot;

    public GameCenterView(Context context) {
        super(context);
        initViews();
    }
    /**
     * Called from the constructor after super has run, so the layout from getLayoutResourceId is
     * already inflated and findViewById can find the strip and the root.
     */
    private void initViews() {
        weakGameList = (HorizontalListView) findViewById(R.id.id_weak_game);
        weakGameAdapter = new WeakGameAdapter(getContext());
        weakGameList.setAdapter(weakGameAdapter);
        gameCenterRoot = findViewById(R.id.id_game_center_root);
        setPresenter(new AppListPresenter());
    }

    @Override
    public void refreshData() {
        getPresenter().refreshData();
        // Set after asking the presenter to refresh. isRefreshing reports this flag, and this
        // class never sets it back to false.
        pageDirty = true;
    }

    @Override
    public boolean isRefreshing() {
        return pageDirty;
    }

    @Override
    public void showApps(List<AppInfo> appInfos, String type) {
        // type must be non-null. "2" replaces the main list, "3" replaces the strip, and any other
        // value is ignored.
        if (type.equals("2")) {
            // The adapter copies the list, so later changes to appInfos do not reach the list
            // view; setGames notifies the list view itself.
            gameAdapter.setGames(appInfos);
        } else if (type.equals("3")) {
            weakGameAdapter.setItems(appInfos);
            return;
        }
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_game_center;
    }

    /**
     * The base class calls this to get its refreshable view. It is also where gameAdapter is
     * created, so showApps must not run before this.
     */
    @Override
    protected PullToRefreshBase<ListView> getPullToRefreshBase() {
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.id_list_view);
        // An empty wrap_content header is added before setAdapter, which older ListView versions
        // require for header views. The ListView offsets its own positions past the header, so
        // adapter positions still start at zero.
        View head = new View(getContext());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        head.setLayoutParams(lp);
        listView.getRefreshableView().addHeaderView (head);
        gameAdapter = new GameListAdapter(getContext());
        listView.getRefreshableView().setAdapter(gameAdapter);
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // BOTH lets the user pull from the top and from the bottom of the list.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Statistics are unregistered before the base pause and registered after the base resume,
        // so the listener is registered only between those two calls.
        unregisterStatistics();
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        registerStatistics();
    }

    /**
     * 游戏列表数据适配器
     */
    class GameListAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Owned by the adapter. setGames replaces its contents in place, so this reference never
         * changes.
         */
        private List<AppInfo> games;
        private Context context;

        public GameListAdapter(Context context) {
            this.context = context;
            games = new ArrayList<AppInfo>();
        }

        public void setGames(List<AppInfo> games) {
            this.games.clear();
            this.games.addAll(games);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class GameItemHolder {
            TextView newBadge;
            UserAvatarView avatarView;
            TextView nameText;
            TextView playerNumberText;
            TextView descriptionText;
            ImageView gameTypeIcon;
            RelativeLayout highestRecordLayout;
            TextView highestScoreText;
            UserAvatarView playerAvatarView;
            RelativeLayout appInfoLayout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GameItemHolder holder;
            // A new row inflates the item layout and caches its child views in a holder stored as
            // the row's tag, and a recycled row reuses that holder. The two clickable layouts get
            // this adapter as their listener once, when the row is created.
            if (convertView == null) {
                holder = new GameItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_game_item,
                        null);
                holder.avatarView = (UserAvatarView) convertView.findViewById(R.id.id_logo);
                holder.newBadge = (TextView) convertView.findViewById(R.id.id_new);
                holder.nameText = (TextView) convertView.findViewById(R.id.id_name);
                holder.playerNumberText = (TextView) convertView
                        .findViewById(R.id.player_number);
                holder.descriptionText = (TextView) convertView
                        .findViewById(R.id.id_description);
                holder.gameTypeIcon = (ImageView) convertView
                        .findViewById(R.id.id_game_type);
                holder.highestScoreText = (TextView) convertView
                        .findViewById(R.id.highest_record_value);
                holder.playerAvatarView = (UserAvatarView) convertView
                        .findViewById(R.id.id_player_avatar);
                holder.appInfoLayout=(RelativeLayout)convertView
                        .findViewById(R.id.id_app_info);
                holder.highestRecordLayout = (RelativeLayout) convertView
                        .findViewById(R.id.id_highest_record);
                holder.appInfoLayout.setOnClickListener(this);
                holder.highestRecordLayout.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (GameItemHolder) convertView.getTag();
            }
            AppInfo appInfo = games.get(position);
            // The row's AppInfo is stored under R.id.indexPosition on both clickable layouts on
            // every bind. onClick therefore reads the item the row shows now, not the one the row
            // was built for.
            holder.appInfoLayout.setTag(R.id.indexPosition, appInfo);
            holder.highestRecordLayout.setTag(R.id.indexPosition, appInfo);
            holder.avatarView.setAvatar(appInfo.icon);
            holder.nameText.setText(appInfo.name);
            holder.descriptionText.setText(appInfo.desc);
            long nowTime = System.currentTimeMillis();
            // appInfo.time must hold a millisecond timestamp as decimal text, because Long.valueOf
            // throws NumberFormatException on anything else.
            long time = Long.valueOf(appInfo.time.trim()) ;
            // The window is 10 days, or 864,000,000 ms. Example: an item stamped three days ago
            // differs by 259,200,000 ms, which is under the limit, so the new badge shows. At
            // eleven days the badge is hidden.
            if (nowTime - time > 10 * 24 * 60 * 60 * 1000L) {
                holder.newBadge.setVisibility(View.GONE);
            } else {
                holder.newBadge.setVisibility(View.VISIBLE);
            }
            // A missing or "0" player count hides the line. Otherwise the count is filled into the
            // player_count string.
            if (StringUtil.isEmpty(appInfo.userCount)|| appInfo.userCount.equals("0")) {
                holder.playerNumberText.setVisibility(View.GONE);
            } else {
                holder.playerNumberText.setVisibility(View.VISIBLE);
                holder.playerNumberText.setText(context.getString(R.string.player_count, appInfo.userCount));
            }
             // A game that is not installed and has app_flag "1" gets the download icon. An
             // installed game, or one with app_flag "2", gets the gamepad. If neither holds, the
             // icon is not set here and keeps whatever image the row already had.
             if (!getPresenter().isAppInstalled(appInfo.package_name) && TextUtils.equals(appInfo.app_flag, String.valueOf(1))) {
                holder.gameTypeIcon.setImageResource(R.drawable.ic_game_download);
            }else if(getPresenter().isAppInstalled(appInfo.package_name) || TextUtils.equals(appInfo.app_flag, String.valueOf(2))){
                holder.gameTypeIcon.setImageResource(R.drawable.ic_gamepad);
            }

            // The best-record strip needs a top player entity, a nonzero player count and a
            // ranking type. If any of these is missing, the strip is hidden.
            if (appInfo.entity == null || StringUtil.isEmpty(appInfo.userCount)|| StringUtil.isEmpty(appInfo.rankType)|| appInfo.userCount.equals("0")) {
                holder.highestRecordLayout.setVisibility(View.GONE);
            } else {
                holder.highestRecordLayout.setVisibility(View.VISIBLE);
                holder.highestScoreText.setText(appInfo.maxScore);
                holder.playerAvatarView.setAvatar(appInfo.entity.avatar);
                // The small avatar is made non-clickable so taps on it reach the record layout's
                // click listener.
                holder.playerAvatarView.setClickable(false);
            }
            return convertView;
        }


        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // The AppInfo tag written in getView identifies the tapped row.
            AppInfo appInfo = (AppInfo)v.getTag(R.id.indexPosition);

            if(viewId == R.id.id_app_info){
                StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("WebGame"));
                getPresenter().openApp(appInfo);
            }else if(viewId==R.id.id_highest_record){
                // The ranking opens only when the game has a ranking type. Otherwise the tap does
                // nothing.
                if(!StringUtil.isEmpty(appInfo.rankType)){
                    StatisticsAgentUtil.onEvent(getContext(), "E_23_1_6");
                    getPresenter().openRanking(appInfo);
                }
            }
        }
    }

    @Override
    public void setBackground(int color){
        // Colours the root layout found in initViews rather than this view itself, so initViews
        // must have run first.
        gameCenterRoot.setBackgroundColor(color);
    }

    /** 微游戏数据适配器 */
    class WeakGameAdapter extends BaseAdapter implements View.OnClickListener {
        private List<AppInfo> items;
        private Context context;

        public WeakGameAdapter(Context context) {
            this.context = context;
            items = new ArrayList<AppInfo>();
        }

        /**
         * Like setGames, this copies the items into the adapter's own list and redraws.
         */
        public void setItems(List<AppInfo> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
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

        class WeakGameHolder{
            RelativeLayout itemLayout;
            LoadableImageView iconView;
            TextView textView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WeakGameHolder holder;
            // Uses the same holder pattern as the main list: inflate once, cache the views in the
            // tag, and reuse them on recycle.
            if (convertView == null) {
                holder= new WeakGameHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_game_center_weak_item, null);
                holder.itemLayout= (RelativeLayout) convertView
                        .findViewById(R.id.id_weak_game_item);
                holder.iconView = (LoadableImageView) convertView
                        .findViewById(R.id.id_weak_game_item_icon);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.id_weak_game_item_text);
                holder.itemLayout.setOnClickListener(this);
                convertView.setTag(holder);
                convertView.setTag(holder);
            } else {
                holder = (WeakGameHolder) convertView.getTag();
            }
            AppInfo appInfo = items.get(position);
            // Stored under its own key, R.id.indexInnerPosition, which onClick reads back.
            holder.itemLayout.setTag(R.id.indexInnerPosition, appInfo);
            holder.iconView.load(appInfo.icon);
            holder.textView.setText(appInfo.name);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            AppInfo appInfo = (AppInfo)v.getTag(R.id.indexInnerPosition);
            // The event that gets logged depends on which screen the item opens. The openApp call
            // after this block runs on every click.
            if (appInfo != null) {
                if (TextUtils.equals(appInfo.open_class_name,".ui.ActCampusUserRanks")) {
                    StatisticsAgentUtil.onEvent(getContext(), "E_23_1_8");
                }else if (TextUtils.equals(appInfo.open_class_name, ".ui.ActCampusLoveArea")) {
                    StatisticsAgentUtil.onEvent(getContext(), "E_23_1_1");
                }else if (TextUtils.equals(appInfo.open_class_name, ".ui.ActCampusHomePKAreaInfo")) {
                    StatisticsAgentUtil.onEvent(getContext(), "E_23_1_2");
                }else if (TextUtils.equals(appInfo.open_class_name, ".ui.ActCampusFunnyTestMain")) {
                    StatisticsAgentUtil.onEvent(getContext(), "E_23_1_4");
                }else if (TextUtils.equals(appInfo.open_class_name,".ui.ActCampusUserRanks")) {
                    StatisticsAgentUtil.onEvent(getContext(), "E_23_1_8");
                }
            }
            getPresenter().openApp(appInfo);
        }
    }
}
