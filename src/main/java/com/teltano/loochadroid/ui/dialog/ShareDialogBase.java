/*
 * Builds a bottom-sheet share dialog from a fixed grid of item slots and routes taps to share
 * hooks that subclasses implement. The dialog is set up in onCreate, which inflates the layout and
 * calls initShareItems. initShareItems binds one ShareType per set bit of shareFlags, filling the
 * slots in a fixed priority order. Taps go through onClick, which checks for cancel, network,
 * copy, an intercept hook and login before calling the platform method. Login callbacks are mapped
 * to success, failure and cancel hooks. Dismissal plays a slide-out animation, and only then is
 * the window closed and onDismissed called.
 */
package com.teltano.loochadroid.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.share.ShareCallback;
import com.teltano.login.LoginCallback;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;

public abstract class ShareDialogBase extends Dialog implements View.OnClickListener,LoginCallback {
    public static final String TAG = ShareDialogBase.class.getSimpleName();
    public static int MODE_NONE = 0;
    public static int MODE_SINGLE = 1;
    /**
     * Bit mask read by initShareItems to pick which share targets appear. Changing it has an
     * effect only before onCreate runs, because the slots are bound just once.
     */
    public int shareFlags = MODE_NONE;
    protected int defaultFlags = MODE_NONE;
    Context context;
    View layoutView;
    protected View cancelButton;
    private Handler handler;
    private View weichatFriendItem;
    /**
     * The constructors replace this with a no-op callback, so it is not null unless setListener is
     * passed null.
     */
    public ShareCallback listener;

    public void setListener(ShareCallback listener){
        this.listener = listener;
    }

    /**
     * Each constant pairs an icon and label resource with a tag string that onClick passes to the
     * matching shareTo method. Friends and Copy carry a null tag.
     */
    public enum ShareType {
        Friends(com.teltano.loochadroid.campuscloud.R.drawable.ic_share_friends_new, com.teltano.loochadroid.campuscloud.R.string.friends_head_title, null),
        Groups(com.teltano.loochadroid.campuscloud.R.drawable.ic_share_group_new, com.teltano.loochashareutil.R.string.share_group, "group"),
        MySpace(com.teltano.loochadroid.campuscloud.R.drawable.ic_share_space_new, com.teltano.loochadroid.campuscloud.R.string.friends_circle, "Myspace"),
        Wechat_Friend(com.teltano.loochadroid.campuscloud.R.drawable.ic_share_weichat_friend_new, com.teltano.loochadroid.campuscloud.R.string.share_tag_weichat_friend, "WeiChatSession"),
        Wechat_Moment(com.teltano.loochadroid.campuscloud.R.drawable.ic_share_weichat_circle_new, com.teltano.loochadroid.campuscloud.R.string.share_tag_weichat_circle, "WeiChat"),
        Tencent(com.teltano.loochadroid.campuscloud.R.drawable.ic_share_tencent, com.teltano.loochadroid.campuscloud.R.string.share_tag_tencent, "Tecent"),
        Sina(com.teltano.loochadroid.campuscloud.R.drawable.ic_share_sina_new, com.teltano.loochadroid.campuscloud.R.string.share_tag_sina, "Sina"),
        Renren(com.teltano.loochadroid.campuscloud.R.drawable.ic_share_renren, com.teltano.loochadroid.campuscloud.R.string.str_renren, "RenRen"),
        QQ(com.teltano.loochadroid.campuscloud.R.drawable.ic_share_qq_new, com.teltano.loochashareutil.R.string.share_tag_qq, "QQ"),
        Qzone(com.teltano.loochadroid.campuscloud.R.drawable.ic_share_qzone_new,com.teltano.loochashareutil.R.string.share_tag_qzone, "QqQzone"),
        Copy(com.teltano.loochadroid.campuscloud.R.drawable.ic_share_copy_new,com.teltano.loochadroid.campuscloud.R.string.copy_url, null);
        public final int iconRes;
        public final int labelRes;
        public final String tag;

