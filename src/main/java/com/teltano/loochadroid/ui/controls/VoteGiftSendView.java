/*
 * Builds a vote panel for a campus activity with up to three gift rows plus a plain record vote,
 * and sends the chosen vote on a background task. bindVoteFuncs fills the flower, kiss and other
 * rows from a list of vote functions. It caches the ids, names, credits and counts that the click
 * handlers later hand to one of three nested tasks. Callers set the activity id, record id, friend
 * and hosting dialog before a click, since each send reads them at that moment. Each task holds
 * the view weakly and reports outcomes through toasts on the application context. On success a
 * task marks the view as having voted and broadcasts vote_count_receiver_action.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.mvp.model.CommodityListRequest;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateGiftVote;
import com.teltano.loochadroid.exception.AccountException;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.ActivityVoteFunc;
import com.teltano.loochadroid.provider.processor.ActivityProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.download.SimpleLoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayout that inflates its own content and is the single click listener for all
 * four vote areas, dispatching in onClick by view id.
 */
public class VoteGiftSendView extends LinearLayout implements View.OnClickListener{
    /**
     * Record to vote for. sendRecordVote does nothing while it is empty, and SendGiftNewTask sends
     * it together with the other row's function id.
     */
    private String recordId;
    private String activityId;
    /**
     * Gift recipient. Flower and kiss sends stop with a toast while this or its friendId is empty.
     */
    private ChatFriend chatFriend;
    /**
     * The flower fields are copied from voteFuncs index 0 and the kiss fields from index 1 by
     * bindVoteFuncs. The id is the function id as text and the credit is passed straight into the
     * gift request.
     */
    private String flowerId;
    private String kissId;
    private String flowerName;
    private String kissName;
    private String flowerCredit;
    private String kissCredit;
    /**
     * Both counts hold the function's praiseCount and are reported as the count extra of the
     * success broadcast.
     */
    private int kissCount;
    private int flowerCount;
    /**
     * Last gift task started. A new flower or kiss send is allowed only when there is none or it
     * has reached FINISHED, so a second tap while one runs is ignored.
     */
    private SendGiftTask sendTask;
/**
 * Held weakly so this view does not keep the dialog alive. dismissDialog closes it after a send
 * has been started.
 */
private WeakReference<CustomDialog> dialogRef;
    private WeakReference<Fragment> fragmentRef;
    /**
     * 是否投票成功
     */
    boolean voteSent = false;
    /**
     * Plain record vote button. Neither bindVoteFuncs nor setVoteVisible changes its visibility.
     */
    private View topTenVote;
    /**
     * 送鲜花
     */
    private View flowerVote;
    /**
     * 送鲜花-描述
     */
    private TextView flowerDesc;
    /**
     * 送香吻
     */
    private View kissVote;
    /**
     * 送香吻-描述
     */
    private TextView kissDesc;
    /**
     * 送鲜花-投票数
     * */
    private TextView flowerPrice;
    /**
     * 送香吻-投票数
     * */
    private TextView kissPrice;

