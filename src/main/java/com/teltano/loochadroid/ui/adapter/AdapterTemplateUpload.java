/*
 * Shows a list of uploaded messages, each row an image, a video or a music file, with like, share,
 * favorite, select and delete actions. getView parses each row's SpaceMessage into a
 * CacheSpaceMessage kept per position by getCacheMessage; notifyDataSetChanged drops that cache so
 * the next bind re-parses. Every row view is tagged with its cached message and position, so the
 * adapter can act as the one click and check listener for all rows. Like, favorite and play-report
 * calls run in static async tasks; the like and favorite tasks hold the adapter weakly and change
 * its data when they finish. Sharing keeps the clicked row's media fields until ShareController
 * calls back into onShareLinkReady, which sends an ACTION_SHARE broadcast.
 */
package com.teltano.loochadroid.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.Myspace;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor2;
import com.teltano.loochadroid.provider.processor.campus.TelecomProcessor;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.adapter.holder.MessageItemHolder;
import com.teltano.loochadroid.ui.controls.share.ShareController;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板上传的图片/视频列表
 */
public class AdapterTemplateUpload extends BaseTemplateAdapter<SpaceMessage> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MusicService.MusicStateChangeListener, ShareController.ShareListener {

    protected String spaceId;
    protected String userId;
    protected String activityId;
    protected boolean isOwner;
    /**
     * Keyed by list position, created on first use and cleared by notifyDataSetChanged, so an
     * entry only lives between two data changes.
     */
    protected Map<Integer,CacheSpaceMessage> messageCache;
    /**
     * Messages whose row checkbox is ticked; getView reads it to restore the checkbox and menu
     * state on recycled rows, and List.contains/remove compare with CacheSpaceMessage.equals.
     */
    private List<CacheSpaceMessage> selectedMessages = new ArrayList<>();

    /**
     * Id of the one message drawn as the favorite; getView compares every row against it.
     */
    protected String favoriteMessageId;
    /**
     * Last player state from onStateChanged, handed to bindMusic for every music row together with
     * playLocale and playingFile.
     */
    protected MusicService.State playState;
    protected MusicService.Locale playLocale;
    protected CacheFile playingFile;

    /**
     * Made on the first share click, with this adapter as its listener.
     */
    private ShareController shareController;
    /**
     * Kept so requestFavorite can refuse a second request while this one is still running.
     */
    private SetFavoriteTask favoriteTask;
    /**
     * Set from the row that was tapped for sharing and read later in onShareLinkReady and
     * shareMessage; a newer share tap overwrites them.
     */
    private String musicName;
    private String thumbUrl;
    private String videoThumbUrl;
    private String publisherName;

    /**
     * Passes the row layout and the id of the row's time TextView to the base adapter.
     */
    public AdapterTemplateUpload(Context context) {
        super(context, R.layout.layout_temlate_upload_item, R.id.id_space_comment_item_time);
    }


    /**
     * Parses the item at most once between data changes: the first call for position 3 parses
     * getItem(3) and stores it, and later calls return that same object until notifyDataSetChanged
     * clears the map.
     */
    protected CacheSpaceMessage getCacheMessage(int position){
        if(messageCache == null){
            messageCache = new HashMap<>();
        }
        CacheSpaceMessage cacheSpaceMessage = messageCache.get(position);
        if(cacheSpaceMessage == null){
            cacheSpaceMessage = new CacheSpaceMessage();
            cacheSpaceMessage.parserElement(getItem(position));
            messageCache.put(position,cacheSpaceMessage);
        }
        return cacheSpaceMessage;
    }

    /**
     * Supplies the Myspace query whose list backs this adapter.
     */
    @Override
    protected QueryCollection<SpaceMessage> createQuery() {
        return new Myspace();
    }

