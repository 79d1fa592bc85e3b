/*
 * Binds cursor rows of CacheSpeakMessage into two row layouts. Template 7 uses a recommendation
 * layout (view type 0) with a title, text and a banner that opens the photo gallery. Every other
 * template uses an item layout (type 1): the post with photos, video or audio, plus a nested
 * answer block when the attached comment has a floor string. newView inflates a layout and stores
 * a ViewHolder in the view's tag, and bindView re-parses the row into that holder. Playback state
 * arrives through onStateChanged and is handed to the audio players on each bind; clicks go to the
 * MessageClickListener.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.service.MusicService.Locale;
import com.teltano.loochadroid.service.MusicService.MusicStateChangeListener;
import com.teltano.loochadroid.service.MusicService.State;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.forbid.ActionDispatcher;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.view.SchoolmatePhotoView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.MediaPlayerView;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class AdapterMemeAnswer extends CacheElementCursorAdapter<CacheSpeakMessage> implements OnClickListener,MusicStateChangeListener  {


    public AdapterMemeAnswer(Context context) {
        super(context,-1);
    }
    /**
     * Last playback state, locale and file reported by onStateChanged. They stay null until the
     * first callback and are passed unchanged to every loadAudio call so a player can tell whether
     * its file is the one playing.
     */
    protected State playState;
    protected CacheFile playingFile;
    protected Locale playLocale;

    /**
     * onAvatarClick gets isQuesiton true for the first avatar (id_avatar_1) and false for the
     * answer avatar (id_avatar_2). onMessageClick fires only for content clicks on messages whose
     * status is 0.
     */
    public static interface MessageClickListener {
        void onMessageClick(CacheSpeakMessage cacheSpace);
        void onAvatarClick(CacheSpeakMessage cacheSpeakMessage, boolean isQuesiton);
    }

    /**
     * While null, avatar clicks and status-0 content clicks do nothing; the resend dialog for
     * other statuses still works without a listener.
     */
    public MessageClickListener listener = null;

    public void setListener(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null for a null or empty list, otherwise a list that may be empty. Only contents
     * whose type string is "7" are parsed as JSON into SyncFile, and a parsed file is kept only if
     * its own type equals the requested number as a string (type 3 keeps files with type "3"). A
     * parse failure is printed and that entry is skipped.
     */
    private List<SyncFile> getSyncFilesByType(List<MContent> contents,int type){
        if(contents==null||contents.isEmpty()) return null;
        List<SyncFile> result = new ArrayList<SyncFile>();
        for (MContent content : contents) {
            if(TextUtils.equals(content.getType(), String.valueOf(7))){
                try {
                    SyncFile syncFile = JsonUtil.toObject(content.getObject_data(), SyncFile.class);
                    if(syncFile!=null&&TextUtils.equals(syncFile.type, String.valueOf(type))){
                        result.add(syncFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        }
        return result;
    }

    /**
     * Does nothing for a null or empty list. The gallery always opens at index 0 and receives the
     * clicked view's screen position and size as its scale start. The Y value is shifted by
     * LoochaCookie.getUnreadOffset().
     */
    private void openPhotoGallery(View view,ArrayList<String> photoUrlList){
        if (photoUrlList != null && photoUrlList.size() > 0) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Intent intent = new Intent(AppContext.getInstance(),
                    ActPhotoGallery.class);
            // The intent is started with the application context, not an Activity, and Android
            // requires FLAG_ACTIVITY_NEW_TASK in that case.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("photoUrlList", photoUrlList);
            intent.putExtra("pic_index", 0);
            intent.putExtra("scaleStartX", location[0]);
            intent.putExtra("scaleStartY", location[1] + LoochaCookie.getUnreadOffset());
            intent.putExtra("scaleStartViewWidth", view.getWidth());
            intent.putExtra("scaleStartViewHeight", view.getHeight());
            CampusActivityManager.startActivity(AppContext.getInstance(), intent);
        }

    }
    /**
     * Only the current user's own messages with status 1 get delete and resend entries, and any
     * non-empty text adds copy. Admin actions come from the five candidates below. The item and
     * its text travel in an Intent under "cache_element" and "message_text" for the menu handlers.
     */
    @Override
    public boolean showContextMenu(final CacheSpeakMessage item, Integer position) {
        final ArrayList<Integer> menu = new ArrayList<>();
        if (TextUtils.equals(item.userId,
                LoochaCookie.getLoochaUserId())) {
            if(item.status == 1) {
                menu.add(R.string.menu_speak_space_message_delete);
                menu.add(R.string.menu_space_message_resend);
            }
        }
        if (!TextUtils.isEmpty(item.message)) {
            menu.add(com.teltano.loochadroid.R.string.menu_message_copy);
        }

        EnumSet<AdminAction> adminActions = AdminActionDialog.getAvailableActions(new AdminAction[]{
                AdminAction.SPACE_DELETE,
                AdminAction.USER_FORBID,
                AdminAction.ACCOUNT_FORBID,
                AdminAction.FUNCTION_FORBID,
                AdminAction.SCHOOLMATE_HEAVY_STICK});

        // Returns false, showing nothing, only when there are no own entries and the admin set is
        // null.
        if(menu.size() == 0 && adminActions == null)
            return false;

        Intent data = new Intent();
        data.putExtra("cache_element", item);
        data.putExtra("message_text", item.getMessage());
        ContextMenuHelper.showMenu(mContext,menu,adminActions, null, data);
        return true;
    }
    /**
     * The recommendation layout reuses the name, comment and avatar holder fields for the title,
     * the intro text and the banner image. All other holder fields stay null, so bindView case 0
     * must touch only these three.
     */
    private void initRecommendViews(ViewHolder vh, View rv) {


        vh.name = ((TextView)rv.findViewById(com.teltano.loochadroid.circle.R.id.id_title));
        vh.comment = ((TextView) rv.findViewById(com.teltano.loochadroid.R.id.id_content));
        vh.avatar = (LoadableImageView) rv.findViewById(R.id.id_image1);

        vh.photos = (SchoolmatePhotoView) rv.findViewById(R.id.id_photo_more);
        rv.findViewById(R.id.id_tag).setVisibility(View.GONE);

    }



    /**
     * Both avatars use this adapter as their click listener so onClick can route by view id. The
     * two MediaPlayerView wrappers are created once per inflated row around their containers:
     * playerView for the post and tagPlayerView for the answer block.
     */
    private void initItemViews(ViewHolder vh, View rv) {
        vh.avatar = (LoadableImageView) rv.findViewById(R.id.id_avatar_1);
        vh.avatar.setOnClickListener(this);
        vh.name = (TextView)rv.findViewById(com.teltano.loochadroid.R.id.id_name);
        vh.school = (TextView)rv.findViewById(R.id.id_school);
        vh.comment=(TextView) rv.findViewById(R.id.id_comment);
        vh.photos=(SchoolmatePhotoView)rv.findViewById(R.id.id_photo_more);

        vh.avatarSecond=(LoadableImageView)rv.findViewById(R.id.id_avatar_2);
        vh.avatarSecond.setOnClickListener(this);
        vh.nameSecond=(TextView)rv.findViewById(R.id.id_name1);
        vh.timeBig = (TextView)rv.findViewById(R.id.id_time_big);
        vh.commentText=(TextView)rv.findViewById(R.id.id_comment_txt);
        vh.commentCount=(TextView)rv.findViewById(com.teltano.loochadroid.R.id.id_count);
        vh.photosTag=(SchoolmatePhotoView)rv.findViewById(R.id.id_photo_tag);
        vh.time=(TextView)rv.findViewById(com.teltano.loochadroid.R.id.id_time);
        vh.loveCount=(TextView)rv.findViewById(R.id.id_schoolmate_love_count);
        vh.commentTotal=(TextView)rv.findViewById(R.id.id_schoolmate_comment_count);
        vh.readCount=(TextView)rv.findViewById(R.id.id_schoolmate_read_count);
        vh.playerView = new MediaPlayerView(mContext,(RelativeLayout)rv.findViewById(com.teltano.loochadroid.R.id.id_temp_line1));
        vh.tagPlayerView = new MediaPlayerView(mContext,(RelativeLayout)rv.findViewById(R.id.id_temp));


    }
    /**
     * One holder per inflated row, stored as the row view's tag. Which fields are set depends on
     * the layout that filled it.
     */
    static class ViewHolder{
        public LoadableImageView avatar;
        public TextView name;
        public TextView school;
        public TextView comment;
        public SchoolmatePhotoView photos;

        public LoadableImageView avatarSecond;
        public TextView nameSecond;
        public TextView commentText;
        public TextView commentCount;
        public SchoolmatePhotoView photosTag;
        public TextView timeBig;

        public TextView time;
        public TextView loveCount;
        public TextView commentTotal;
        public TextView readCount;
        public MediaPlayerView playerView;
        public MediaPlayerView tagPlayerView;


    }


    /**
     * Results must stay within 0 to getViewTypeCount()-1, as Android requires for item view types.
     * Here template 7 gives 0 and any other value gives 1.
     */
    public int getViewTypeForTemplate(int template){
        switch(template){
            // template 7 uses the recommendation layout
            case 7:
                return 0;
        }
        return 1;
    }

    /**
     * Builds a fresh CacheSpeakMessage from the cursor's current row just to read its template, so
     * each call parses the row once more.
     */
    public int getViewTypeForCursor(Cursor cursor) {
        CacheSpeakMessage e = new CacheSpeakMessage();
        e.fromCursor(cursor);
        return getViewTypeForTemplate(e.getTemplate());
    }

    /**
     * Storing the state and calling notifyDataSetChanged makes every visible row rebind, so each
     * player view is refreshed against the new playing file.
     */
    @Override
    public void onStateChanged(State state,
                               Locale locale, CacheFile file) {
        playState = state;
        playLocale = locale;
        playingFile = file;
        notifyDataSetChanged();
    }
    /**
     * getItemViewType may move the shared cursor, but the position is taken from the cursor
     * itself, so the cursor stays on this row when it is parsed below.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int position =cursor.getPosition();
        int viewType = getItemViewType(position);
        if(view==null) return;
        ViewHolder holder = (ViewHolder) view.getTag();
        CacheSpeakMessage recommendMessage=new CacheSpeakMessage();
        recommendMessage.fromCursor(cursor);
        switch (viewType) {
            case 0:
                holder.name.setText(recommendMessage.getTitle());

                // 简介信息
                holder.comment.setText(recommendMessage.getMessage());


                // 推广图片
                if (recommendMessage.getPhotoCount() > 0) {
                    // Only the first image URL is shown, with ".jpg" appended; the full list still
                    // goes to the gallery.
                    holder.avatar.load(recommendMessage.getImgeUrls().get(0) + ".jpg");
                    final List<String> imgeUrls = recommendMessage.getImgeUrls();
                    // Copied into an ArrayList because openPhotoGallery takes one; it is final so
                    // the click listener below can capture it.
                    final ArrayList<String> photoList = new ArrayList<String>(imgeUrls);
                    ViewGroup.LayoutParams params = holder.avatar.getLayoutParams();
                    // Keeps the banner at a 586:240 ratio of the screen width. Multiplying first
                    // avoids integer truncation; 240/586 alone would be 0. Example: width 1080
                    // gives 259200/586 = 442 px.
                    params.height = 240*AppContext.getInstance().getScreenWidth()/586;
                    holder.avatar.setLayoutParams(params);
                    holder.avatar.setVisibility(View.VISIBLE);
                    // A new listener is set on each bind, replacing the one from the row this view
                    // last showed, so a recycled view opens the current row's photos.
                    holder.avatar.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            openPhotoGallery(view, photoList);
                        }
                    });
                } else {
                    holder.avatar.setVisibility(View.GONE);
                }


                // The row view carries its message and position as tags; onClick reads the
                // cache_element tag from the clicked view.
                view.setTag(com.teltano.loochadroid.circle.R.id.cache_element, recommendMessage);
                view.setTag(com.teltano.loochadroid.R.id.position, position);
                break;
            case 1:
                // Anonymous posts show the built-in face drawable and the anonymous label instead
                // of the publisher's avatar and name.
                if (recommendMessage.isAnonymous()) {
                    holder.avatar.setImageResource(com.teltano.loochadroid.R.drawable.ic_face_avatar);
                    holder.name.setText(context.getResources().getString(R.string.anonymous));
                } else {
                    holder.avatar.load(recommendMessage.getAvatar());
                    holder.name.setText(recommendMessage.getDisplayName());
                }
                // onClick reads this tag to pass the message to onAvatarClick.
                holder.avatar.setTag(com.teltano.loochadroid.R.id.id_avatar,recommendMessage);
                // The name sits 10 dp from the top when there is no description line and 2 dp when
                // there is one. The description text is set either way.
                if(TextUtils.isEmpty(recommendMessage.getDesc())){
                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
                    lp1.topMargin = ConvertUtil.convertDpToPixel(10.0f);
                    holder.name.setLayoutParams(lp1);

                }else{
                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
                    lp1.topMargin = ConvertUtil.convertDpToPixel(2.0f);
                    holder.name.setLayoutParams(lp1);
                }
                holder.school.setText(recommendMessage.getDesc());
                if (!TextUtils.isEmpty(recommendMessage.getMessage())) {
                    SpannableString span = TextSpanUtil.toSpannable(recommendMessage.getMessage(), mContext,true);
                    holder.comment.setText(span);
                    holder.comment.setVisibility(View.VISIBLE);
                } else {
                    holder.comment.setVisibility(View.GONE);
                }
                // Status 0 shows the message time (getStatus formats it), and any other status
                // shows the send-failed text.
                if(recommendMessage.status==0){
                    holder.time.setText(String.valueOf(recommendMessage.getStatus()));
                }else{
                    holder.time.setText(R.string.pm_send_fail);
                }
                // Null or zero counts show an empty string rather than "0". The same rule applies
                // to the comment and read counts below.
                if(recommendMessage.getLoveCount()==null||recommendMessage.getLoveCount()==0){
                    holder.loveCount.setText("");
                }else{
                    holder.loveCount.setText(String.valueOf(recommendMessage.getLoveCount()));
                }
                if(recommendMessage.getCommentCount()==null||recommendMessage.getCommentCount()==0){
                    holder.commentTotal.setText("");
                }else{
                    holder.commentTotal.setText(String.valueOf(recommendMessage.getCommentCount()));
                }
                if(recommendMessage.getReadCount()==null||recommendMessage.getReadCount()==0){
                    holder.readCount.setText("");
                }else{
                    holder.readCount.setText(String.valueOf(recommendMessage.getReadCount()));
                }
                // Media type 5 is a video; it hides the photo grid. The last loadVideo argument is
                // true only for status 0 and a type other than 2.
                if (recommendMessage.getMediaType() == 5) {
                    holder.playerView.loadVideo(recommendMessage.getPlayUrl(), recommendMessage.getSrcW(), recommendMessage.getSrcH(), recommendMessage.status == 0 && recommendMessage.getType() != 2);
                    holder.photos.setVisibility(View.GONE);
                } else {
                    if (recommendMessage.getPhotoCount() > 0) {
                        holder.photos.setVisibility(View.VISIBLE);
                      // Scaling is enabled only for status 0.
                      holder.photos.setScale(recommendMessage.status == 0);
                        holder.photos.setPhotos(recommendMessage.getImgeUrls(), recommendMessage.getPhotoCount(), recommendMessage.getSrcW(), recommendMessage.getSrcH(),
                                recommendMessage.getMessageId(), String.valueOf(recommendMessage.getType()));
                    } else {
                        holder.photos.setVisibility(View.GONE);
                    }
                    // With a play URL, a SyncFile of type "4" is built from the message. Both uri
                    // and local_uri get the play URL, and messageId and file_id both get the
                    // message id. The player can then compare it with the current playback state.
                    if (recommendMessage.getPlayUrl() != null) {
                        SyncFile file = new SyncFile();
                        file.uri = recommendMessage.getPlayUrl();
                        file.type = String.valueOf(4);
                        file.name = recommendMessage.getPlayName();
                        file.messageId = recommendMessage.getMessageId();
                        file.local_uri = recommendMessage.getPlayUrl();
                        file.file_id = recommendMessage.getMessageId();
                        holder.playerView.loadAudio(recommendMessage.getPlayName(), recommendMessage.getDuration(), playState, playLocale, playingFile, file);
                    } else {
                        holder.playerView.setAudioVisible(false);
                    }
                }
                // The answer block is shown only when hasComment finds a floor string; otherwise
                // the whole block is hidden.
                if(hasComment(recommendMessage)){
                    ((RelativeLayout)view.findViewById(R.id.id_meme_answer)).setVisibility(View.VISIBLE);
                    if (recommendMessage.cacheComment.publisher.isAnonymous()) {
                        // Anonymous answer publishers get the face image loaded from the app's
                        // assets by file URI.
                        holder.avatarSecond.load("file:///android_asset/res/drawable/ic_face_avatar.png");
                    } else {
                        holder.avatarSecond.load(recommendMessage.cacheComment.publisher.publisher_avatar);
                    }
                    // The second avatar is tagged with the same outer message, and the false flag
                    // in onClick tells the listener the answer avatar was clicked.
                    holder.avatarSecond.setTag(com.teltano.loochadroid.R.id.id_avatar,recommendMessage);
                    holder.nameSecond.setText(recommendMessage.cacheComment.publisher.isAnonymous() ? context.getResources().getString(R.string.anonymous) : recommendMessage.cacheComment.publisher.publisher_name);

                    // create_time is a string; it is converted to a long before TimeUtil formats
                    // it.
                    holder.timeBig.setText(TimeUtil.formatTime(AppContext.getInstance(),
                            ConvertUtil.returnLong(ConvertUtil.stringToLong(recommendMessage.cacheComment.create_time)),
                            false));

                    if(!TextUtils.isEmpty(recommendMessage.cacheComment.getCommentText())){
                        SpannableString content = TextSpanUtil.toSpannable(recommendMessage.cacheComment.getCommentText(),mContext,true);
                        holder.commentText.setText(content);
                        holder.commentText.setVisibility(View.VISIBLE);
                    }else{
                        holder.commentText.setVisibility(View.GONE);
                    }
                    // The floor text is the comment's floor string followed by the localized floor
                    // label.
                    holder.commentCount.setText(recommendMessage.cacheComment.getFloorString()+mContext.getResources().getString(R.string.str_floor));
                    // When the answer has a video, the first type-5 file is loaded as a 100 dp
                    // square compact video and the photo grid is hidden. This branch skips the
                    // audio checks.
                    if(recommendMessage.cacheComment.message_content.getVideo_count()>0){
                        List<SyncFile> list =getSyncFilesByType(recommendMessage.cacheComment.message_content.getContents(),5);
                        holder.tagPlayerView.loadCompactVideo(list.get(0).uri,ConvertUtil.convertDpToPixel(100),ConvertUtil.convertDpToPixel(100),true,true);
                        holder.photosTag.setVisibility(View.GONE);
                    }else{
                        if(recommendMessage.cacheComment.message_content.getPhoto_count()>0){

                            holder.photosTag.setVisibility(View.VISIBLE);
                            holder.photosTag.setScale(recommendMessage.status == 0);
                            // Collects the URIs of the answer's type-3 files for the grid.
                            List<SyncFile> list =getSyncFilesByType(recommendMessage.cacheComment.message_content.getContents(),3);
                            List<String> urls = new ArrayList<String>();
                            for(SyncFile file : list){
                                urls.add(file.uri);
                            }
                            // Cell size for three photos across the screen, less 96 px, then
                            // converted to dp. Example: width 1080 gives (1080-96)/3 = 328 px per
                            // cell before conversion; the same size is passed as width and height.
                            int width = (AppContext.getInstance().getScreenWidth()-96)/3;
                            int size = (int)ConvertUtil.convertPixelsToDp(width, mContext);
                            holder.photosTag.setPhotos(urls, recommendMessage.cacheComment.message_content.getPhoto_count(), size, size,
                                    recommendMessage.cacheComment.comment_id, String.valueOf(3));
                        }else{
                            holder.photosTag.setVisibility(View.GONE);
                        }

                        // A voice URL takes priority (type 6) over music (type 4); -1 means
                        // neither, and the answer's audio player is hidden.
                        int playType = -1;
                        if(!TextUtils.isEmpty(recommendMessage.cacheComment.message_content.voice_url)){
                            playType = 6;
                        }else if(recommendMessage.cacheComment.message_content.getMusic_count()>0){
                            playType = 4;
                        }
                        if(playType!=-1){
                            // Uses the first file of the chosen type and sets its messageId to the
                            // comment id, so playback state is matched per comment.
                            SyncFile  file=getSyncFilesByType(recommendMessage.cacheComment.message_content.getContents(),playType).get(0);
                            file.messageId = recommendMessage.cacheComment.comment_id;
                            // Duration comes from the file's JSON metadata. If that parses to
                            // null, the player is neither loaded nor hidden. The 1000l factor
                            // makes the product a long.
                            FileMetaData m = JsonUtil.getObject(file.meta_data, FileMetaData.class);
                            if(m!=null){
                                holder.tagPlayerView.loadAudio(file.name, String.valueOf(m.duration*1000l), playState, playLocale, playingFile, file);
                            }
                        }else{
                            holder.tagPlayerView.setAudioVisible(false);
                        }
                    }


                }else{
                    ((RelativeLayout)view.findViewById(R.id.id_meme_answer)).setVisibility(View.GONE);
                }
                view.setTag(com.teltano.loochadroid.circle.R.id.cache_element,recommendMessage);
                view.setTag(com.teltano.loochadroid.R.id.position, position);
                break;



        }



    }
    /**
     * Expects cacheComment to be non-null for every row bound as type 1. It returns true only when
     * the floor string is non-empty.
     */
    private boolean hasComment(CacheSpeakMessage recommendMessage){
        if(TextUtils.isEmpty(recommendMessage.cacheComment.getFloorString())){
            return false;
        }
        return true;
    }
    /**
     * Side effect: moves the adapter's shared cursor to the requested position when it is
     * elsewhere, and leaves it there after classifying the row.
     */
    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        if(cursor.getPosition() != position){
            cursor.moveToPosition(position);
        }
        return getViewTypeForCursor(cursor);
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Picks the layout from the row's view type, inflates it without a parent, fills a ViewHolder
     * and stores it as the tag that bindView reads. The default branch returns null without
     * setting listeners. Every created row gets this adapter as its click and long-click listener.
     */
    @Override
    public View newView(Context context, Cursor cursor,
                        ViewGroup parent) {
        int viewType = getViewTypeForCursor(cursor);
        View v = null;
        switch (viewType) {
            case 0:{
                ViewHolder holder = new ViewHolder();
                v = LayoutInflater.from(mContext).inflate(R.layout.layout_meme_answer_recommend, null);
                initRecommendViews(holder, v);
                v.setTag(holder);
            }

                break;
            case 1:
                ViewHolder holder = new ViewHolder();
                v = LayoutInflater.from(mContext).inflate(R.layout.layout_meme_answer_item, null);

                initItemViews(holder, v);
                v.setTag(holder);
                break;
            default:
                return null;
        }
        v.setOnLongClickListener(this);
        v.setOnClickListener(this);
        return v;
    }

    /**
     * Routes clicks by view id: the two avatars report which avatar was clicked, and
     * id_layout_content either opens the message or offers a resend. Other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_avatar_1:
                if (listener!=null) {
                    listener.onAvatarClick((CacheSpeakMessage)view.getTag(com.teltano.loochadroid.R.id.id_avatar),true);
                }
                break;
            case R.id.id_avatar_2:

                if (listener!=null) {
                    listener.onAvatarClick((CacheSpeakMessage)view.getTag(com.teltano.loochadroid.R.id.id_avatar),false);
                }
                break;

            case R.id.id_layout_content:

                final CacheSpeakMessage speakMessage = (CacheSpeakMessage) view.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
                // The tag is dereferenced directly, so the clicked view must carry a message under
                // cache_element. Status 0 is forwarded to the listener; any other status asks for
                // confirmation first.
                if (speakMessage.status == 0) {
                    if (listener!=null) {
                        listener.onMessageClick((CacheSpeakMessage) view.getTag(com.teltano.loochadroid.circle.R.id.cache_element));
                    }
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitle(R.string.string_loocha_exit_application_title).
                            setContentText(R.string.str_resend_again).
                            setPositiveButton(com.teltano.loochashareutil.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On confirmation the resend action is dispatched with the
                                    // message under "cache_element", the same extra key the
                                    // context menu uses.
                                    ActionDispatcher dispatcher = ActionDispatcher.getInstance(mContext);
                                    Intent data = new Intent();
                                    data.putExtra("cache_element", speakMessage);
                                    dispatcher.dispatch(R.string.menu_space_message_resend, data, mContext, null);
                                    dialog.dismiss();
                                }
                            }).
                            setNegativeButton(com.teltano.loochadroid.R.string.cancel, null).
                            create().
                            show();
                }
                break;
        }
    }


}
