/*
 * Shares a live room, both through the base share targets and directly to chosen friends. If a
 * shareInfoId was given, initShareItems loads a ShareInfo in the background, fills the base
 * dialog's link, title, text and image, and then calls finishListener. Friend sharing opens a
 * reusable FriendsSelectDialog; once it is dismissed, the selected friends go to shareToSelected.
 * sendToFriends posts a ShareUsers to LiveService.shareRoom on a ShareSendTask, where the result
 * "0" counts as success. The showTitle, showCancel and fullScreen flags are read in onCreate, so
 * they must be set before the dialog is first shown.
 */
package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.share.ShareCallback;
import com.teltano.share.ShareClickListener;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActShareDialog;
import com.teltano.loochadroid.campuscloud.model.ShareUsers;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.model.server.campus.ShareInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.LogUtil2;

import java.net.ConnectException;
import java.util.List;

public class ShareLiveRoomDialog extends ShareDialogNew {

    String roomId;
    String shareInfoId;
    /**
     * When false, neither the send result nor an empty friend selection reaches the inherited
     * listener.
     */
    boolean notifyOnDismiss = true;
    private ShareClickListener finishListener;

    public ShareLiveRoomDialog(Context context) {
        super(context);
    }

    /**
     * This is the only constructor that sets roomId and shareInfoId; the one-argument form leaves
     * both null.
     */
    public ShareLiveRoomDialog(Context context, String roomId, String shareInfoId, int theme) {
        super(context, theme);
        this.roomId = roomId;
        this.shareInfoId = shareInfoId;
    }

    private boolean showTitle = true;
    private boolean showCancel = true;
    private boolean fullScreen = false;
    private String messageId;

    /** Whether the sheet shows its title; set before show. */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /** Whether the sheet shows its cancel button; set before show. */
    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    /** Whether the sheet covers the status bar, as over a full screen live room. */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** The id of the room's message, which a share to the user's space points at. */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // The fullscreen window flag is added before super.onCreate runs.
        if (fullScreen && getWindow() != null) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // cancelButton belongs to the base dialog and exists only after super.onCreate, hence the
        // order and the null check.
        if (!showCancel && cancelButton != null) {
            cancelButton.setVisibility(android.view.View.GONE);
        }
        android.view.View title = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_share_title);
        if (!showTitle && title != null) {
            title.setVisibility(android.view.View.GONE);
        }
    }

    public void setFinishListener(ShareClickListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void sendToFriends(List<CacheFriend> friends) {
        // Each selected friend's id is added as a Long receiver; type is fixed at 1.
        ShareUsers shareUsers = new ShareUsers();
        shareUsers.type = 1;
        for (CacheFriend friend : friends) {
            shareUsers.receivers.add(Long.valueOf(friend.getFriend_id()));
        }

        // The task gets the listener only when notifyOnDismiss is set; otherwise its result shows
        // only as a toast.
        if (notifyOnDismiss) {
            new ShareSendTask(roomId, shareUsers, listener).execute(2);
        } else {
            new ShareSendTask(roomId, shareUsers).execute(2);
        }
    }

    @Override
    public void initShareItems() {
        // Without a share id nothing loads, and finishListener never fires.
        if (!TextUtils.isEmpty(shareInfoId)) {
            ShareInfoLoadTask shareInfoLoadTask = new ShareInfoLoadTask();
            shareInfoLoadTask.execute(2, shareInfoId);
        }
    }

    public void setNotifyOnDismiss(boolean notifyOnDismiss) {
        this.notifyOnDismiss = notifyOnDismiss;
    }

    @Override
    public void shareToFriends(String callBack) {
        ready = false;
        // The selection dialog is built once and then reused, so its 10-friend limit and dismiss
        // handler are attached only on the first call.
        if (friendsSelectDialog == null) {
            friendsSelectDialog = new FriendsSelectDialog(context);
            friendsSelectDialog.setChoiceLimit(10);
            friendsSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A non-empty selection is shared. A null or empty one reports -1 with an
                    // empty target name, but only when notifyOnDismiss is set.
                    if (friendsSelectDialog != null) {
                        List<CacheFriend> people = friendsSelectDialog.getSelectedFriends();
                        if (people != null && !people.isEmpty()) {
                            shareToSelected(people);
                        } else {
                            if (notifyOnDismiss && listener != null) {
                                listener.onResult("", -1);
                            }
                        }
                    }
                    // Whatever was selected, a hosting ActShareDialog activity is closed when the
                    // picker is dismissed.
                    if (context instanceof ActShareDialog) {
                        ((ActShareDialog) context).finish();
                    }
                }
            });
        }
        friendsSelectDialog.show();
    }

    class ShareSendTask extends AsyncTasks.BaseAsyncTask<Void, Void, String> {

        String roomId;
        ShareUsers shareUsers;
        ShareCallback resultListener;

        public ShareSendTask(String roomId, ShareUsers shareUsers) {
            this.roomId = roomId;
            this.shareUsers = shareUsers;
            this.resultListener = null;
        }

        public ShareSendTask(String roomId, ShareUsers shareUsers, ShareCallback listener) {
            this.roomId = roomId;
            this.shareUsers = shareUsers;
            this.resultListener = listener;
        }

        @Override
        protected String doInBackground(Void... nothings) {
            try {
                return ProcessorFactory.getProcessor(LiveService.class).shareRoom(roomId, shareUsers);
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (HttpRequestStatusException e) {
                e.printStackTrace();
                return e.getStatusCode();
            } catch (HttpException e) {
                e.printStackTrace();
                return String.valueOf(e.getCode());
            }
            return "-1";
        }

        @Override
        protected void onPostExecute(String code) {
            // Only the exact string "0" is success; null, "-1" or any status code shows the
            // failure toast and reports -1.
            if (TextUtils.equals(code, "0")) {
                ToastUtil.show(AppContext.getInstance(), R.string.create_share_message_successful, Toast.LENGTH_SHORT, 1);
            } else {
                ToastUtil.show(AppContext.getInstance(), R.string.share_fail, Toast.LENGTH_SHORT, 1);
            }
            if (null != resultListener) {
                if (!TextUtils.equals(code, "0")) {
                    resultListener.onResult("friends", -1);
                } else {
                    resultListener.onResult("friends", 0);
                }
            }
        }
    }

    private class ShareInfoLoadTask extends AsyncTasks.BaseAsyncTask<String, Void, ShareInfo> {
        @Override
        protected ShareInfo doInBackground(String... params) {
            // The share id arrives as the first parameter.
            String shareInfoId = params[0];
            try {
                return ProcessorFactory.getProcessor(LiveService.class).getShareInfo(shareInfoId);
            } catch (HttpRequestStatusException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (ConnectException e) {
                e.printStackTrace();
            }
            // Any of the caught failures yields null.
            return null;
        }

        @Override
        protected void onPostExecute(ShareInfo shareInfo) {
            super.onPostExecute(shareInfo);
            // On null the base share fields are left as they were, yet finishListener is still
            // called below, so callers are notified whether or not loading succeeded.
            if (shareInfo != null) {
                setSharing(true);
                setShareUrl(shareInfo.link);
                setShareInfo("", shareInfo.title, shareInfo.desc);
                setFilePath(shareInfo.image);
                // shareUrl, a field of the base dialog, is logged only when non-empty.
                if (!TextUtils.isEmpty(shareUrl)) {
                    LogUtil2.log("ShareDialog", "shareHttpUrl : ", shareUrl);
                }
            }
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }
    }
}