    /**
     * Rebuilds the gallery list from every loaded message, not only this row, and finds where the
     * tapped message falls in it. clickItem must carry a message id.
     */
    private void openPhotoGallery(CacheSpaceMessage clickItem, View targetView) {

        List<SpaceMessage> resultList = getCollection().getList();
        int picIndex = 0;
        int index = 0;
        ArrayList<CacheFile> cacheFileList = new ArrayList<>();
        for (SpaceMessage mess : resultList) {
            CacheSpaceMessage spaceMessage = new CacheSpaceMessage();
            spaceMessage.parserElement(mess);
            MContent image = spaceMessage.getMessage_content().getMContentByType(7);
            if (image != null) {
                SyncFile sf = (SyncFile) image.getBase();
                int type = ConvertUtil.stringToInt(sf.type);
                if (type == 3 || type == 5) {
                    cacheFileList.add(new CacheFile(sf.local_uri, sf));
                    // Example: loaded rows [image A, music B, video C (tapped), image D]. A is
                    // added and index becomes 1. B has no type 3 or 5 file and is skipped. C is
                    // added and picIndex is set to 1. D is added and index becomes 2. So picIndex
                    // 1 is C's slot in cacheFileList.
                    if (!spaceMessage.getMessage_id().equals(clickItem.getMessage_id())) {
                        index++;
                    } else
                        picIndex = index;
                }
            }
        }
        Intent intent = new Intent(getContext(), ActPhotoGallery.class);
        intent.putExtra("cacheFileList", cacheFileList);
        intent.putExtra("pic_index", picIndex);
        // The thumbnail's screen position, with the unread offset added to Y, and its measured
        // size are passed so the gallery knows where the tapped image sat.
        int[] startPoint = new int[2];
        targetView.getLocationOnScreen(startPoint);

        intent.putExtra("scaleStartX", startPoint[0]);
        intent.putExtra("scaleStartY", startPoint[1] + LoochaCookie.getUnreadOffset());
        intent.putExtra("scaleStartViewWidth", targetView.getMeasuredWidth());
        intent.putExtra("scaleStartViewHeight", targetView.getMeasuredHeight());
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }
    

    /**
     * Called by ShareController once a link is ready. The hosting Activity is checked first so no
     * broadcast goes out after it starts finishing.
     */
    @Override
    public void onShareLinkReady(int shareType, String shareMessage, Object wrapper) {
        if (getContext() instanceof Activity  && ((Activity) getContext()).isFinishing()) {
            return;
        }
        // 分享 带标识
        String contentTip = "";
        // Later checks overwrite earlier ones, so the tip follows video over image over music.
        // With both musicName and thumbUrl set, the image tip is used.
        if(!TextUtils.isEmpty(musicName)){
            contentTip = getContext().getString(R.string.template_share_music,musicName);
        }
        if(!TextUtils.isEmpty(thumbUrl)){
            contentTip = getContext().getString(R.string.template_share_image);
        }
        if(!TextUtils.isEmpty(videoThumbUrl)){
            contentTip = getContext().getString(R.string.template_share_video);
        }
        // A null publisher becomes "", and the share text is then dropped as well.
        publisherName = TextUtils.isEmpty(publisherName)?"":publisherName;
        shareMessage = TextUtils.isEmpty(publisherName)?"":shareMessage;
        String add_url = thumbUrl;
        // The wrapper is cast to the id of the message being shared.
        String message_id = (String)wrapper;

        String prefixTip = getContext().getString(R.string.template_head).replace("{friend_name}",publisherName);
        shareMessage = shareMessage.replace("{friend_name}",publisherName);
        // A leading "Hi" is cut off, so "Hi, Tom shared a song" becomes ", Tom shared a song".
        if(shareMessage.startsWith("Hi")){
            shareMessage = shareMessage.substring(2,shareMessage.length());
        }
        shareMessage(message_id,shareMessage,add_url,prefixTip+contentTip);
    }

    /**
     * Builds the share mode as bit flags on a base of 16: 2 for an image, 4 for music, 8 for a
     * video. Example: thumbUrl and videoThumbUrl set gives 16|2|8 = 26. The image thumbnail URL
     * goes out as add_url.
     */
    private void shareMessage(String message_id, String share_content, String addUrl, String prefixTip) {
        int type = 4095;
        Intent intent = new Intent(BroadcastActions.ACTION_SHARE);

        int shareMode = 16;
        if (!TextUtils.isEmpty(thumbUrl)) {
            shareMode |= 2;
        }

        if (!TextUtils.isEmpty(musicName)) {
            shareMode |= 4;
        }

        if (!TextUtils.isEmpty(videoThumbUrl)) {
            shareMode |= 8;
        }

        intent.putExtra("share_type", type);
        intent.putExtra("share_mode_type", shareMode);// 设置分享模式
        intent.putExtra("from_web", false);
        intent.putExtra("message_id", message_id);
        intent.putExtra("input_text", share_content);
        intent.putExtra("title", prefixTip);
        intent.putExtra("add_url", addUrl);
        intent.putExtra("share_need_copy", true);
        getContext().sendBroadcast(intent);
    }