        ShareType(int iconRes, int labelRes, String tag) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
            this.tag = tag;
        }
    }

    /**
     * Wraps one slot of the share grid. It stores itself as the slot view's tag under id_key, so
     * onClick can get the bound ShareType back from the tapped view.
     */
    static class ShareItem {

        View itemView;
        ImageButton icon;
        TextView label;
        ShareType type;

        public ShareItem(View itemView, int iconID, int labelID) {
            this.itemView = itemView;
            icon = (ImageButton) itemView.findViewById(iconID);
            label = (TextView) itemView.findViewById(labelID);
            itemView.setTag(com.teltano.loochadroid.circle.R.id.id_key, this);
        }

        /**
         * Shows the slot and sets its icon and label, which is how a slot that the layout left
         * hidden becomes visible.
         */
        public void bind(ShareType type) {
            this.type = type;
            itemView.setVisibility(View.VISIBLE);
            icon.setBackgroundResource(type.iconRes);
            label.setText(type.labelRes);
        }
    }

    /**
     * Creates the Handler with the default constructor, so it is tied to the looper of the thread
     * that builds the dialog, and dismissWithAnimation posts to that thread.
     */
    public ShareDialogBase(Context context) {
        super(context, R.style.CustomDialog_NoFrame);
        handler = new Handler();
        listener = new ShareCallback() {
            @Override
            public void onResult(String s, int i) {
            }

            @Override
            public void onResult(String s, Object o) {
            }
        };
        this.context = context;
    }

    /**
     * Sets the flags after the base constructor, and before show triggers onCreate, so
     * initShareItems sees them.
     */
    public ShareDialogBase(Context context, int flags) {
        this(context);
        this.shareFlags = flags;
    }

    /**
     * Runs from onCreate after setContentView, since every findViewById here needs the inflated
     * layout.
     */
    private void initShareItems() {
        View itemView1 = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_share_to_friends_item);
        ShareItem itemToFriends = new ShareItem(itemView1,com.teltano.loochadroid.campuscloud.R.id.id_share_to_friends,com.teltano.loochadroid.campuscloud.R.id.id_share_to_friends_txt);

        View itemView2 = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_share_to_space_item);
        ShareItem itemToSpace = new ShareItem(itemView2,com.teltano.loochadroid.campuscloud.R.id.id_share_to_space,com.teltano.loochadroid.campuscloud.R.id.id_share_to_space_txt);

        View itemView3 = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_share_to_campus_item);
        ShareItem itemToCampus = new ShareItem(itemView3,com.teltano.loochadroid.campuscloud.R.id.id_share_to_campus,com.teltano.loochadroid.campuscloud.R.id.id_share_to_campus_txt);

        weichatFriendItem = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_share_to_weichat_friend_item);
        ShareItem itemToWeichatFriend = new ShareItem(weichatFriendItem,com.teltano.loochadroid.campuscloud.R.id.id_share_to_weichat_friend,com.teltano.loochadroid.campuscloud.R.id.id_share_to_weichat_friend_txt);

        View itemView5 = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_share_to_weichat_circle_item);
        ShareItem itemToWeiChatCircle = new ShareItem(itemView5,com.teltano.loochadroid.campuscloud.R.id.id_share_to_weichat_circle,com.teltano.loochadroid.campuscloud.R.id.id_share_to_weichat_circle_txt);

        View tencentItemView = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_share_to_tencent_item);
        ShareItem itemToTencent = new ShareItem(tencentItemView,com.teltano.loochadroid.campuscloud.R.id.id_share_to_tencent,com.teltano.loochadroid.campuscloud.R.id.id_share_to_tencent_txt);

        View sinaItemView = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_share_to_sina_item);
        ShareItem itemToSina = new ShareItem(sinaItemView,com.teltano.loochadroid.campuscloud.R.id.id_share_to_sina,com.teltano.loochadroid.campuscloud.R.id.id_share_to_sina_txt);

        View copyItemView = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_share_to_copy_item);
        ShareItem itemToCopy = new ShareItem(copyItemView,com.teltano.loochadroid.campuscloud.R.id.id_share_to_copy,com.teltano.loochadroid.campuscloud.R.id.id_share_to_copy_txt);

        View renrenItemView = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_share_to_renren_item);
        ShareItem itemToRenren = new ShareItem(renrenItemView,com.teltano.loochadroid.campuscloud.R.id.id_share_to_renren,com.teltano.loochadroid.campuscloud.R.id.id_share_to_renren_txt);
        // The array order is the display order: the first bound type takes itemToFriends' slot,
        // the second takes the space slot, and so on, whatever the view names say.
        ShareItem[] items = {itemToFriends, itemToSpace, itemToCampus, itemToWeichatFriend,itemToWeiChatCircle,itemToTencent,itemToSina,itemToCopy,itemToRenren};
        cancelButton = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_share_cancel);
        // The cancel button has no ShareItem tag; onClick recognises it by its id instead.
        setClickListeners(itemView1, itemView3, itemView2, cancelButton, weichatFriendItem, itemView5,tencentItemView,renrenItemView,sinaItemView,copyItemView);

        // Fill the item slots in order, one per enabled share flag
        int shared = 0;
        // Bits are tested in a fixed priority order, not in bit order. For example, shareFlags =
        // 0x121 (0x20 | 0x1 | 0x100) puts Friends in slot 0, MySpace in slot 1 and Copy in slot 2,
        // leaving shared = 3. Tencent and Renren are never bound here.
        if((shareFlags & 0x20) != 0){
            items[shared].bind(ShareType.Friends);
            shared ++;
        }
        if((shareFlags & 0x800) != 0){
            items[shared].bind(ShareType.Groups);
            shared ++;
        }
        if ((shareFlags & 1) != 0) {
            items[shared].bind(ShareType.MySpace);
            shared ++;
        }
        if((shareFlags & 0x80) != 0){
            items[shared].bind(ShareType.Wechat_Moment);
            shared ++;
        }
        if((shareFlags & 0x400) != 0){
            items[shared].bind(ShareType.Qzone);
            shared ++;
        }
        if((shareFlags & 0x40) != 0){
            items[shared].bind(ShareType.Wechat_Friend);
            shared ++;
        }
        if((shareFlags & 0x200) != 0){
            items[shared].bind(ShareType.QQ);
            shared ++;
        }
        if ((shareFlags & 8) != 0) {
            items[shared].bind(ShareType.Sina);
            shared ++;
        }
        if((shareFlags & 0x100) != 0){
            items[shared].bind(ShareType.Copy);
            shared ++;
        }

        // Pads the last row of three when it is only partly filled. If the middle slot of that row
        // is still GONE, it becomes INVISIBLE so it keeps its width and the row does not collapse.
        // With shared = 1, for example, the space slot is unbound and is switched to INVISIBLE.
        if(shared <=3){
            if(itemView2.getVisibility() == View.GONE){
                itemView2.setVisibility(View.INVISIBLE);
            }
        }else if(shared <=6){
            if(itemView5.getVisibility() == View.GONE){
                itemView5.setVisibility(View.INVISIBLE);
            }
        }else if(shared <=9){
            if(copyItemView.getVisibility() == View.GONE){
                copyItemView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Registers this dialog as the click listener for every view passed in; onClick then tells the
     * views apart by tag or id.
     */
    protected void setClickListeners(View... clickViews) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag lookup happens before the cancel check. Views without a ShareItem, such as the
        // cancel button or the root layout, yield null.
        ShareItem item = (ShareItem) v.getTag(com.teltano.loochadroid.circle.R.id.id_key);
        if (v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_share_cancel) {
            dismiss();
            return;
        }
        // Every tap except cancel is stopped here when there is no network, including Copy and the
        // root layout. In that case the dialog stays open and a toast is shown.
        if(!NetworkUtil.isNetworkAvailable(AppContext.getInstance().getApplicationContext())){
            ToastUtil.show(AppContext.getInstance().getApplicationContext(),R.string.network_error_try_later, Toast.LENGTH_SHORT);
            return ;
        }
        if (item != null) {
            // Copy returns before interceptShare and the login check, and it skips the dismiss at
            // the end, so onCopy decides whether to close the dialog.
            if(item.type == ShareType.Copy){
                onCopy();
                return;
            }
            // A subclass can take over every non-copy share by returning true, which also leaves
            // the dialog open.
            if(interceptShare()){
                return;
            }
            // Only the in-app targets (Friends, MySpace, Groups) need a login session. Without
            // one, the login screen opens and the dialog is not dismissed.
            if (!LoochaCookie.isLoginPass() && (item.type == ShareType.Friends || item.type == ShareType.MySpace
                    || item.type == ShareType.Groups)) {
                CampusActivityManager.startLoginActivity(context);
                return;
            }
            if(item.type == ShareType.Friends){
                shareToFriends(item.type.tag);
            }else  if (item.type == ShareType.MySpace) {
                shareToMySpace(item.type.tag);
            }
            else if(item.type == ShareType.Wechat_Friend){
                shareToWechatFriend(item.type.tag);
            }else if(item.type == ShareType.Wechat_Moment){
                shareToWechatMoment(item.type.tag);
            }else if(item.type == ShareType.Tencent){
                shareToTencent(item.type.tag);
            }
            else if(item.type == ShareType.Sina){
                shareToSina(item.type.tag);
            }else if(item.type == ShareType.Renren){
                shareToRenren(item.type.tag);
            }else if(item.type == ShareType.QQ){
                shareToQQ(item.type.tag);
            }else if(item.type == ShareType.Qzone){
                shareToQzone(item.type.tag);
            }else if(item.type == ShareType.Groups){
                shareToGroups(item.type.tag);
            }else if(item != null){
                shareToOther(item.type.tag);
            }
        }
        // Reached after a share method runs, and also when a tagless view such as the root layout
        // is tapped with the network up.
        dismiss();
    }

    public abstract boolean interceptShare();

    public abstract void onCopy();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the root layout's own layout params are not applied by
        // the inflater. The root gets this dialog as its click listener too.
        layoutView = LayoutInflater.from(context).inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_share, null);
        layoutView.setOnClickListener(this);
        setContentView(layoutView);
        initShareItems();

    }

    /**
     * Overrides the default so the window closes only after the slide-out animation, and does
     * nothing when the dialog is not showing.
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            dismissWithAnimation();
        }
    }

    @Override
    public void show() {
        // super.show() runs first because on the first show it triggers onCreate, which creates
        // layoutView; starting the animation before that would find layoutView null.
        super.show();
        Animation flideAnim = AnimationUtils.loadAnimation(context, com.teltano.loochadroid.campuscloud.R.anim.share_dialog_flide_in_anim);
        layoutView.startAnimation(flideAnim);
    }


    /**
     * Posts the work to the handler's thread. When the slide-out animation ends, dismissDirectly
     * closes the window and onDismissed then notifies the subclass.
     */
    public void dismissWithAnimation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Animation flideAnim = AnimationUtils.loadAnimation(context, com.teltano.loochadroid.campuscloud.R.anim.share_dialog_flide_out_anim);
                layoutView.startAnimation(flideAnim);
                flideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismissDirectly();
                        onDismissed();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * The three LoginCallback methods report a third-party authorisation result as the share
     * outcome: cancel, success with a string, or failure with a message.
     */
    @Override
    public void onAuthCancel() {
        LogUtil2.log(TAG,"auth cancel");
        onShareCancelled();
    }

    @Override
    public void onAuthSuccess(String str) {
        LogUtil2.log(TAG,"auth success");
        onShareSuccess(str);
    }

    @Override
    public void onAuthFail(String str) {
        LogUtil2.error(TAG,"auth fail, message : ", str);
        onShareFailed(str);
    }

    public abstract void shareToFriends(String tag);

    public abstract  void shareToMySpace(String tag);

    /**
     * Each external platform method delegates to shareToOther by default, passing the ShareType
     * tag through; subclasses override the methods that need their own handling.
     */
    public void shareToWechatFriend(String tag){
        shareToOther(tag);
    }

    public void shareToWechatMoment(String tag){
        shareToOther(tag);
    }

    public void shareToTencent(String tag){
        shareToOther(tag);
    }

    public void shareToSina(String tag){
        shareToOther(tag);
    }

    public void shareToRenren(String tag){
        shareToOther(tag);
    }

    public void shareToQQ(String tag){
        shareToOther(tag);
    }

    public void shareToQzone(String tag){
        shareToOther(tag);
    }

    public abstract void shareToGroups(String tag);

    public abstract void shareToOther(String sharePackageName);

    /**
     * Calls Dialog.dismiss directly, skipping this class's animated override, which would
     * otherwise start the animation again.
     */
    private void dismissDirectly(){
        super.dismiss();
    }

    public abstract void onDismissed();

    public abstract void onShareSuccess(String platform);

    public abstract void onShareFailed(String error);

    public abstract void onShareCancelled();

    /**
     * Removes the Copy bit (0x100) with a mask. For example, 0x121 becomes 0x021. It affects the
     * grid only if called before onCreate binds the slots.
     */
    public void clearCopyFlag(){
        shareFlags = shareFlags&(~0x100);
    }
}