    /**
     * 送鲜花-额外信息
     * */
    private View flowerInfo;
    /**
     * 送香吻-额外信息
     * */
    private View kissInfo;
    /**
     * 送鲜花-额外信息分隔线
     * */
    private View flowerInfoLine;
    /**
     * 送香吻-额外信息分隔线
     * */
    private View kissInfoLine;
    /**
     * 送鲜花-图片
     * */
    SimpleLoadableImageView flowerIcon;
    /**
     * 送香吻-图片
     * */
    SimpleLoadableImageView kissIcon;
    /**
     * 其他投票-图片
     * */
    SimpleLoadableImageView otherIcon;
    /**
     * 送鲜花-名字
     * */
    TextView flowerNameView;
    /**
     * 送香吻-名字
     * */
    TextView kissNameView;
    /**
     * 其他投票-名字
     * */
    TextView otherNameView;
    /**
     * 其他投票区域
     * */
    View otherVote;
    /**
     * Views of the third row, which are filled only when voteFuncs has more than two entries.
     */
    TextView otherDesc;
    View otherInfo;
    View otherInfoLine;
    TextView otherPrice;
    /**
     * Reordered copy of the bound functions: index 0 feeds the flower row, index 1 the kiss row
     * and index 2 the other row. The other row's id is read from this list at click time instead
     * of being cached in a field.
     */
    List<ActivityVoteFunc> voteFuncs;
    /**
     * Code-only constructor; all child views exist once initViews returns, so binding may follow
     * immediately.
     */
    public VoteGiftSendView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Inflates with attachToRoot true so the layout's views become children of this view, then
     * looks each one up by id. The top-ten, flower, kiss and other areas all use this view as
     * their click listener.
     */
    private void initViews(Context context){
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The same large padding is applied on all four sides.
        int largePadding = context.getResources().getDimensionPixelSize(R.dimen.padding_large);
        setPadding(largePadding, largePadding, largePadding,largePadding);
        LayoutInflater.from(context).inflate(R.layout.layout_campus_vote_gift_send,this,true);
        topTenVote = findViewById(R.id.id_top_ten_vote);
        topTenVote.setOnClickListener(this);
        flowerVote = findViewById(R.id.id_top_ten_vote_flower);
        flowerDesc = (TextView) findViewById(R.id.id_top_ten_vote_flower_desc);
        flowerInfo = findViewById(R.id.id_top_ten_vote_flower_info);
        flowerInfoLine = findViewById(R.id.id_top_ten_vote_flower_info_line);
        flowerVote.setOnClickListener(this);
        kissVote = findViewById(R.id.id_top_ten_vote_kiss);
        kissDesc = (TextView) findViewById(R.id.id_top_ten_vote_kiss_desc);
        kissInfo = findViewById(R.id.id_top_ten_vote_kiss_info);
        kissInfoLine = findViewById(R.id.id_top_ten_vote_kiss_info_line);
        kissVote.setOnClickListener(this);
        otherVote = findViewById(R.id.id_top_ten_vote_other);
        otherDesc = (TextView) findViewById(R.id.id_top_ten_vote_other_desc);
        otherInfo = findViewById(R.id.id_top_ten_vote_other_info);
        otherInfoLine = findViewById(R.id.id_top_ten_vote_other_info_line);
        otherVote.setOnClickListener(this);
        flowerPrice = (TextView)findViewById(R.id.id_top_ten_vote_flower_price);
        kissPrice = (TextView)findViewById(R.id.id_top_ten_vote_kiss_price);
        otherPrice = (TextView)findViewById(R.id.id_top_ten_vote_other_price);
        flowerIcon = (SimpleLoadableImageView)findViewById(R.id.id_top_ten_vote_flower_icon);
        kissIcon = (SimpleLoadableImageView)findViewById(R.id.id_top_ten_vote_kiss_icon);
        otherIcon = (SimpleLoadableImageView)findViewById(R.id.id_top_ten_vote_other_icon);
        flowerNameView = (TextView)findViewById(R.id.id_top_ten_vote_flower_name);
        kissNameView = (TextView)findViewById(R.id.id_top_ten_vote_kiss_name);
        otherNameView = (TextView)findViewById(R.id.id_top_ten_vote_other_name);
    }

    /**
     * 送花
     */
    private void sendFlower() {
        // Checked before anything else, so without a friend no task starts and the dialog stays
        // open.
        if(chatFriend == null || StringUtil.isEmpty(chatFriend.friendId)){
            ToastUtil.show(getContext(),getContext().getString(R.string.send_gift_friend_select_toast), Toast.LENGTH_SHORT, 1);
            return;
        }
        if(!StringUtil.isEmpty(flowerId)) {
            // Only one gift task may run at a time; while one is pending this tap does nothing,
            // not even close the dialog.
            if (sendTask == null || sendTask.getStatus() == AsyncTask.Status.FINISHED) {
                // Type "1" marks a flower gift. flowerCount travels with the task so the success
                // broadcast can report it.
                sendTask = new SendGiftTask(this,chatFriend.friendId, activityId, flowerId, flowerName, flowerCredit, "1",flowerCount);
                // The empty string becomes params[0], which sendGift passes as the third argument
                // of the gift request.
                sendTask.execute("");
                // Reached only when a task actually started; an empty flowerId or a busy task
                // leaves the dialog open.
                dismissDialog();
            }
        }
    }