    /**
     * Confirming deletes the message through MessageSender, on the server and here, and drops
     * its row from the list once the delete succeeded.
     */
    private void confirmDelete(final SpaceMessage message,final String activityId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle(com.teltano.loochadroid.R.string.menu_dialog_default_title)
                .setContentText(R.string.sure_to_delete)
                .setPositiveButton(com.teltano.loochashareutil.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // MessageSender works on parsed CacheSpaceMessage beans, so the raw
                        // message is parsed first.
                        CacheSpaceMessage bean = new CacheSpaceMessage();
                        bean.parserElement(message);
                        MessageSender.getInstance().deleteMessages(Collections.singletonList(bean), new DeleteCallback() {
                            @Override
                            public void onResult(int code) {
                                // Only result code 0 removes the row; any other code leaves the
                                // list untouched.
                                if (code == 0) {
                                    // The removal is posted to the main looper so the list change
                                    // always runs on the UI thread, whichever thread delivers the
                                    // callback.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeMessage(message.getId());
                                        }
                                    });
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(com.teltano.loochadroid.R.string.cancel,
                        null);
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Wraps one message in a CacheSpaceMessage, tags it with the activity id, and hands
     * MessageSender a one-item list.
     */
    public void uploadMessage(SpaceMessage message,String activityId) {
        CacheSpaceMessage bean = new CacheSpaceMessage(false);
        bean.parserElement(message);
        bean.uploadInfo.activityId = activityId;
        List<CacheSpaceMessage> list = new ArrayList<>();
        list.add(bean);
        MessageSender.getInstance().send(list);
    }

    /**
     * Stores the new player state and redraws every row so each music row shows whether it is the
     * file playing. The redraw also clears messageCache.
     */
    @Override
    public void onStateChanged(MusicService.State state, MusicService.Locale locale, CacheFile cacheFile) {
        this.playState = state;
        this.playLocale = locale;
        this.playingFile = cacheFile;
        this.notifyDataSetChanged();
    }

    /**
     * The background result is the string SUCCESS, an HTTP status code string from
     * HttpRequestStatusException, or null for a connection or other HTTP failure and for a missing
     * message.
     */
    static class PraiseTask extends AsyncTasks.BaseAsyncTask<String, Integer, Object> {

        private final String successCode = "SUCCESS";

        /**
         * Weak, so a finished or discarded list is not kept alive by a pending request.
         */
        private WeakReference<AdapterTemplateUpload> adapterRef;
        private CacheSpaceMessage message;
        private int position;

        public PraiseTask(AdapterTemplateUpload adapter, CacheSpaceMessage message, int position) {
            adapterRef = new WeakReference<>(adapter);
            this.message = message;
            this.position = position;
        }

        protected Object praise(String... params) {
            if (message == null) return null;

            try {
                ProcessorFactory.getProcessor(SpaceMessageProcessor2.class).praise(message.getMessage_id(), (Class) null);
                return successCode;
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (HttpRequestStatusException e) {
                e.printStackTrace();
                return e.getStatusCode();
            } catch (HttpException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Object doInBackground(String... params) {
            return praise(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Nothing is shown when there was no message to like.
            if (message == null) return;
            CacheRealtimeInfo realtimeInfo = message.getRealtime_info();
            AppContext appContext = AppContext.getInstance();
            if (result == null) {
                ToastUtil.show(appContext, R.string.requestfailed, Toast.LENGTH_SHORT, 1);
            } else if (successCode.equals(result)) {
                // Example: count 5 becomes 6 in the cached bean. The raw SpaceMessage at the
                // captured position also gets "6" and "true", because the redraw below clears the
                // cache and re-parses from that item.
                int count = realtimeInfo.getCommended_count();
                realtimeInfo.setCommended_count(count + 1);
                realtimeInfo.setCommended(true);
                if (adapterRef != null && adapterRef.get() != null) {
                    SpaceMessage spaceMessage = adapterRef.get().getItem(position);
                    if(spaceMessage != null && spaceMessage.realtimeInfo != null){
                        spaceMessage.realtimeInfo.commendation_count = String.valueOf(count + 1);
                        spaceMessage.realtimeInfo.commendation_flag = String.valueOf(true);
                    }
                }
            } else if (String.valueOf(64).equals(result)) {
                realtimeInfo.setCommended(true);
                ToastUtil.show(appContext, R.string.haspraised, Toast.LENGTH_SHORT, 1);
            } else {
                ToastUtil.show(appContext, R.string.requestfailed, Toast.LENGTH_SHORT, 1);
            }
            // Redraws in every outcome, as long as the adapter still exists.
            if(adapterRef != null && adapterRef.get() != null) {
                adapterRef.get().notifyDataSetChanged();
            }
        }
    }

    /**
     * Favorite results are 0 for success, 1 for a connection or HTTP failure, and -1 for any other
     * exception.
     */
    static class SetFavoriteTask extends AsyncTasks.BaseAsyncTask {

        private WeakReference<AdapterTemplateUpload> adapterRef;
        private String activityId;
        private String messageId;

        public SetFavoriteTask(AdapterTemplateUpload adapter, String messageId, String activityId) {
            adapterRef = new WeakReference<>(adapter);
            this.messageId = messageId;
            this.activityId = activityId;
        }

        protected Integer favorite(Void... voids) {
            // Stays -1 for exceptions that are neither ConnectException nor HttpException.
            Integer result = -1;
            try {
                TelecomProcessor.getInstance().requestMessageAction(messageId, activityId);
                result = 0;
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof ConnectException || e instanceof HttpException) {
                    result = 1;
                }
            }
            return result;
        }

        protected void onFavoriteResult(Integer result) {
            // On success the adapter's favoriteMessageId moves to this message and the list is
            // redrawn, so the previous favorite row loses its marking.
            if (result == 0) {
                if (adapterRef != null && adapterRef.get() != null) {
                    adapterRef.get().favoriteMessageId = messageId;
                    adapterRef.get().notifyDataSetChanged();
                }
            } else if (result == 1) {
                ToastUtil.show(AppContext.getInstance(), com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.show(AppContext.getInstance(), R.string.top_ten_set_favorite_error, Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Parameters are cast to Void[] because requestFavorite executes the task with an
            // empty Void array.
            return favorite((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onFavoriteResult((Integer)result);
        }
    }

    /**
     * Passed on by onClick to favorite and delete requests.
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * Only one favorite request runs at a time. Taps made while a task is not yet FINISHED are
     * ignored, not queued.
     */
    public void requestFavorite(String messageId,String activityId) {
        if (favoriteTask != null && favoriteTask.getStatus() != AsyncTasks.BaseAsyncTask.TaskStatus.FINISHED) {
            return;
        }
        favoriteTask = new SetFavoriteTask(this, messageId, activityId);
        favoriteTask.execute(2, new Void[0]);
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    /**
     * isOwner is true only when someone is logged in and their id equals userId. It decides
     * whether rows show the select checkbox and the more icon.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        isOwner = LoochaCookie.isLoginPass() && LoochaCookie.getLoochaUserId().equals(userId);
    }

    /**
     * Looks up the first item with this id in the query list and removes it. An empty id or an id
     * that is not found changes nothing.
     */
    @Override
    public void removeMessage(String messageId) {
        if (!TextUtils.isEmpty(messageId)) {
            SpaceMessage removedMessage = null;
            for (SpaceMessage spaceMessage : query.getList()) {
                if (messageId.equals(spaceMessage.getId())) {
                    removedMessage = spaceMessage;
                    break;
                }
            }
            if (removedMessage != null) {
                this.setNotifyOnChange(true);
                this.remove(removedMessage);
            }
        }
    }

    /**
     * Redraws so the old and new favorite rows update their menu text and colors.
     */
    public void setFavoriteMessageId(String favoriteMessageId) {
        this.favoriteMessageId = favoriteMessageId;
        this.notifyDataSetChanged();
    }

    /**
     * View lookups for one row, stored as the row view's tag so they are found only once per view.
     */
    static class ViewHolder {
        public TextView timeView;
        public View imageArea;
        public LoadableImageView thumbView;
        public ImageView playIcon;
        public TextView praiseImgView;
        public TextView shareImgView;
        public View moreImgView;

        public View musicArea;
        public MessageItemHolder musicHolder;
        public TextView voiceNameView;
        public TextView musicTipsView;
        public TextView praiseView;
        public TextView shareView;
        public CheckBox moreCheckBox;
        public View menuArea;
        public TextView menuMainView;
        public TextView menuDeleteView;
        public View lineView;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The base adapter supplies a new or recycled row view. A recycled one already carries its
        // ViewHolder.
        view = super.getView(i, view, viewGroup);
        ViewHolder holder = (ViewHolder) view.getTag();
        // Listeners are attached only when the holder is first made. Because they are the adapter
        // itself, per-row data reaches them only through the tags set on every bind below.
        if (holder == null) {
            holder = new ViewHolder();
            holder.timeView = (TextView) view.findViewById(R.id.id_space_comment_item_time);
            holder.imageArea = view.findViewById(R.id.id_space_comment_item_image_area);
            holder.thumbView = (LoadableImageView) view.findViewById(R.id.id_learn_pa_thum);
            holder.playIcon = (ImageView) view.findViewById(R.id.id_top_ten_play);
            holder.praiseImgView = (TextView)view.findViewById(R.id.id_item_praise_img);
            holder.shareImgView = (TextView)view.findViewById(R.id.id_item_share_img);
            holder.moreImgView = view.findViewById(R.id.id_item_more_img);

            holder.musicArea = view.findViewById(R.id.id_space_comment_item_music_area);
            holder.musicHolder = new MusicHolder(-1, view, getContext());
            holder.voiceNameView = (TextView)view.findViewById(R.id.id_message_item_voice_name);
            holder.musicTipsView = (TextView)view.findViewById(R.id.id_message_item_music_tips);

            holder.praiseView = (TextView)view.findViewById(R.id.id_item_praise);
            holder.shareView= (TextView)view.findViewById(R.id.id_item_share);

            holder.moreCheckBox = (CheckBox)view.findViewById(R.id.id_item_more);
            holder.menuArea = view.findViewById(R.id.id_item_menu_area);
            holder.menuMainView = (TextView)view.findViewById(R.id.id_item_menu_main);
            holder.menuDeleteView = (TextView)view.findViewById(R.id.id_item_menu_delete);

            holder.lineView = view.findViewById(R.id.id_line);
            holder.musicHolder.setSeekEnabled(false);

            holder.thumbView.setOnClickListener(this);
            holder.praiseImgView.setOnClickListener(this);
            holder.shareImgView.setOnClickListener(this);
            holder.moreImgView.setOnClickListener(this);
            holder.praiseView.setOnClickListener(this);
            holder.shareView.setOnClickListener(this);
            holder.moreCheckBox.setOnCheckedChangeListener(this);
            holder.menuMainView.setOnClickListener(this);
            holder.menuDeleteView.setOnClickListener(this);
            view.setTag(holder);
        }

        CacheSpaceMessage realData = getCacheMessage(i);

        // Reset on every bind because a recycled view may hold state from another row.
        holder.praiseView.setEnabled(true);
        holder.shareView.setEnabled(true);
        holder.praiseImgView.setEnabled(true);
        holder.shareImgView.setEnabled(true);
        if (realData != null) {
            // The favorite row gets a disabled menu entry with the already-favorite text and
            // highlighted text colors. Other rows can be set as favorite.
            boolean isFavorite = realData.getMessage_id().equals(favoriteMessageId);
            holder.menuMainView.setEnabled(!isFavorite);
            holder.menuMainView.setText(isFavorite ? R.string.top_ten_is_favorite : R.string.top_ten_set_favorite);
            holder.musicTipsView.setTextColor(getContext().getResources().getColor(isFavorite ? R.color.tab_checked : com.teltano.loochadroid.R.color.black));
            holder.voiceNameView.setTextColor(getContext().getResources().getColor(isFavorite ? R.color.tab_checked : com.teltano.loochadroid.R.color.black));
            if(realData.getRealtime_info() != null){
                CacheRealtimeInfo realtimeInfo = realData.getRealtime_info();
                String commentStr = String.valueOf(realtimeInfo.getCommended_count());
                holder.praiseView.setText(commentStr);
                holder.praiseImgView.setText(commentStr);
                if(realtimeInfo.isCommended()){
                    holder.praiseImgView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_liked, 0, 0, 0);
                    holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_liked, 0, 0, 0);
                }else{
                    holder.praiseImgView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_r, 0, 0, 0);
                    holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_r, 0, 0, 0);
                }
            }else{
                // Without realtime info the row shows a zero count and the not-liked icon.
                holder.praiseView.setText("0");
                holder.praiseImgView.setText("0");
                holder.praiseImgView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_r, 0, 0, 0);
            }
            holder.shareView.setText(com.teltano.loochashareutil.R.string.share);
            holder.shareImgView.setText(com.teltano.loochashareutil.R.string.share);
        }
        // Tags are rewritten on every bind so a click on a recycled view acts on the message now
        // shown, not the one bound before.
        holder.thumbView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, realData);
        holder.thumbView.setTag(com.teltano.loochadroid.R.id.position, i);
        holder.praiseView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, realData);
        holder.praiseView.setTag(com.teltano.loochadroid.R.id.position, i);
        holder.menuMainView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, realData);
        holder.menuMainView.setTag(com.teltano.loochadroid.R.id.position, i);
        holder.menuDeleteView.setTag(com.teltano.loochadroid.R.id.position, i);
        holder.shareView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, realData);
        holder.praiseImgView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, realData);
        holder.praiseImgView.setTag(com.teltano.loochadroid.R.id.position, i);
        holder.shareImgView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, realData);
        holder.moreImgView.setTag(com.teltano.loochadroid.R.id.position, i);

        if (isOwner) {
            boolean selected = selectedMessages.contains(realData);
            holder.moreCheckBox.setVisibility(View.VISIBLE);
            // All tags are set before setChecked. If setChecked fires onCheckedChanged on a
            // recycled row, the callback then acts on this row's menu area and message. Because
            // the value comes from selectedMessages, the callback leaves that list as it was.
            holder.moreCheckBox.setTag(holder.menuArea);
            holder.moreCheckBox.setTag(com.teltano.loochadroid.circle.R.id.cache_element, realData);
            holder.moreCheckBox.setTag(com.teltano.loochadroid.R.id.position, i);
            holder.moreCheckBox.setChecked(selected);
            holder.menuArea.setVisibility(selected ? View.VISIBLE : View.GONE);
            holder.moreImgView.setVisibility(View.VISIBLE);
        } else {
            holder.moreCheckBox.setVisibility(View.GONE);
            holder.moreImgView.setVisibility(View.GONE);
        }
        SpaceContent spaceContent = realData.getMessage_content();

        // Only the first file of type 3, 5 or 4 decides the row layout: 3 loads the image uri, 5
        // loads sub_uri and shows the play icon, 4 shows the music area.
        List<SyncFile> list = spaceContent.mMContents.getSyncFilesByType(3, 5, 4);
        String uploadTimeStr ="";
        uploadTimeStr = String.valueOf(realData.getCreate_time());
        uploadTimeStr = TimeUtil.formatTime(uploadTimeStr);

        if (list != null && !list.isEmpty()) {
            SyncFile file = list.get(0);
            if (TextUtils.equals(file.type, String.valueOf(3))) {
                // 图片
                holder.imageArea.setVisibility(View.VISIBLE);
                holder.musicArea.setVisibility(View.GONE);
                holder.thumbView.load(file.uri);
                holder.playIcon.setVisibility(View.GONE);
                holder.timeView.setText(getContext().getString(R.string.template_upload_picture_time,uploadTimeStr));
            } else if (TextUtils.equals(file.type, String.valueOf(5))) {
                // 视频
                holder.imageArea.setVisibility(View.VISIBLE);
                holder.musicArea.setVisibility(View.GONE);
                holder.thumbView.load(file.sub_uri);
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.timeView.setText(getContext().getString(R.string.template_upload_video_time,uploadTimeStr));
            } else if(TextUtils.equals(file.type, String.valueOf(4))) {
                // 音乐
                file.messageId = realData.getMessage_id();
                holder.imageArea.setVisibility(View.GONE);
                holder.musicArea.setVisibility(View.VISIBLE);
                MessageItemHolder.MusicIconSet musicIcons = new MessageItemHolder.MusicIconSet(com.teltano.loochadroid.R.drawable.ic_music_play, R.drawable.ic_music_stop, 0);

                holder.musicHolder.bindMusic(1, FileUtils.getMusicNameNoEx(file.name), 0, playState, playLocale, playingFile, file, musicIcons, TextUtils.equals(realData.original,String.valueOf(1)));
                holder.musicTipsView.setOnClickListener(holder.musicHolder.musicClickListener);
                holder.musicTipsView.setTag(R.id.syncfile, file);
                holder.timeView.setText(getContext().getString(R.string.template_upload_music_time,uploadTimeStr));
            }
        }
        // The last row gets the bottom background, a hidden divider and a 4 dp bottom margin on
        // the line view. Every other row gets the middle background and a zero margin. Both
        // branches set all three because views are recycled.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.lineView.getLayoutParams();
        if (i < getCount() - 1) {
            view.findViewById(R.id.item_bg).setBackgroundResource(R.drawable.bg_learn_pa_mid);
            view.findViewById(R.id.id_learn_pa_item_divider).setVisibility(View.VISIBLE);
            params.setMargins(params.leftMargin,params.topMargin,params.rightMargin,0);
        } else {
            view.findViewById(R.id.item_bg).setBackgroundResource(R.drawable.bg_learn_pa_bottom);
            view.findViewById(R.id.id_learn_pa_item_divider).setVisibility(View.INVISIBLE);
            params.setMargins(params.leftMargin,params.topMargin,params.rightMargin,StringUtil.dpToPx(getContext(), 4));
        }
        
        return view;
    }
    
    /**
     * Clearing the cache first makes getView re-parse items, so a position never maps to a message
     * that moved or changed.
     */
    @Override
    public void notifyDataSetChanged() {
        if(messageCache != null){
            messageCache.clear();
        }
        super.notifyDataSetChanged();
    }

    /**
     * The untagged tag of the checkbox is the row's menu area. Its visibility follows the check
     * state. The message is added to the selection at most once and removed when unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        View more = (View) buttonView.getTag();
        if (more != null) {
            more.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }

        CacheSpaceMessage cacheUnit = (CacheSpaceMessage) buttonView.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
        if (cacheUnit != null) {
            if (!isChecked) {
                selectedMessages.remove(cacheUnit);
            } else if (!selectedMessages.contains(cacheUnit)) {
                selectedMessages.add(cacheUnit);
            }
        }
    }

    /**
     * Dispatches by view id. The message and position come from the tags set in getView. The
     * delete entry carries only a position, so its branch reads the item through getItem.
     */
    @Override
    public void onClick(View v) {
        CacheSpaceMessage realData = (CacheSpaceMessage) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
        Integer position = (Integer) v.getTag(com.teltano.loochadroid.R.id.position);
        switch (v.getId()) {
            case R.id.id_learn_pa_thum:
                openPhotoGallery(realData, v);
                break;
            case R.id.id_item_praise:
            case R.id.id_item_praise_img:
                // Liking and sharing need a login. Without one, the login screen opens instead.
                if (!LoochaCookie.isLoginPass()) {
                    CampusActivityManager.startLoginActivity(getContext());
                    return;
                }
                if (realData != null) {
                    String messageId = realData.getMessage_id();
                    if (!TextUtils.isEmpty(messageId)) {
                        // Without a network a toast is shown and no like task starts.
                        if (!NetworkUtil.isNetworkAvailable(this.getContext())) {
                            ToastUtil.show(AppContext.getInstance(), com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT);
                            return;
                        }
                        new PraiseTask(this, realData, (Integer) v.getTag(com.teltano.loochadroid.R.id.position)).execute(2, new String[0]);
                    }
                }
                break;
            case R.id.id_item_share:
            case R.id.id_item_share_img:
                if (!LoochaCookie.isLoginPass()) {
                    CampusActivityManager.startLoginActivity(getContext());
                    return;
                }
                if(realData != null){
                    SpaceContent spaceContent = realData.getMessage_content();
                    // Captured before the link request because onShareLinkReady reads these fields
                    // only when the link comes back.
                    musicName = spaceContent.music_name;
                    thumbUrl = spaceContent.thumb_1_url;
                    videoThumbUrl = spaceContent.video_thumb_1_url;
                    publisherName = realData.getPublisher().publisher_name;
                    if(shareController == null)
                        shareController = new ShareController(this);
                    shareController.requestShareLink(spaceId, 7, realData.getMessage_id());
                }
                break;
            case R.id.id_item_menu_main:
                if (realData != null) {
                    requestFavorite(realData.getMessage_id(),activityId);
                }
               break;
            case R.id.id_item_menu_delete:
            case R.id.id_item_more_img:
                // Both the menu delete entry and the more icon ask to confirm deleting the raw
                // item at the tagged position.
                SpaceMessage spaceMessage = getItem((Integer) v.getTag(com.teltano.loochadroid.R.id.position));
                confirmDelete(spaceMessage,activityId);
                break;
        }
    }


    /**
     * Posts the logged-in user id and the message id to the music play endpoint. The result is 0
     * for a non-null response, -1 otherwise, the parsed status code for
     * HttpRequestStatusException, or 1 for a connection or HTTP failure. Nothing is shown to the
     * user.
     */
    static class PlayReportTask extends AsyncTasks.BaseAsyncTask {

        private String messageId;

        public PlayReportTask(String messageId) {
            this.messageId = messageId;
        }

        protected Integer reportPlay(Void... voids) {
            Integer result = -1;
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", LoochaCookie.getLoochaUserId());
            params.put("message_id", messageId);
            try {
                result = TelecomProcessor.getInstance().postToCloudServerResponse(params, ApiUrls.MUSIC_PLAY) != null ? 0 : -1;
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof HttpRequestStatusException) {
                    result = Integer.parseInt(((HttpRequestStatusException) e).getStatusCode());
                } else if (e instanceof ConnectException || e instanceof HttpException) {
                    result = 1;
                }
            }
            return result;
        }

        protected void onReportResult(Integer result) {
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return reportPlay((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onReportResult((Integer)result);
        }
    }

    /**
     * Music row holder that reports a play only when the user started it. The flag set by an icon
     * tap is used up by the next state update.
     */
    static class MusicHolder extends MessageItemHolder {

        private boolean pendingPlay = false;

        public MusicHolder(int type, View container, Context context) {
            super(type, container, context);
        }

        @Override
        protected void onMusicIconClick(View v) {
            pendingPlay = true;
            super.onMusicIconClick(v);
        }

        @Override
        public void updateMusicState(ImageView icon, ProgressBar progressBar, TextView timer,
                                     SeekBar seekBar, MusicService.State state, MusicService.Locale locale,
                                     CacheFile currentPlaying, SyncFile currentFile) {
            super.updateMusicState(icon, progressBar, timer, seekBar, state, locale, currentPlaying, currentFile);
            // Example: a logged-in user taps play on another user's track and the next update is
            // PLAY, so one report is sent. If the track is the user's own, the ids are missing, or
            // the next state is not PLAY, the flag is still cleared and nothing is sent.
            if (pendingPlay) {
                pendingPlay = false;
                if (LoochaCookie.isLoginPass() && state == MusicService.State.PLAY) {
                    if (!TextUtils.isEmpty(currentFile.messageId) && !TextUtils.isEmpty(currentFile.user_id)
                            && !currentFile.user_id.equals(LoochaCookie.getLoochaUserId())) {
                        new PlayReportTask(currentFile.messageId).execute(2, new Void[]{});
                    }
                }
            }
        }
    }
}
