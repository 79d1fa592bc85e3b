/*
 * Drives the bonus group screen: sending a thanks message, sharing a bonus through a share dialog,
 * reporting a completed share and deleting a record. shareBonus stores the target user in targetId
 * and starts ShareInfoLoader. On success, onShareInfoLoaded opens the dialog, and the dialog's
 * share callback reads targetId and info.key to start MessageSendLoader, so shareBonus must run
 * before that callback fires. sendThanksMessage runs BonusSendLoader and broadcasts BONUS_SENT on
 * success. The three loaders share the id R.id.id_message and each callback destroys it;
 * cancelShare bypasses loaders and runs on LoochaExecutor.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.share.ShareCallback;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RedPackageGroupPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RedPackageGroupView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.ShareInfo;
import com.teltano.loochadroid.model.server.pay.Bonus;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.ShareDialogFactory;
import com.teltano.loochadroid.ui.dialog.ShareDialogNew;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;

public class MessageSharePresenter extends BasePresenter3<RedPackageGroupView> implements RedPackageGroupPresenter<RedPackageGroupView> {

    /**
     * User id from the latest shareBonus call. The share dialog callback reads it later when it
     * reports the share.
     */
    private String targetId;
    /**
     * Kept after showShareDialog so that onActivityResult can pass results to the dialog's
     * platform helper. It is null until a dialog has been shown.
     */
    private ShareDialogNew shareDialog;

    /**
     * Loader behind sendThanksMessage. It sends the bundle's "id" and "message_text" values
     * through WalletApi.grabBonus.
     */
    static class BonusSendLoader extends HTTPDataLoader {

        public BonusSendLoader(Context context, MessageSharePresenter presenter) {
            super(context, presenter);
        }

        public Bonus requestBonus() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            String userId = bundle.getString("id");
            String blessWord = bundle.getString("message_text");
            WalletApi walletApi = ProcessorFactory.get(WalletApi.class);
            return walletApi.grabBonus(userId, blessWord);
        }
        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return requestBonus();
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper) data);
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((MessageSharePresenter) getPresenter()).onBonusSent(loader, data);
        }
    }

    public void onBonusSent(Loader<EntityWrapper<Bonus>> loader, EntityWrapper<Bonus> data) {
        // The progress dialog started by sendThanksMessage is closed before any checks, so it does
        // not stay open on failure or on a null result.
        dismissInteractingProgressDialog();
        // Destroying the shared id lets the next initLoader call with R.id.id_message create a new
        // loader instead of returning this finished one.
        destroyLoader(loader.getId());
        if (data != null && TextUtils.equals(data.getStatusCode(), "0")) {
            Intent bonusAction = new Intent();
            // Other components learn of the sent bonus only through this broadcast. A failed send
            // produces no broadcast and no message.
            bonusAction.setAction(BroadcastActions.BONUS_SENT);
            getContext().sendBroadcast(bonusAction);
        }
    }

    /**
     * Loader behind shareBonus. It requests the share content, passing the bless word first and
     * the user id second to queryShareInfo.
     */
    static class ShareInfoLoader extends HTTPDataLoader {

        public ShareInfoLoader(Context context, MessageSharePresenter presenter) {
            super(context, presenter);
        }

        public ShareInfo fetchShareInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            String userId = bundle.getString("id");
            String blessWord = bundle.getString("message_text");
            WalletApi walletApi = ProcessorFactory.get(WalletApi.class);
            return walletApi.queryShareInfo(blessWord, userId);
        }
        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchShareInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper) data);
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((MessageSharePresenter) getPresenter()).onShareInfoLoaded(loader, data);
        }
    }

    public void onShareInfoLoaded(Loader<EntityWrapper<ShareInfo>> loader, EntityWrapper<ShareInfo> data) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        // Success needs status "0", and a non-null entity is needed before the dialog opens. A
        // successful status with no entity shows neither the dialog nor a toast.
        if (data != null && TextUtils.equals(data.getStatusCode(), "0")) {
            ShareInfo info = data.getEntity();
            if (info != null) {
                showShareDialog(info);
            }
        } else {
            // The HTTP code is compared as text, so -1 becomes "-1" and shows the network error
            // toast. Any other failure, including a null wrapper, shows the share failure toast.
            if (data != null && TextUtils.equals(data.getHttpCode() + "", "-1")) {
                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT, 0);
            } else {
                ToastUtil.show(getContext(), R.string.share_fail, Toast.LENGTH_SHORT, 1);
            }
        }
    }

    private void showShareDialog(final ShareInfo info) {
        shareDialog = ShareDialogFactory.create(getContext(), 128, null);
        shareDialog.initShareItems();
        shareDialog.setShareMode(16);
        shareDialog.show();
        // The link and the image are turned into download URLs by FileUtils before the dialog
        // receives them. The image URL is passed through setFriendIds as a one-element array.
        shareDialog.setShareUrl(FileUtils.getDownloadUrlSimple(info.link));
        shareDialog.setShareInfo(null, info.title, info.desc);
        shareDialog.setFriendIds(new String[]{FileUtils.getDownloadUrl(info.image)});
        // Only the overload that takes an Object reports the share. The int overload is empty, so
        // results delivered through it start no request.
        shareDialog.setListener(new ShareCallback() {
            @Override
            public void onResult(String result, Object showUrl) {
                Bundle bundle = new Bundle();
                bundle.putString("id", targetId);
                // The literal "6" is sent as the message type. info.key, captured from the loaded
                // share info, is sent as the share value.
                bundle.putString("message_text", "6");
                bundle.putString("share_value", info.key);
                // The report is restarted under the shared id, replacing whatever loader still
                // holds R.id.id_message. The view is told at once and does not wait for the report
                // to finish.
                restartLoader(R.id.id_message, bundle, new MessageSendLoader(getContext(), MessageSharePresenter.this));
                getView().onShared();
            }

            @Override
            public void onResult(final String result, int dialogId) {

            }
        });
    }

    /**
     * Loader that reports a completed share. It returns nothing, so onMessageSent only cleans up.
     */
    static class MessageSendLoader extends HTTPDataLoader {
        public MessageSendLoader(Context context, MessageSharePresenter presenter) {
            super(context, presenter);
        }

        public Void sendMessage() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            String targetId = bundle.getString("id");
            String messageType = bundle.getString("message_text");
            String shareKey = bundle.getString("share_value");
            WalletApi walletApi = ProcessorFactory.get(WalletApi.class);
            walletApi.reportShare(targetId, messageType, shareKey);
            return null;
        }
        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return sendMessage();
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper) data);
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((MessageSharePresenter) getPresenter()).onMessageSent(loader, data);
        }
    }

    public void onMessageSent(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        destroyLoader(loader.getId());
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // There is no list to page through, so the base paging hook returns null and
        // onNetDataLoadFinished ignores the result.
        return null;
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        getView().handleIntent(intent);
    }

    @Override
    public void initUIData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // Results go to the Tencent SDK only when a dialog exists and holds a platform helper.
        // Before the first share this step is skipped.
        if (shareDialog != null&&shareDialog.getSharePlatformHelper()!=null) {
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, returnIntent, shareDialog.getSharePlatformHelper());
        }
    }

    @Override
    public void cancelShare(final String messageId) {
        // Runs off the calling thread with no callback. Network and status errors are only
        // printed, so the caller never learns whether the record was deleted.
        LoochaExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessorFactory.get(WalletApi.class).deleteRecord(messageId);
                } catch (ConnectException e) {
                    e.printStackTrace();
                } catch (HttpException e) {
                    e.printStackTrace();
                } catch (HttpRequestStatusException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void sendThanksMessage(String targetUserId, String blessWord) {
        Bundle bundle = new Bundle();
        bundle.putString("id", targetUserId);
        bundle.putString("message_text", blessWord);
        // initLoader reuses an existing loader that has the same id. This relies on the previous
        // loader under R.id.id_message having been destroyed by its callback.
        initLoader(R.id.id_message, bundle, new BonusSendLoader(getContext(), this));
        showInteractingProgressDialog(R.string.pm_sending);
    }

    @Override
    public void shareBonus(String blessWord, String userId) {
        // Stored before the request so that the share callback, which runs after the info load and
        // the dialog, knows which user to report.
        targetId = userId;
        Bundle bundle = new Bundle();
        bundle.putString("id", userId);
        bundle.putString("message_text", blessWord);
        initLoader(R.id.id_message, bundle, new ShareInfoLoader(getContext(), this));
        showInteractingProgressDialog(R.string.pm_sending);
    }
}
