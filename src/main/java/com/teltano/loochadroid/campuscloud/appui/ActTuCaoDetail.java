/*
 * Shows one post and its tree of comments. createHeaderView builds the header with the post body,
 * author block, time, classification tag and reward area, and CommentAdapter supplies the comment
 * rows. The presenter from createTuCaoPresenter loads the post and calls onSpaceLoaded, which
 * fills those header views through bindBase and bindDetail. Taps on videos or text inside the body
 * reach onContentClick, which turns them into playback or copy requests on the presenter. The
 * post's owner gets a delete button in the title bar; a confirmed delete shows a progress dialog,
 * sends the request and, on success, removes the message locally and closes the screen.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CachePublisher;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheThemeComment;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.model.Constellation;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceMessageDao;
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeCommentCursorSource;
import com.teltano.loochadroid.campuscloud.mvp.view.ThemeDetailView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ThemeDetailActions;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TreeCommentPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.TuCaoDetailPresenter;
import com.teltano.loochadroid.campuscloud.ui.adapter.CommentTreeAdapter;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.SmallClassify;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.ui.view.BrowseView;
import com.teltano.loochadroid.ui.widget.VerifyNameTextView;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.LoadingHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

public class ActTuCaoDetail  extends ActTreeCommentBase implements ThemeDetailView,BrowseView.OnContentClickListener{

    private static final String TAG3 = ActTuCaoDetail.class.getSimpleName();

    
    /**
     * Header views, each looked up in createHeaderView from the inflated header layout; bindDetail
     * writes to them without null checks.
     */
    TextView timeView;
    TextView timeBigView,tagView;
    UserAvatarView avatarView;
    BrowseView browseView;
    VerifyNameTextView nameView;
    TextView schoolView;
    TextView signView,ageView;
    ImageView genderView;
    RelativeLayout userInfoGroup;
    /**
     * Dialog shown while a delete request runs; it is set to null after dismissal, so the result
     * handler dismisses it at most once.
     */
    ProgressDialog progressDialog;
    ViewGroup classifyLayout;
    /**
     * Controls the reward area inflated from the id_reward_stub view stub; bindDetail gives it the
     * message id, whether the viewer is the publisher, and the reward count.
     */
    LoadingHelper rewardHelper;

    @Override
    protected boolean isAnonymousEnabled() {
        return true;
    }

    @Override
    public void onContentClick(int contentType, Object data, int viewTop, int viewBottom) {
        // Type 1 with a SyncFile whose type parses to 3 starts video playback, and type 2 with a
        // String offers copy choices; any other combination is ignored.
        if(contentType == 1){
            if(data instanceof SyncFile){
                SyncFile fileData = (SyncFile)data;
                if(3==ConvertUtil.stringToInt(fileData.type)){
                    // The player is placed in screen coordinates: x is the browse view's left edge
                    // and top is viewTop shifted by the view's screen y, so viewTop 40 with the
                    // view at y 200 gives 240, while viewBottom is passed unshifted.
                    int[] location = new int[2];
                    browseView.getLocationOnScreen(location);
                    ((ThemeDetailActions)getPresenter()).playVideo(fileData,location[0],viewTop+location[1],browseView.getWidth(),viewBottom);
                }
            }
        }else if(contentType == 2){
            if(data instanceof String){
                final String text = (String)data;
                // The dialog's which argument maps back to these indexes: 0 copies the tapped
                // paragraph, 1 copies the whole post.
                final String[] items = new String[2];
                items[0] = ActTuCaoDetail.this.getString(R.string.copy_paragraph);
                items[1] = ActTuCaoDetail.this.getString(R.string.copy_full);
                new CustomDialog.Builder(this)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choice 1 passes null instead of the paragraph text, which is how
                                // the presenter is asked for the full copy.
                                if (which == 0){
                                    ((ThemeDetailActions)getPresenter()).copyText(text);
                                }else if(which == 1){
                                    ((ThemeDetailActions)getPresenter()).copyText(null);
                                }
                            }
                        })
                        .create()
                        .show();
            }
        }
    }

    /** The presenter hands over the loaded post: the header shows it. */
    @Override
    public void onSpaceLoaded(CacheSpaceBase spaceCache) {
        bindBase(spaceCache);
    }

    @Override
    public void bindBase(CacheSpaceBase data) {
        // Casts without checking, so the data handed over must be a CacheThemeDetail or a
        // ClassCastException is thrown.
        bindDetail((CacheThemeDetail)data);
    }

    /**
     * A null post leaves the header untouched. Otherwise the base class is handed the post first,
     * then the reward area, body, title buttons, author block and time are filled, and
     * refreshHeader runs after every header view is set.
     */
    public void bindDetail(CacheThemeDetail data){
        if(data == null){
            return;
        }
        // Calls the base version directly; calling this class's onSpaceLoaded would lead back
        // through bindBase into bindDetail without end.
        super.onSpaceLoaded(data);
        if(rewardHelper!=null){
                rewardHelper.setMessageId(data.getMessage_id());
                // The viewer counts as owner only when a publisher exists and its id equals the
                // logged-in user id; a missing publisher means not owner.
                if(data.getPublisher()!=null&& TextUtils.equals(data.getPublisher().publisher_id, LoochaCookie.getLoochaUserId())){
                    rewardHelper.setOwner(true);
                }else{
                    rewardHelper.setOwner(false);
                }
                rewardHelper.setRewardCount(data.rewardCount);
        }
        CacheThemeDetail.ThemeContent messageContent = data.getMessage_content();
        // Without message content none of the steps below run, so the body, title buttons, author
        // block and time keep whatever they showed before.
        if(messageContent!=null){
            List list = messageContent.getBrowseContents();
            browseView.setContent(data.getMessage_id(), list);
            // Clearing first means a second bind does not stack a second delete button.
            clearTitleButtons();
            // The delete button appears only for a logged-in user who either published the post or
            // whose cached extra content is marked as theirs.
            if(LoochaCookie.isLoginPass()&&(TextUtils.equals(LoochaCookie.getLoochaUserId(),data.getPublisher().publisher_id)|| data.getCache_content().getExtraContent().isMine())){
                addTitleButton(R.id.id_delete, getString(R.string.delete),R.drawable.ic_delete,0);
            }
            userInfoGroup.setVisibility(View.VISIBLE);
            //隐藏匿名帖子用户信息
            if(data.anonymous){
                // Only the name and avatar are replaced here; the gender, school, age and sign
                // views are not touched on this path.
                nameView.setTextColor(this.getResources().getColor(R.color.text_disable));
                nameView.setText(R.string.anonymous);
                avatarView.setImageResource(R.drawable.ic_face_avatar);
            }else{
                // A non-empty friend alias for the publisher wins over the publisher's own name.
                final FriendProcessor processor = ProcessorFactory.get(FriendProcessor.class);
                String displayName = processor.getAlias(data.getPublisher().publisher_id);
                if (!StringUtil.isEmpty(displayName)) {
                    nameView.setText(displayName);
                } else {
                    nameView.setText(data.getPublisher().publisher_name);
                }
                CampusHelper.setVerifyName(nameView,data.getPublisher().publisher_id);
                CachePublisher cachePublisher = data.getPublisher();
                avatarView.setCacheUser(new CacheUser(cachePublisher.publisher_id, cachePublisher.publisher_name, cachePublisher.publisher_avatar));
                CacheThemeDetail.ExtraInfo extraInfo = data.getExtraInfo();
                //帖子用户详情信息为空时不显示
                genderView.setVisibility(View.VISIBLE);
                // Gender "1" shows the boy icon and "2" the girl icon; any other value, null
                // included, uses INVISIBLE so the icon's space is kept.
                if(TextUtils.equals(extraInfo.gender,String.valueOf(1))){
                    genderView.setImageResource(R.drawable.ic_boy_blue);
                }else if(TextUtils.equals(extraInfo.gender,String.valueOf(2))){
                    genderView.setImageResource(R.drawable.ic_girl_red);
                }else{
                    genderView.setVisibility(View.INVISIBLE);
                }
                if(!TextUtils.isEmpty(extraInfo.school)){
                    schoolView.setVisibility(View.VISIBLE);
                    schoolView.setText(extraInfo.school);
                }else{
                    schoolView.setVisibility(View.GONE);
                }
                //年龄
                if(!TextUtils.isEmpty(extraInfo.birthday)&& TimeUtil.getAge(extraInfo.birthday)>0){
                    ageView.setVisibility(View.VISIBLE);
                    ageView.setText(getString(R.string.age_year,TimeUtil.getAge(extraInfo.birthday)));
                }else{
                    ageView.setVisibility(View.GONE);
                }
                //星座
                if(!TextUtils.isEmpty(extraInfo.constellation)){
                    signView.setVisibility(View.VISIBLE);
                    // The stored value is a numeric index: an unknown index makes fromIndex return
                    // null and hides the view, and a non-numeric value is caught and logged.
                    try{
                        Constellation constellation=Constellation.fromIndex(Integer.parseInt(extraInfo.constellation));
                        if(constellation!=null){
                            signView.setText(constellation.getName());
                        }else{
                            signView.setVisibility(View.GONE);
                        }
                    }catch(NumberFormatException e){
                        e.printStackTrace();
                    }
                }else{
                    signView.setVisibility(View.GONE);
                }
            }
            // The creation time is formatted into the large time view.
            timeBigView.setText(TimeUtil.formatTime(data.getCreate_time()));
            refreshHeader();
        }
    }

    @Override
    public void showClassify(SmallClassify data) {
        // Reveals the classification row with the category name; taps on the tag go through
        // onClick to the presenter.
        classifyLayout.setVisibility(View.VISIBLE);
        tagView.setText(data.name);
    }

    @Override
    public void onActionSelected(int actionId){
        // Only the delete action is handled; any other action id is ignored.
        if(actionId == R.id.id_delete){
            new CustomDialog.Builder(this)
                    .setTitle(R.string.alert_title)
                    .setContentText(R.string.sure_to_delete_posted_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The post is read from the presenter when OK is pressed, not when the
                            // dialog opened; if none is loaded yet, nothing happens.
                            final CacheThemeDetail item = ((ThemeDetailActions)getPresenter()).getThemeDetail();
                            if (item == null){
                                return;
                            }
                            // deleteMessages takes a list, so the single post is wrapped in a
                            // one-element list.
                            final List list = new ArrayList();
                            list.add(item);
                            progressDialog = new CustomProgressDialog(ActTuCaoDetail.this);
                            progressDialog.setMessage(ActTuCaoDetail.this.getString(R.string.str_process_now));
                            // A touch outside cannot close it; only the result handler dismisses
                            // it.
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                            MessageSender.getInstance().deleteMessages(list, new DeleteCallback() {
                                @Override
                                public void onResult(int result) {
                                    // Posting through a view runs the result handling on the UI
                                    // thread, where the dialog, toasts and finish are used.
                                    userInfoGroup.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                                progressDialog = null;
                                            }
                                            // Result 0 is success: toast, remove the message from
                                            // local storage by its id, then close the screen.
                                            // Result -1 ends quietly with no toast, and any other
                                            // code shows the failure toast and keeps the screen
                                            // open.
                                            switch (result) {
                                                case 0:
                                                    ToastUtil.show(ActTuCaoDetail.this, R.string.delete_success, Toast.LENGTH_SHORT, 1);
                                                    ProcessorFactory.get(SpaceMessageDao.class).deleteWhere("_msg_id=?", new String[]{item.getMessage_id()});
                                                    ProcessorFactory.get(SpaceMessageDao.class).deleteWhere("_msg_id=?", new String[]{item.getMessage_id()});
                                                    ProcessorFactory.get(MessageService.class).deleteByMsgIdAndType(item.getMessage_id(), String.valueOf(1));
                                                    finish();
                                                    break;
                                                case -1:
                                                    break;
                                                default:
                                                    ToastUtil.show(ActTuCaoDetail.this, R.string.delete_fail, Toast.LENGTH_SHORT, 1);
                                                    break;
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        }
    }


    @Override
    public int getThemeResId(){
        return R.style.WhiteBgTheme;
    }

    @Override
    public String getPageId(){return "P_36_5";}


    @Override
    public void onClick(View v) {
        // The base handling runs for every view; the classification tag is then also passed to the
        // presenter.
        super.onClick(v);
        if(v.getId()==R.id.id_tag){
            ((ThemeDetailActions)getPresenter()).onClassifyClick();
            return;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // After the base handling the browse view refreshes what it treats as visible; this step
        // is skipped while browseView is not set.
        super.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
        if(browseView!=null){
            browseView.updateVisibleItems();
        }
    }
    /**
     * createPresenter returns this result, so a subclass can supply a different ThemeDetailActions
     * here.
     */
    protected ThemeDetailActions<ThemeDetailView> createTuCaoPresenter() {
        return new TuCaoDetailPresenter();
    }
    @Override
    protected View createHeaderView() {
        // Inflated without a parent, so the caller decides where the header goes.
        View headView = getLayoutInflater().inflate(R.layout.layout_tucao_detail_head,null);
        browseView = (BrowseView)headView.findViewById(R.id.id_content);
        browseView.setOnContentClickListener(this);
        timeView = (TextView)headView.findViewById(R.id.id_time);
        userInfoGroup = (RelativeLayout)headView.findViewById(R.id.id_user_info_group);
        avatarView = (UserAvatarView)headView.findViewById(R.id.id_avatar_big);
        signView = (TextView)headView.findViewById(R.id.id_sign);
        ageView = (TextView)headView.findViewById(R.id.id_age);
        timeBigView = (TextView)headView.findViewById(R.id.id_time_big);
        genderView = (ImageView)headView.findViewById(R.id.id_gender);
        nameView = (VerifyNameTextView)headView.findViewById(R.id.id_name_big);
        schoolView = (TextView)headView.findViewById(R.id.id_school_big);
        schoolView.setVisibility(View.VISIBLE);
        classifyLayout = (ViewGroup)headView.findViewById(R.id.id_layout_post_classification);
        tagView = (TextView)headView.findViewById(R.id.id_tag);
        tagView.setOnClickListener(this);
        // rewardHelper is only created here, which is why bindDetail checks it for null.
        rewardHelper=new LoadingHelper((ViewStub)headView.findViewById(R.id.id_reward_stub));
        rewardHelper.init();
        return headView;
    }

    @Override
    protected CommentTreeAdapter<CacheThemeComment> createAdapter() {
        // Separate layouts are passed for top-level comments and for their replies.
        return new CommentAdapter(this,getPresenter(), R.layout.layout_topic_detail_comment_item_group, R.layout.layout_topic_detail_comment_item_child);
    }
    
    @Override
    protected TreeCommentPresenter createPresenter() {
        return createTuCaoPresenter();
    }
    
     /**
      * Comment tree adapter whose child rows come from ThemeCommentCursorSource and which keeps
      * every group expanded.
      */
     class CommentAdapter extends CommentTreeAdapter<CacheThemeComment> {

         public CommentAdapter(Context context, IPresenter presenter, int groupResId, int childResId) {
             super(context, presenter, groupResId, childResId);
         }

         @Override
         protected Cursor queryChildren(CacheThemeComment comment, boolean useMsgId) {
             // Loads the replies to one comment as a cursor; useMsgId is passed through unchanged.
             return ProcessorFactory.get(ThemeCommentCursorSource.class).queryRefComments(comment, useMsgId);
         }

         @Override
         protected CacheThemeComment newComment() {
             return new CacheThemeComment();
         }

         @Override
         public void notifyDataSetInvalidated() {
             // After each invalidation every group is expanded again, so replies stay open without
             // a tap; with no groups the loop does nothing.
             super.notifyDataSetInvalidated();
             for(int i=0;i<getGroupCount();i++){
                 pullToRefreshList.getRefreshableView().expandGroup(i);
             }
         }
     }
    
}