    /**
     * 送吻
     */
    private void sendKiss() {
        // Same friend check as sendFlower, with the same toast.
        if(chatFriend == null || StringUtil.isEmpty(chatFriend.friendId)){
            ToastUtil.show(getContext(),getContext().getString(R.string.send_gift_friend_select_toast), Toast.LENGTH_SHORT, 1);
            return;
        }
        if(!StringUtil.isEmpty(kissId)) {
            if (sendTask == null || sendTask.getStatus() == AsyncTask.Status.FINISHED) {
                // Same path as sendFlower but with the kiss fields and type "2".
                sendTask = new SendGiftTask(this, chatFriend.friendId, activityId, kissId, kissName, kissCredit, "2",kissCount);
                sendTask.execute("");
                dismissDialog();
            }
        }
    }

    /**
     * 关闭投票
     * */
    private void dismissDialog(){
        // Any exception from dismiss is printed and swallowed, so the send that was just started
        // carries on regardless of the dialog's state.
        try {
            if (dialogRef != null && dialogRef.get() != null) {
                dialogRef.get().dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 给各个控件绑定数据
     * @param funcs
     * @param chatFriend
     */
    public void bindVoteFuncs(List<ActivityVoteFunc> funcs,ChatFriend chatFriend){
        // Stored even when null, unlike setChatFriend, which keeps the previous friend when given
        // null.
        this.chatFriend = chatFriend;
        // The list is reused and cleared, so functions from an earlier bind never linger.
        if(voteFuncs == null){
            voteFuncs = new ArrayList<>();
        }else{
            voteFuncs.clear();
        }
        if(funcs != null){
            // Walking backwards while inserting type 1 at the front and appending type 2 keeps
            // type 1 in input order but reverses type 2. For example, input A(1), B(2), C(1), D(2)
            // becomes A, C, D, B, so flower shows A, kiss shows C and other shows D.
            for(int i = funcs.size() - 1;i>=0;i--){
                ActivityVoteFunc func = funcs.get(i);
                if(func != null){
                    // Null entries and any type other than 1 or 2 are dropped.
                    if(func.type == 1){
                        voteFuncs.add(0,func);
                    }else if(func.type == 2){
                        voteFuncs.add(func);
                    }
                }
            }
        }
        // Rows are filled by position. Size 1 shows only flower, size 2 flower and kiss, size 3 or
        // more all three; entries after index 2 are not shown.
        int size = voteFuncs.size();
        if(size > 0){
            ActivityVoteFunc func = voteFuncs.get(0);
            flowerIcon.load(func.icon);
            flowerNameView.setText(func.name);
            // credit and praiseCount are formatted through the price_point and ticket_count string
            // resources.
            flowerDesc.setText(getContext().getString(R.string.price_point,func.credit));
            flowerPrice.setText(getContext().getString(R.string.ticket_count, func.praiseCount));
            // The numeric id is kept as text because the gift request takes string arguments.
            flowerId = String.valueOf(func.id);
            flowerName = func.name;
            flowerCredit = func.credit;
            flowerCount = func.praiseCount;
            flowerVote.setVisibility(VISIBLE);
            flowerInfo.setVisibility(VISIBLE);
            flowerInfoLine.setVisibility(VISIBLE);
            // The kiss row is filled only when a second entry exists; otherwise the kiss and other
            // rows are both hidden below.
            if(size > 1){
                func = voteFuncs.get(1);
                kissIcon.load(func.icon);
                kissNameView.setText(func.name);
                kissDesc.setText(getContext().getString(R.string.price_point,func.credit));
                kissPrice.setText(getContext().getString(R.string.ticket_count, func.praiseCount));
                kissId = String.valueOf(func.id);
                kissName = func.name;
                kissCredit = func.credit;
                kissCount = func.praiseCount;
                kissVote.setVisibility(VISIBLE);
                kissInfo.setVisibility(VISIBLE);
                kissInfoLine.setVisibility(VISIBLE);
                // A third entry makes the other row visible, which is what makes the
                // voteFuncs.get(2) in onClick reachable by tap.
                if(size > 2){
                    func = voteFuncs.get(2);
                    otherIcon.load(func.icon);
                    // Unlike the first two rows, the "other" row shows the credit raw, without
                    // the price_point format.
                    otherNameView.setText(func.name);
                    otherDesc.setText(func.credit);
                    otherPrice.setText(getContext().getString(R.string.ticket_count, func.praiseCount));
                    otherVote.setVisibility(VISIBLE);
                    otherInfo.setVisibility(VISIBLE);
                    otherInfoLine.setVisibility(VISIBLE);
                }else{
                    // With exactly two entries the other row is hidden.
                    otherVote.setVisibility(GONE);
                    otherInfo.setVisibility(GONE);
                    otherInfoLine.setVisibility(GONE);
                }
            }else{
                kissVote.setVisibility(GONE);
                kissInfo.setVisibility(GONE);
                kissInfoLine.setVisibility(GONE);
                otherVote.setVisibility(GONE);
                otherInfo.setVisibility(GONE);
                otherInfoLine.setVisibility(GONE);
            }
        }else{
            // With an empty or null input all three gift rows are hidden, leaving only the record
            // vote button.
            flowerVote.setVisibility(GONE);
            flowerInfo.setVisibility(GONE);
            flowerInfoLine.setVisibility(GONE);
            kissVote.setVisibility(GONE);
            kissInfo.setVisibility(GONE);
            kissInfoLine.setVisibility(GONE);
            otherVote.setVisibility(GONE);
            otherInfo.setVisibility(GONE);
            otherInfoLine.setVisibility(GONE);
        }
    }

    /**
     * Flower and kiss rows are toggled together and the other row separately. This overrides the
     * visibility bindVoteFuncs chose from the list size, so whichever of the two is called last
     * decides what shows.
     */
    public void setVoteVisible(boolean isFlowerOrKiss,boolean isOther) {
        int visible = isFlowerOrKiss?VISIBLE:GONE;
        flowerVote.setVisibility(visible);
        flowerInfo.setVisibility(visible);
        flowerInfoLine.setVisibility(visible);
        kissVote.setVisibility(visible);
        kissInfo.setVisibility(visible);
        kissInfoLine.setVisibility(visible);
        visible = isOther?VISIBLE:GONE;
        otherVote.setVisibility(visible);
        otherInfo.setVisibility(visible);
        otherInfoLine.setVisibility(visible);
    }

    /**
     * Becomes true once any task started from this view reports success while the view is still
     * reachable; nothing in this class sets it back to false.
     */
    public boolean isVoteSent() {
        return voteSent;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Silently returns without closing the dialog when no record id has been set.
     */
    public void sendRecordVote(){
        if(StringUtil.isEmpty(recordId)) return;
        SendVoteTask votetask = new SendVoteTask(this,activityId,recordId);
        // An empty string array is passed because sendRecord reads nothing from its parameters.
        votetask.execute(2, new String[0]);
        // The dialog closes right away without waiting for the vote result, which arrives later as
        // a toast.
        dismissDialog();
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
    /**
     * A null friend is ignored so an existing recipient is kept.
     */
    public void setChatFriend(ChatFriend friend){
        if (friend != null) {
            chatFriend = friend;
        }
    }
    /**
     * Wrapped weakly; passing null simply makes dismissDialog a no-op.
     */
    public void setCustomDialogRef(CustomDialog customDialog){
        dialogRef = new WeakReference<CustomDialog>(customDialog);
    }

    public void setFragmentRef(Fragment fragment){
        fragmentRef = new WeakReference<Fragment>(fragment);
    }

    /**
     * Returns null both when no fragment was set and when it has already been collected.
     */
    public Fragment getFragment(){
        return this.fragmentRef!=null?fragmentRef.get():null;
    }
    /**
     * 事件
     * */
    @Override
    public void onClick(View v) {
        // Only when hosted directly by ActCampusTemplateGiftVote are the activity's flags and
        // progress dialog touched; in any other host the activity stays null and is never used.
        boolean isTemplate = false;
        ActCampusTemplateGiftVote activity = null;
        if(getContext() instanceof ActCampusTemplateGiftVote){
            isTemplate = true;
            activity = (ActCampusTemplateGiftVote)getContext();
        }
        // The record, flower and kiss buttons set finishOnDismiss to true on the template activity
        // before the send dismisses the dialog.
        if(v.getId() == R.id.id_top_ten_vote){
            if(isTemplate) {
                activity.finishOnDismiss = true;
            }
            sendRecordVote();
            return;
        }
        if(v.getId() == R.id.id_top_ten_vote_flower) {
            if(isTemplate) {
                activity.finishOnDismiss = true;
            }
            sendFlower();
            return;
        }
        if(v.getId() == R.id.id_top_ten_vote_kiss){
            if(isTemplate){
                activity.finishOnDismiss = true;
            }
            sendKiss();
            return;
        }
        // The other row clears finishOnDismiss and shows the activity's progress dialog instead.
        // SendGiftNewTask dismisses that progress dialog and finishes the activity itself when its
        // result arrives.
        if(v.getId() == R.id.id_top_ten_vote_other){
            if(isTemplate){
                activity.getProgressDialog().show();
                activity.finishOnDismiss = false;
            }
            SendGiftNewTask task = new SendGiftNewTask(this,activityId,recordId);
            // Requires voteFuncs to hold at least three entries, which holds whenever
            // bindVoteFuncs has made this row visible.
            task.execute(2, new String[]{String.valueOf(voteFuncs.get(2).id)});
            dismissDialog();
        }
    }

    /**
     * Sends one flower or kiss gift. The background result is a status string: "0" on success,
     * "-1" on a connection or HTTP failure, or the server's status code from
     * HttpRequestStatusException.
     */
    public static class SendGiftTask extends AsyncTask<String, Void, String> {
        private WeakReference<View> viewRef;
        private String friendId;
        private String activityId;
        private String itemId;
        private String itemName;
        private String credit;
        private String type;
        /**
         * 投票数
         * */
        private int giftCount;
        /**
         * Takes a snapshot of the gift's fields, so later rebinding of the view does not change a
         * task already queued. The view is kept weakly.
         */
        public SendGiftTask(View view, String friendId, String activityId,
                            String itemId, String itemName, String credit, String type,int giftCount) {
            this.viewRef = new WeakReference<>(view);
            this.friendId = friendId;
            this.activityId = activityId;
            this.itemId = itemId;
            this.itemName = itemName;
            this.credit = credit;
            this.type = type;
            this.giftCount = giftCount;
        }

        @Override
        protected String doInBackground(String... params) {
            return sendGift(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleGiftResult(result);
        }

        protected String sendGift(String... params) {
            // Starts as "-1" so that connection and HTTP failures, which only print, report as a
            // network error.
            String sendGiftResult = "-1";
            try {
                CommodityListRequest network = ProcessorFactory.getProcessor(CommodityListRequest.class);
                network.sendGift(itemId, friendId, params[0], credit, activityId, type);
                sendGiftResult = "0";
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (HttpRequestStatusException e) {
                e.printStackTrace();
                // The server's status code becomes the result string that handleGiftResult matches
                // against.
                sendGiftResult = e.getStatusCode();
            }
            return sendGiftResult;
        }

        /**
         * Called from onPostExecute on the main thread. It uses the application context so toasts
         * still show after the view and dialog are gone.
         */
        protected void handleGiftResult(String result) {
            Context context = AppContext.getInstance();
            // Each known status maps to its own string resource; for example, status 259 shows
            // buy_gift_exceed_limit. Statuses 993 and 994 show nothing, and any unlisted status
            // falls through to send_gift_fail_toast.
            if (String.valueOf("-1").equals(result)) {
                ToastUtil.show(context, context.getString(com.teltano.loochadroid.R.string.network_error_try_later), Toast.LENGTH_SHORT);
            } else if (String.valueOf(96).equals(result)) {
                ToastUtil.show(context, context.getString(R.string.credit_not_enough), Toast.LENGTH_SHORT, 1);
            } else if (String.valueOf(254).equals(result)) {
                ToastUtil.show(context, context.getString(R.string.buy_gift_not_exsit), Toast.LENGTH_SHORT, 1);
            } else if (String.valueOf(259).equals(result)) {
                ToastUtil.show(context, context.getString(R.string.buy_gift_exceed_limit), Toast.LENGTH_SHORT, 1);
            } else if (String.valueOf(68).equals(result)) {
                ToastUtil.show(context, context.getString(R.string.top_ten_vote_gift_finish), Toast.LENGTH_SHORT, 1);
            } else if (String.valueOf(666).equals(result)) {
                ToastUtil.show(context, context.getString(R.string.top_ten_vote_gift_limit), Toast.LENGTH_SHORT, 1);
            } else if ("0".equals(result)) {
                //投票成功后刷新页面
                if(viewRef != null && viewRef.get() != null) {
                    View view = viewRef.get();
                    // The same task serves VoteGiftMultiSendView, where success sets sendable
                    // instead of voteSent.
                    if(view instanceof VoteGiftSendView){
                        ((VoteGiftSendView) view).voteSent = true;
                    }else if(view instanceof VoteGiftMultiSendView){
                        ((VoteGiftMultiSendView) view).sendable = true;
                    }
                }
                // The success broadcast goes out even when the view has been collected, carrying
                // giftCount as count and the gift name as tag.
                Intent intent=new Intent();
                intent.setAction("vote_count_receiver_action");
                intent.putExtra("count",giftCount);
                intent.putExtra("tag", itemName);
                context.sendBroadcast(intent);
                ToastUtil.show(context, context.getString(R.string.send_gift_success_toast), Toast.LENGTH_SHORT, 1);
            } else if (String.valueOf(74).equals(result)) {
                ToastUtil.show(context, context.getString(R.string.send_gift_up_to_limit), Toast.LENGTH_SHORT, 1);
            } else if (String.valueOf(75).equals(result)) {
                ToastUtil.show(context, context.getString(R.string.send_vote_up_to_limit_today), Toast.LENGTH_SHORT, 1);
            } else if (String.valueOf(994).equals(result) || String.valueOf(993).equals(result)) {
            } else {
                ToastUtil.show(context, context.getString(R.string.send_gift_fail_toast), Toast.LENGTH_SHORT, 1);
            }
        }
    }

    /**
     * Sends a plain record vote without a gift. The result is "0" on success, "-1" on a connection
     * or HTTP failure, "-2" on any other error, "-3" on AccountException, or the server's response
     * text.
     */
    public static class SendVoteTask extends AsyncTasks.BaseAsyncTask {
        private WeakReference<View> viewRef;
        private String recordId;
        private String activityId;
        private String response;
        public SendVoteTask(View view, String activityId, String recordId) {
            this.viewRef = new WeakReference<>(view);
            this.recordId = recordId;
            this.activityId = activityId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The parameters are cast to a string array, which works with the empty array
            // sendRecordVote passes.
            return sendRecord((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleRecordResult((String)result);
        }

        /**
         * Ignores params and votes with the activity and record ids given to the constructor.
         */
        protected String sendRecord(String... params) {
            String sendRecordResult = "-1";
            try {
                ActivityProcessor activityProcessor = ActivityProcessor.getInstance();
                response = activityProcessor.vote(AppContext.getInstance(), activityId, recordId, "0", false);
                sendRecordResult = "0";
            } catch (Exception e) {
                e.printStackTrace();
                // All three status branches take the server's response text, so whatever the code,
                // the server's message becomes the result and later the toast.
                if (e instanceof HttpRequestStatusException) {
                    HttpRequestStatusException requestStatusException = (HttpRequestStatusException) e;
                    String errorCode = requestStatusException.getStatusCode();
                    if (String.valueOf(75).equals(errorCode)) {
                        sendRecordResult = requestStatusException.getServerResponse().response;
                    } else if (String.valueOf(467).equals(errorCode)) {
                        sendRecordResult = requestStatusException.getServerResponse().response;
                    } else {
                        sendRecordResult = requestStatusException.getServerResponse().response;
                    }
                } else if (e instanceof AccountException) {
                    sendRecordResult = "-3";
                } else if (e instanceof ConnectException || e instanceof HttpException) {
                    sendRecordResult = "-1";
                } else {
                    sendRecordResult = "-2";
                }
            }
            return sendRecordResult;
        }

        /**
         * Runs on the main thread with the application context.
         */
        protected void handleRecordResult(String result) {
            Context context = AppContext.getInstance();
            if ("0".equals(result)) {
                if(viewRef != null && viewRef.get() != null) {
                    View view = viewRef.get();
                    if(view instanceof VoteGiftSendView){
                        ((VoteGiftSendView) view).voteSent = true;
                    }else if(view instanceof VoteGiftMultiSendView){
                        ((VoteGiftMultiSendView) view).sendable = true;
                    }
                }
                Intent intent=new Intent();
                intent.setAction("vote_count_receiver_action");
                // A record vote always reports a count of 1 and, unlike a gift, carries no tag.
                intent.putExtra("count",1);
                context.sendBroadcast(intent);
                ToastUtil.show(context, R.string.str_young_vote_success, Toast.LENGTH_SHORT, 1);
            } else if ("-1".equals(result)) {
            } else if ("-2".equals(result)) {
                // "-1" shows nothing. The "-2", "-3" and server-text cases toast only while
                // LoochaCookie.isLoginPass() is true.
                if (LoochaCookie.isLoginPass()) {
                    ToastUtil.show(context, R.string.str_young_vote_failed, Toast.LENGTH_SHORT, 1);
                }
            } else if ("-3".equals(result)) {
                if (LoochaCookie.isLoginPass()) {
                    ToastUtil.show(context, com.teltano.loochadroid.R.string.need_bind_mobile,Toast.LENGTH_SHORT,1);
                }
            } else {
                if (LoochaCookie.isLoginPass()) {
                    // Shows the server's response text verbatim as the toast.
                    ToastUtil.show(context, result, Toast.LENGTH_SHORT, 1);
                }
            }
        }
    }

    /**
     * Votes for the record with the third function's id and returns a pair of status code and
     * server text. It also closes the progress dialog and finishes the template activity that
     * onClick prepared.
     */
    public static class SendGiftNewTask extends AsyncTasks.BaseAsyncTask{
        private WeakReference<View> viewRef;
        private String recordId;
        private String activityId;
        public SendGiftNewTask(View view,String activityId,String recordId){
            this.viewRef = new WeakReference<>(view);
            this.recordId = recordId;
            this.activityId = activityId;
        }
        @Override
        protected Object doInBackground(Object[] params) {
            return requestVote((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleVoteResult((Pair<String,String>)result);
        }

        protected Pair<String,String> requestVote(String... params) {
            // The default pair ("-1", null) covers connection and HTTP failures, which only print.
            Pair<String,String> ret  = new Pair<>("-1", null);
            try {
                CommodityListRequest network = ProcessorFactory.getProcessor(CommodityListRequest.class);
                ret = network.recordActivity(activityId, recordId, params[0]);
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (HttpRequestStatusException e) {
                e.printStackTrace();
                // The text is null when the exception carries no server response.
                ret = new Pair<>(e.getStatusCode(), e.getServerResponse() != null?e.getServerResponse().response:null);
            }
            return ret;
        }

        /**
         * The progress dialog is dismissed first, before any result handling, so it closes on
         * every outcome.
         */
        protected void handleVoteResult(Pair<String,String> result) {
            View view = null;
            ActCampusTemplateGiftVote activity = null;
            if(viewRef != null && viewRef.get() != null){
                view = viewRef.get();
                // A template host is recognised through the view's own context, the same check
                // onClick makes.
                if(view != null && view.getContext() != null
                        && view.getContext() instanceof ActCampusTemplateGiftVote){
                    //从模板页面进来的,关闭进度框,处理完后finish页面
                    activity = (ActCampusTemplateGiftVote)view.getContext();
                    if(activity != null) {
                        activity.dismissProgressDialog();
                    }
                }
            }
            Context context = AppContext.getInstance();
            // Nothing is broadcast or shown when the text is empty. For example, ("0", null) still
            // finishes the activity but gives no success toast and sets no vote flag.
            if (!TextUtils.isEmpty(result.second)) {
                if(TextUtils.equals(result.first,"0")){
                    //发送投票成功广播
                    if(view != null){
                        if(view instanceof VoteGiftSendView){
                            ((VoteGiftSendView) view).voteSent = true;
                        }else if(view instanceof VoteGiftMultiSendView){
                            ((VoteGiftMultiSendView) view).sendable = true;
                        }
                    }
                    Intent intent = new Intent();
                    intent.setAction("vote_count_receiver_action");
                    // Reports the server's text under the sum extra instead of the count extra
                    // used by the other tasks.
                    intent.putExtra("sum", result.second);
                    context.sendBroadcast(intent);
                    ToastUtil.show(context, R.string.str_young_vote_success, Toast.LENGTH_SHORT, 1);
                }else if(TextUtils.equals(result.first,"70021")) {
                    // Status 70021 opens the returned text as a URL in ActWebView. NEW_TASK is set
                    // because the start uses the application context rather than an activity.
                    Intent intent = new Intent(context, ActWebView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("intent_url", result.second);
                    CampusActivityManager.startActivity(context, intent);
                }
            }
            // The template activity is finished on every outcome, including failures that showed
            // no message.
            if(activity != null)
                activity.finish();
            // Logs the status and text of every response after handling, whatever the outcome.
            LogUtil2.log("SendGiftNewTask", "response status=", result.first, ", msg=", result.second);
        }
    }
}
