/*
 * Shows a list of community tasks, one row per CommunityTaskElement, and turns taps on each row
 * into requests to a TaskActionListener. The first time a row is built, getView inflates it, fills
 * the content stub with a layout picked by mode, and caches its child views in a TaskViewHolder
 * stored as the row's tag. On every bind, updateTaskState picks which action buttons are visible
 * from the task state, the user's personal apply state, the mode and whether the current user owns
 * the task. Each clickable view carries its item as a tag so onClick and onLongClick can recover
 * it. Both handlers call the listener without a check, so setListener must run before rows can be
 * tapped.
 */
package com.teltano.loochadroid.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.cache.CommunityTaskElement;
import com.teltano.loochadroid.circle.helper.ProfileLauncher;
import com.teltano.loochadroid.circle.view.imp.TaskThumbView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One adapter instance is the click and long-click listener for every row, and it tells controls
 * apart by view id.
 */
public class TaskListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Backing list that setItems fills; getView and getItem index it directly by list position.
     */
    List<CommunityTaskElement> items;
    Context context;
    /**
     * Fixed at construction. Mode 0 picks the task-list content layout, any other value picks the
     * my-task layout. Mode 1 treats every task as the user's own; in mode 0 ownership is checked
     * by user id. Applicant avatars are shown only when the mode is not 0.
     */
    private int mode;
    /**
     * Stays null until setListener is called.
     */
    TaskActionListener listener;

    public TaskListAdapter(Context ctx, int mode) {
        this.context = ctx;
        items = new ArrayList<>();
        this.mode = mode;
    }

    /**
     * Callbacks for the row actions; the adapter itself starts only the applicant-selection screen
     * and the profile screen.
     */
    public static interface TaskActionListener {
        public void onAbandonRequested(CommunityTaskElement _item, int state);
        public void onChatRequested(CacheUser _user);
        public void onAcceptRequested(CommunityTaskElement _item);
        public void onDoneRequested(CommunityTaskElement _item);
        public void onStateChangeRequested(CommunityTaskElement _item, int _newState);
        public void onRepostRequested(CommunityTaskElement _item);
        public void onGroupClicked(CommunityTaskElement _item);
        public void onGroupLongPressed(CommunityTaskElement _item);
    }

    /**
     * Task state 0 or 1 ends at once with the completed or gave-up icon as the only visible
     * action, whatever the mode. Otherwise owners get manage actions and everyone else gets
     * applicant actions chosen by applyState. Each branch goes through setVisibleWithin, so the
     * whole action set is reset on every bind and nothing from a recycled row is left over.
     */
    private void updateTaskState(int taskState, int applyState, TaskViewHolder holder, String userId) {

        if (taskState == 0) {
            setVisibleWithin(holder.actionViews, holder.stateIcon);
            holder.stateIcon.setImageResource(R.drawable.ic_task_complete);
            return;
        }
        if (taskState == 1) {
            setVisibleWithin(holder.actionViews, holder.stateIcon);
            holder.stateIcon.setImageResource(R.drawable.ic_task_giveup);
            return;
        }

        // Owner branch. The equals call is made on the logged-in id, so a null userId on the task
        // simply counts as not owned. Example: task state -1 in mode 1 shows only abandon and
        // repost; task state 2 shows only pay.
        if (mode == 1
                || (mode == 0 && LoochaCookie.getLoochaUserId().equals(userId))) {
            hideViews(holder.waiting);
            switch (taskState) {
                case -1:
                    setVisibleWithin(holder.actionViews, holder.abandon, holder.repost);
                    break;
                case 0:
                    //已完成
                    setVisibleWithin(holder.actionViews, holder.stateIcon);
                    holder.stateIcon.setImageResource(R.drawable.ic_task_complete);
                    break;
                case 1:
                    setVisibleWithin(holder.actionViews, holder.stateIcon);
                    holder.stateIcon.setImageResource(R.drawable.ic_task_giveup);
                    break;
                case 2:
                    setVisibleWithin(holder.actionViews, holder.pay);
                    break;
            }
            return;
        }

        // Applicant branch, reached in mode 2 or in mode 0 when the task belongs to someone else.
        if (mode == 0 || mode == 2) {
            switch (applyState) {
                case 0:
                    //等待支付
                    if (taskState == 0) {
                        //任务已经完成
                        setVisibleWithin(holder.actionViews, holder.stateIcon);
                        holder.stateIcon.setImageResource(R.drawable.ic_task_complete);
                    } else {
                        // Apply state 0 shows the waiting label with the wait-for-pay text, plus
                        // chat.
                        setVisibleWithin(holder.actionViews, holder.waiting, holder.chat);
                        holder.waiting.setText(R.string.str_wait_for_pay);
                    }
                    break;
                // Apply state 1 with task state 2 shows the accepted icon alone. Any other task
                // state shows waiting, chat and abandon.
                case 1:
                    if (taskState == 2) {
                        hideViews(holder.divider);
                        setVisibleWithin(holder.actionViews, holder.stateIcon);
                        holder.stateIcon.setImageResource(R.drawable.ic_task_accept);
                    } else {
                        setVisibleWithin(holder.actionViews, holder.waiting, holder.chat, holder.abandon);
                        // Puts back the label's default text saved at inflate time, because a
                        // recycled row may still hold the wait-for-pay text set above.
                        holder.waiting.setText(holder.waitingText);
                    }
                    break;
                case 2:
                    setVisibleWithin(holder.actionViews, holder.done);
                    break;
                case 3:
                    setVisibleWithin(holder.actionViews, holder.accept, holder.chat);
                    break;
                // Unknown apply states start from accept plus chat. Task state 2 then swaps those
                // for the accepted icon; other task states keep them with the icon hidden.
                default:
                    setVisibleWithin(holder.actionViews, holder.accept, holder.chat);
                    hideViews(holder.waiting);
                    switch (taskState) {
                        case 0:
                            //已完成
                            setVisibleWithin(holder.actionViews, holder.stateIcon);
                            holder.stateIcon.setImageResource(R.drawable.ic_task_complete);
                            break;
                        case 1:
                            setVisibleWithin(holder.actionViews, holder.stateIcon);
                            holder.stateIcon.setImageResource(R.drawable.ic_task_giveup);
                            break;
                        case 2:
                            setVisibleWithin(holder.actionViews, holder.stateIcon);
                            holder.stateIcon.setImageResource(R.drawable.ic_task_accept);
                            break;
                        default:
                            hideViews(holder.stateIcon);
                            break;
                    }
            }
        }
    }

    /**
     * Every view in allViews becomes VISIBLE if it is among exeptViews and GONE otherwise, so one
     * call sets the whole group. Example: passing only stateIcon leaves just that icon showing out
     * of the ten action views. Views passed but not in allViews are left alone. The match uses
     * List.contains, which for plain Views compares identity.
     */
    private void setVisibleWithin(List<View> allViews, View... exeptViews) {
        List<View> exepts = Arrays.asList(exeptViews);
        for (View view : allViews) {
            if (exepts.contains(view)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null entries are skipped, so callers can pass views a layout may lack.
     */
    private void showViews(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same null skipping as showViews.
     */
    private void hideViews(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(TaskActionListener _l) {
        this.listener = _l;
    }

    /**
     * With append false, the list is cleared first. A null or empty collection then still
     * refreshes, so the list shows empty, and an empty or null collection never adds anything.
     */
    public void setItems(List<CommunityTaskElement> paramCollection, boolean append) {
        if(!append){
            items.clear();
            if(paramCollection == null || paramCollection.isEmpty()) {
                notifyDataSetChanged();
            }
        }
        // Adds only non-empty input. With append false and a non-empty list this is the single
        // refresh, made after the add. With append true, null or empty input changes nothing and
        // does not refresh. addAll copies the elements, so later changes to the caller's list do
        // not reach the adapter.
        if (paramCollection != null && paramCollection.size() > 0) {
            items.addAll(paramCollection);
            notifyDataSetChanged();
        }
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
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder taskViewHolder;
        // Rows are built only when there is no recycled view; otherwise the holder comes back from
        // the view's tag.
        if (convertView == null) {
            taskViewHolder = new TaskViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_mission_list_item, null);
            // A ViewStub can be inflated only once, so the content layout is chosen for the life
            // of the row; this holds because mode never changes after construction.
            ViewStub contentStub = (ViewStub)convertView.findViewById(R.id.id_chat_stub_task);
            if (mode == 0) {
                contentStub.setLayoutResource(R.layout.layout_content_for_task_list);
            } else {
                contentStub.setLayoutResource(R.layout.layout_content_for_my_task_list);
            }
            View contentTask = contentStub.inflate();
            //初始化控件
            taskViewHolder.avatar = (LoadableImageView) convertView.findViewById(R.id.id_avatar);
            taskViewHolder.name = (TextView) convertView.findViewById(R.id.id_name);
            taskViewHolder.title = (TextView) contentTask.findViewById(R.id.id_content_title);
            taskViewHolder.time = (TextView) contentTask.findViewById(R.id.id_content_time);
            taskViewHolder.taskNum = (TextView) contentTask.findViewById(R.id.id_content_task_num);
            taskViewHolder.taskPay = (TextView) contentTask.findViewById(R.id.id_content_task_pay);
            taskViewHolder.accept = (TextView) contentTask.findViewById(R.id.id_content_accept);
            taskViewHolder.chat = (TextView) contentTask.findViewById(R.id.id_content_chat);
            taskViewHolder.repost = (TextView) contentTask.findViewById(R.id.id_content_repost);
            taskViewHolder.select = (TextView) contentTask.findViewById(R.id.id_content_select);
            taskViewHolder.abandon = (TextView) contentTask.findViewById(R.id.id_content_abandon);
            taskViewHolder.pay = (TextView) contentTask.findViewById(R.id.id_content_pay);
            taskViewHolder.applyCount = (TextView) contentTask.findViewById(R.id.id_applyer_count);
            taskViewHolder.applicant1 = (LoadableImageView) contentTask.findViewById(R.id.id_applyer_1);
            taskViewHolder.applicant2 = (LoadableImageView) contentTask.findViewById(R.id.id_applyer_2);
            taskViewHolder.applicant3 = (LoadableImageView) contentTask.findViewById(R.id.id_applyer_3);

            taskViewHolder.text = (TextView) contentTask.findViewById(R.id.id_content_text);
            taskViewHolder.thumb = (TaskThumbView) contentTask.findViewById(R.id.id_content_thumb);
            taskViewHolder.applyLayout = (ViewGroup) contentTask.findViewById(R.id.id_task_apply_l);
            taskViewHolder.stateIcon = (ImageView) contentTask.findViewById(R.id.id_task_state);
            taskViewHolder.done = (TextView) contentTask.findViewById(R.id.id_content_done);
            taskViewHolder.waiting = (TextView) contentTask.findViewById(R.id.id_content_wait);
            // Captures the layout's default waiting text before any bind overwrites it, so
            // updateTaskState can restore it later.
            taskViewHolder.waitingText = taskViewHolder.waiting.getText();
            taskViewHolder.divider = contentTask.findViewById(R.id.id_divider);
            taskViewHolder.itemGroup = contentTask.findViewById(R.id.id_item_group);
            //设置头像圆角
            taskViewHolder.avatar.setCornerRadius(ConvertUtil.convertDpToPixel(4.0F));
            taskViewHolder.applicant1.setCornerRadius(ConvertUtil.convertDpToPixel(4.0F));
            taskViewHolder.applicant2.setCornerRadius(ConvertUtil.convertDpToPixel(4.0F));
            taskViewHolder.applicant3.setCornerRadius(ConvertUtil.convertDpToPixel(4.0F));
            // The ten views updateTaskState switches as one group. The divider and the applicant
            // avatars are not in it and are handled separately in getView.
            taskViewHolder.actionViews = new ArrayList<>();
            taskViewHolder.actionViews.add(taskViewHolder.abandon);
            taskViewHolder.actionViews.add(taskViewHolder.repost);
            taskViewHolder.actionViews.add(taskViewHolder.select);
            taskViewHolder.actionViews.add(taskViewHolder.applyLayout);
            taskViewHolder.actionViews.add(taskViewHolder.pay);
            taskViewHolder.actionViews.add(taskViewHolder.done);
            taskViewHolder.actionViews.add(taskViewHolder.waiting);
            taskViewHolder.actionViews.add(taskViewHolder.accept);
            taskViewHolder.actionViews.add(taskViewHolder.chat);
            taskViewHolder.actionViews.add(taskViewHolder.stateIcon);

            taskViewHolder.avatar.setOnClickListener(this);
            taskViewHolder.abandon.setOnClickListener(this);
            taskViewHolder.repost.setOnClickListener(this);
            taskViewHolder.chat.setOnClickListener(this);
            taskViewHolder.accept.setOnClickListener(this);
            taskViewHolder.pay.setOnClickListener(this);
            taskViewHolder.select.setOnClickListener(this);
            taskViewHolder.done.setOnClickListener(this);
            taskViewHolder.repost.setOnClickListener(this);
            // The item group takes both tap and long press. onLongClick returns false, so the long
            // press is not reported as consumed.
            taskViewHolder.itemGroup.setOnLongClickListener(this);
            taskViewHolder.itemGroup.setOnClickListener(this);


            convertView.setTag(taskViewHolder);
        } else {
            taskViewHolder = (TaskViewHolder) convertView.getTag();
        }
        // The bind below runs only for a non-null item; for null the row keeps whatever the
        // recycled view last showed.
        CommunityTaskElement item = (CommunityTaskElement) getItem(position);
        //设置控件属性
        if (item != null) {

            taskViewHolder.avatar.load(item.avatar);
            taskViewHolder.name.setText(item.name);
            taskViewHolder.time.setText(TimeUtil.formatTime(item.time));

            taskViewHolder.taskNum.setText(String.valueOf(item.count));
            // The per-task price is cast to long before formatting into the price string.
            taskViewHolder.taskPay.setText(context.getResources().getString(R.string.str_pay_price, StringUtil.formatMoney((long) item.everyPrice)));

            // Clears the text and hides the thumbnails first, so a recycled row does not show the
            // previous item's content when this item has no attachments.
            taskViewHolder.text.setText(null);
            hideViews(taskViewHolder.thumb);
            if (null != item.attaches) {
                // The first attachment supplies the text, and up to three attachment sources
                // become thumbnails. Example: two attachments give two sources and a null third.
                // The thumbnail view is shown only if the first attachment has a source.
                int count = item.attaches.attachList.size();
                if (count > 0) {
                    taskViewHolder.text.setText(item.attaches.attachList.get(0).m);
                    if (count >= 3) {
                        taskViewHolder.thumb.setThumbs(item.attaches.attachList.get(0).src, item.attaches.attachList.get(1).src, item.attaches.attachList.get(2).src);
                    } else if (count >= 2) {
                        taskViewHolder.thumb.setThumbs(item.attaches.attachList.get(0).src, item.attaches.attachList.get(1).src, null);
                    } else {
                        taskViewHolder.thumb.setThumbs(item.attaches.attachList.get(0).src, null, null);
                    }
                    if (item.attaches.attachList.get(0).src != null) {
                        showViews(taskViewHolder.thumb);
                    }else{
                        hideViews(taskViewHolder.thumb);
                    }
                }
            }
            // Must come before the apply-layout code below. setVisibleWithin always hides
            // applyLayout, and the following lines then decide the final visibility of applyLayout
            // and the divider.
            updateTaskState(item.state, item.personalState, taskViewHolder, item.userId);

            // Checking applyNum for null first avoids an unboxing failure. Example: state -1 with
            // applyNum 5 shows the apply layout, the divider and the count; state 2 hides both,
            // whatever updateTaskState did.
            if (item.state == -1 && item.applyNum != null && item.applyNum != 0) {
                showViews(taskViewHolder.applyLayout, taskViewHolder.divider);
                taskViewHolder.applyCount.setText(context.getString(R.string.str_task_apply_count, item.applyNum));
            } else {
                hideViews(taskViewHolder.divider, taskViewHolder.applyLayout);
            }

            // Outside mode 0 the apply layout is shown even when the count is zero, and avatars
            // are filled slot by slot. Example: two applicant entries load slots one and two and
            // hide slot three.
            if (item.applyUsers != null && item.state == -1 && mode != 0) {
                showViews(taskViewHolder.applyLayout);
                if (item.applyUsers.length > 0) {
                    showViews(taskViewHolder.applicant1);
                    taskViewHolder.applicant1.load(item.applyUsers[0]);
                } else {
                    hideViews(taskViewHolder.applicant1);
                }
                if (item.applyUsers.length > 1) {
                    showViews(taskViewHolder.applicant2);
                    taskViewHolder.applicant2.load(item.applyUsers[1]);
                } else {
                    hideViews(taskViewHolder.applicant2);
                }
                if (item.applyUsers.length > 2) {
                    showViews(taskViewHolder.applicant3);
                    taskViewHolder.applicant3.load(item.applyUsers[2]);
                } else {
                    hideViews(taskViewHolder.applicant3);
                }
            }
            // Re-tagged on every bind so a recycled view always points at the item it currently
            // shows; onClick and onLongClick read these tags.
            taskViewHolder.avatar.setTag(item);
            taskViewHolder.abandon.setTag(item);
            taskViewHolder.chat.setTag(item);
            taskViewHolder.accept.setTag(item);
            taskViewHolder.pay.setTag(item);
            taskViewHolder.select.setTag(item);
            taskViewHolder.done.setTag(item);
            taskViewHolder.repost.setTag(item);
            taskViewHolder.itemGroup.setTag(item);

        }
        return convertView;
    }

    /**
     * Holds the looked-up child views of one row so that binding needs no findViewById calls.
     */
    private class TaskViewHolder{
        View divider;
        LoadableImageView avatar;
        TextView name;
        TextView title;
        TextView time;
        TextView taskNum;
        TextView taskPay;
        TextView text;
        TextView accept;
        TextView chat;
        TextView repost;
        TextView select;
        TextView abandon;
        TextView pay;
        TextView done;
        TextView waiting;
        /**
         * Default waiting text from the layout, kept so it can be restored after being replaced.
         */
        CharSequence waitingText;
        TextView applyCount;
        TaskThumbView thumb;
        //申请人
        LoadableImageView applicant1;
        LoadableImageView applicant2;
        LoadableImageView applicant3;
        ViewGroup applyLayout;
        ImageView stateIcon;
        View itemGroup;
        /**
         * Built once per row in getView and passed to setVisibleWithin.
         */
        ArrayList<View> actionViews;
    }


    @Override
    public void onClick(View v) {
        // Every clickable view has its item set as a tag during bind, so the cast recovers the
        // row's task.
        CommunityTaskElement task = (CommunityTaskElement) v.getTag();
        int id = v.getId();
        if (id == R.id.id_content_abandon) {//放弃
            StatisticsAgentUtil.onEvent(context, "E_35_5_5");
            // Personal state 4 turns abandon into a state change to 1; any other state goes to the
            // abandon request with 3.
            if(task.personalState == 4) {
                listener.onStateChangeRequested(task, 1);
            } else {
                listener.onAbandonRequested(task, 3);
            }
        } else if (id == R.id.id_content_chat) {//聊天
            StatisticsAgentUtil.onEvent(context, "E_35_5_2");
            // The chat target is built from the task owner's id, name and avatar.
            listener.onChatRequested(new CacheUser(task.userId,task.name,task.avatar));
        } else if (id == R.id.id_content_accept) {//接单
            StatisticsAgentUtil.onEvent(context, "E_35_5_1");
            listener.onAcceptRequested(task);
        } else if (id == R.id.id_content_pay) {//支付
            StatisticsAgentUtil.onEvent(context, "E_35_5_8");
            listener.onStateChangeRequested(task, 0);
        } else if (id == R.id.id_content_select) { //选择申请者
            StatisticsAgentUtil.onEvent(context, "E_35_5_7");
            // Choosing an applicant opens the applicant screen directly, passing the task's
            // community id and task id as extras.
            Intent _intent = new Intent(context, ActivityRouter.getInstance().getTaskApplicantActivity());
            _intent.putExtra("enterprise_id", task.communityId);
            _intent.putExtra("task_id", task.id);
            context.startActivity(_intent);
        } else if (id == R.id.id_content_done) { //任务完成
            StatisticsAgentUtil.onEvent(context, "E_35_5_6");
            listener.onDoneRequested(task);
        } else if (id == R.id.id_content_repost) { //转发
            // Repost is the only action here that logs no statistics event.
            listener.onRepostRequested(task);
        } else if (id == R.id.id_item_group) {
            StatisticsAgentUtil.onEvent(context, "E_35_5_4");
            listener.onGroupClicked(task);
        } else if (id == R.id.id_avatar) {
            StatisticsAgentUtil.onEvent(context, "E_35_5_3");
            CacheUser cacheUser = new CacheUser(task.userId,task.name,task.avatar);
            // A tap on the avatar opens the owner's profile directly, without going through the
            // listener.
            ProfileLauncher.launch(context, cacheUser);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the item group has a long-click listener, and the false return leaves the event
        // unconsumed.
        CommunityTaskElement task = (CommunityTaskElement) v.getTag();
        if (v.getId() == R.id.id_item_group) {
            listener.onGroupLongPressed(task);
        }
        return false;
    }
}
