/*
 * Shows two side-by-side lists, one of large classifies and one of small classifies, each filled
 * by its own adapter. The data comes from a SubscribeClassifyPresenter, which pushes it in through
 * the view callbacks: the two lists, the highlighted large row, the rechoose flag and the title
 * button. The activity holds the list data and the selection, and each adapter redraws from them
 * when notified. Item clicks on both lists go to one listener supplied by the presenter. A
 * subscription tap asks the presenter to flip the check box, and the change is reported only if
 * the box actually flipped.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.teltano.loochadroid.cachebean.CacheLargeClassify;
import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.LargeClassifyPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SubscribeClassifyPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.LargeClassifyView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the topic classes the user subscribes to: the large classifies on the left, the small ones
 * of the selected large one on the right, each with its subscription; in the rechoose mode
 * ("rechoose_flag", "message_id") the chosen one goes back to the caller.
 */
public class ActCampusSubcribe extends ActSlidingBase<LargeClassifyPresenterContract<LargeClassifyView>> implements LargeClassifyView {

    private ListView largeList;
    private ListView smallList;
    /**
     * Both lists start out empty, so the adapters report zero rows until the presenter delivers
     * data.
     */
    private List<? extends Nameable> larges = new ArrayList<CacheLargeClassify>();
    private List<? extends SubscribeItem> smalls = new ArrayList<CacheSmallClassify>();
    /**
     * This is the index of the highlighted large row. It defaults to 0, so the first row shows as
     * selected until the presenter sets another.
     */
    private int selectedLarge;
    /**
     * When true, the subscription control is hidden on every small row, so no subscription can be
     * toggled from the list.
     */
    private boolean rechooseMode;

    private final BaseAdapter largeAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return larges.size();
        }

        @Override
        public Object getItem(int position) {
            return larges.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : View.inflate(ActCampusSubcribe.this, R.layout.layout_subcribe_type, null);
            ((TextView) view.findViewById(R.id.id_name)).setText(larges.get(position).getName());
            // The selected state is set on every bind, so a recycled view never keeps the
            // highlight from the row it showed before.
            view.setSelected(position == selectedLarge);
            return view;
        }
    };

    private final BaseAdapter smallAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return smalls.size();
        }

        @Override
        public Object getItem(int position) {
            return smalls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : View.inflate(ActCampusSubcribe.this, R.layout.layout_subcribe_item, null);
            SubscribeItem item = smalls.get(position);
            ((LoadableImageView) view.findViewById(R.id.id_icon)).load(item.getIcon());
            ((TextView) view.findViewById(R.id.id_name)).setText(item.getName());
            ((TextView) view.findViewById(R.id.id_desc)).setText(item.getDescribe());
            final CheckBox check = (CheckBox) view.findViewById(R.id.id_check);
            // Only a subscribe value of exactly 1 checks the box; null, 0 or any other value
            // leaves it unchecked.
            check.setChecked(item.getSubscribe() != null && item.getSubscribe() == 1);
            View subscription = view.findViewById(R.id.id_subscription);
            subscription.setVisibility(rechooseMode ? View.GONE : View.VISIBLE);
            // The listener is attached again on each bind, so a recycled row's listener always
            // refers to the current position and its own check box.
            subscription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is recorded before the presenter call because toggleSubscribe may
                    // or may not flip the box, and only a real change is sent on.
                    boolean before = check.isChecked();
                    getPresenter().toggleSubscribe(check);
                    // the box turns only when the user may subscribe; then the server is told
                    if (check.isChecked() != before) {
                        // Reports 1 when the box is now checked and 0 when it is now unchecked,
                        // for the row at this position in smalls.
                        getPresenter().subscribeClassify(position, check.isChecked() ? 1 : 0);
                    }
                }
            });
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.information_subscribe);
        View body = setBodyLayout(R.layout.layout_subcribe);
        largeList = (ListView) body.findViewById(R.id.id_subcribe_list);
        smallList = (ListView) body.findViewById(R.id.id_subcribe_item);
        largeList.setAdapter(largeAdapter);
        smallList.setAdapter(smallAdapter);
        // The presenter is set only after both lists and adapters exist, because the view
        // callbacks below use largeList, smallList and the adapters.
        setPresenter(new SubscribeClassifyPresenter());
    }

    @Override
    public void onActionSelected(int id) {
        // Title button clicks are passed to the presenter by view id.
        getPresenter().onActionClick(id);
    }

    @Override
    public void setLargeClassifies(List<CacheLargeClassify> classifies) {
        // The presenter's list is kept by reference, so later in-place changes to it appear after
        // notifyDataChanged.
        larges = classifies;
        largeAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSmallClassifies(List<CacheSmallClassify> classifies) {
        smalls = classifies;
        smallAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws both lists; this is used when the contents of the current lists changed without
     * being replaced.
     */
    @Override
    public void notifyDataChanged() {
        largeAdapter.notifyDataSetChanged();
        smallAdapter.notifyDataSetChanged();
    }

    @Override
    public void setOnItemClickListener(Object listener) {
        // One listener serves both lists; the AdapterView passed to it shows which list was
        // clicked.
        largeList.setOnItemClickListener((AdapterView.OnItemClickListener) listener);
        smallList.setOnItemClickListener((AdapterView.OnItemClickListener) listener);
    }

    @Override
    public void setRechooseMode(Object rechooseMode) {
        // Only Boolean.TRUE turns rechoose mode on; null or any other object turns it off.
        this.rechooseMode = Boolean.TRUE.equals(rechooseMode);
        smallAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectedLargeClassify(Object position) {
        // The argument must be an Integer row index; null would throw when it is unboxed.
        selectedLarge = (Integer) position;
        largeAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateActionButton(int id, Object text, boolean editing) {
        // Earlier title buttons are cleared first, so exactly one action button remains. Its label
        // comes from String.valueOf, so a null text would show as "null".
        clearTitleButtons();
        addTitleButton(id, String.valueOf(text));
    }

    /** Something with a name to show in the subscription list. */
    public interface Nameable {
        String getName();
    }

    /** A topic class that the user can subscribe to. */
    public interface SubscribeItem extends Nameable {
        String getIcon();

        String getDescribe();

        Integer getSubscribe();
    }
}
