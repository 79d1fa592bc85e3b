/*
 * Shows a space message in a WebView, together with its comments, a share dialog and fullscreen
 * video. When message data arrives in onDataLoaded, it passes through onMessageLoaded to the base
 * handling and then starts a loader that fetches comments for that message's owner and id.
 * initUIData reads a software-layer flag from the intent, runs the base setup, then wires the
 * WebView with a page client, a fullscreen-capable chrome client, an external download handler and
 * a script interface. The page callbacks switch the loading and web views on and off, and chrome
 * progress is forwarded through a weak presenter reference. showMessageDialog builds the share
 * dialog once from the message content and picks a share mode from which fields are present.
 * loadEnabled gates automatic loading, and onDestroy releases the WebView.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.CampusCloudCallback;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.SpaceWebViewClient;
import com.teltano.loochadroid.campuscloud.appui.ActWebViewComment;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SpaceMessageContract;
import com.teltano.loochadroid.campuscloud.mvp.view.WebSpaceMessageView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CommentProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor2;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.ui.dialog.ShareDialogFactory;
import com.teltano.loochadroid.ui.widget.VideoEnabledWebChromeClient;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.JScriptObjectInterface;
import com.teltano.loochadroid.util.WebViewHelper;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;
import java.net.ConnectException;

public class SpaceMessagePresenter2 extends BaseSpacePresenter<CacheSpaceMessage, WebSpaceMessageView<CacheSpaceMessage>> implements CampusCloudCallback, SpaceMessageContract<CacheSpaceMessage, WebSpaceMessageView<CacheSpaceMessage>> {

    /**
     * Once disableAutoLoad clears this flag, nothing in this class sets it back, so loadIfEnabled
     * stays a no-op for the presenter's lifetime.
     */
    boolean loadEnabled = true;

    /**
     * Loader that only triggers the comment fetch; its task returns null, so the finished result
     * carries no data. Its arguments come from loadComments under the keys owner_id and
     * message_id.
     */
    static class CommentInfoLoader extends HTTPDataLoader {

        public CommentInfoLoader(Context context, SpaceMessagePresenter2 presenter) {
            super(context, presenter);
        }

        public Void loadCommentInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            String ownerId = getBundleArgs().getString("owner_id");
            String messageId = getBundleArgs().getString("message_id");
            // The presenter's processor class is passed along, which is SpaceMessageProcessor2
            // unless a subclass overrides getProcessorClass.
            ProcessorFactory.get(CommentProcessor.class).loadComments(
                    String.valueOf(0),
                    messageId,
                    ownerId,
                    0, ((SpaceMessagePresenter2) getPresenter()).getProcessorClass());
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadCommentInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            // The presenter may already be gone when loading ends; if it is still there, the
            // loader is destroyed by id once it finishes.
            if (getPresenter() != null) {
                ((SpaceMessagePresenter2) getPresenter()).destroyLoader(loader.getId());
            }
        }
    }

    /**
     * Hands any download the page starts to whatever app can view the URL. NEW_TASK is needed
     * because the intent is started from the application context rather than an activity, and any
     * failure is only printed.
     */
    static class ExternalDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                CampusActivityManager.startActivityWithCheck(AppContext.getInstance(), i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static class FullscreenChromeClient extends VideoEnabledWebChromeClient {
        /**
         * A weak reference lets the presenter be collected even while the WebView still holds this
         * chrome client.
         */
        private WeakReference<SpaceMessagePresenter2> presenterRef;

        public FullscreenChromeClient(SpaceMessagePresenter2 presenter, Activity activity, View activityNonVideoView, ViewGroup activityVideoView, View loadingView, WebView webView) {
            super(activity, activityNonVideoView, activityVideoView, loadingView, webView);

            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            try {
                // Progress updates are dropped once the presenter has been collected, and any
                // exception from the view is swallowed.
                if (presenterRef == null || presenterRef.get() == null) {
                    return;
                }
                presenterRef.get().onWebProgress(view, progress);
            } catch (Exception e) {
            }
        }
    }

    private void loadComments(CacheSpaceMessage message) {
        Bundle args = new Bundle();
        args.putString("owner_id", message.getOwner_id());
        args.putString("message_id", message.getMessage_id());
        // Uses initLoader with a fixed id, so the comment request runs under R.id.id_comment_info
        // and the loader removes itself when done.
        initLoader(R.id.id_comment_info, args, new CommentInfoLoader(getContext(), this));
    }

    /**
     * The base auto-load runs only while loadEnabled is still true.
     */
    protected void loadIfEnabled() {
        if (loadEnabled) {
            super.loadIfEnabled();
        }
    }

    @Override
    public void showMessageDialog(int style) {
        ((ActSlidingFrame) getContext()).hideCommentView();
        ((ActSlidingFrame) getContext()).closeSlidingPane();
        if (spaceElement != null) {
            SpaceContent content = spaceElement.getMessage_content();
            if (content != null) {
                String title = content.message_title;
                String comment = content.text_message;
                String url = content.web_link;
                String imageUrl = content.large_image;
                // The dialog and its share parameters are set up only on the first call, so later
                // calls reuse the style and content from that first call.
                if (shareDialog == null) {
                    shareDialog = ShareDialogFactory.create(getContext(), style, null);
                    shareDialog.setListener(this);
                    shareDialog.initShareItems();
                    shareDialog.setShareParams(title, comment, url, imageUrl, false);
                }
                shareDialog.show();
                // Builds the share mode from bits: 2 for an image, 0x10 for a link and 1 for text.
                // For example, a message with only a link and a title gives 0x10 | 1 = 17, while
                // one with only an image and text gives 2 | 1 = 3.
                int pic = 0;
                if (!TextUtils.isEmpty(imageUrl)) {
                    shareDialog.setFriendIds(new String[]{imageUrl});
                    pic = 2;
                }
                if (!TextUtils.isEmpty(url)) {
                    shareDialog.setShareUrl(url);
                    pic = pic | 0x10;
                }
                if (!TextUtils.isEmpty(comment) || !TextUtils.isEmpty(title)) {
                    shareDialog.setShareInfo(null, title, comment);
                    pic = pic | 1;
                }
                // image, link and text together: share without the image flag
                if (pic == 19) {
                    pic = 17;
                }
                shareDialog.setShareMode(pic);
            }
        }
    }

    public void setupWebView(Context context, WebView webView, boolean useSoftwareLayer) {
        // The chrome client takes the view's non-video and video-region views so it can swap the
        // page for fullscreen video; no loading view is passed.
        FullscreenChromeClient fullscreenChromeClient = new FullscreenChromeClient(this, (Activity) getContext(), getView().getNonVideoView(), getView().getVideoRegionView(), null, webView);
        fullscreenChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.OnToggledFullscreenListener() {
            @SuppressLint("NewApi")
            @Override
            public void onToggledFullscreen(boolean fullscreen) {
                // Entering fullscreen hides the status bar and keeps the screen on; leaving clears
                // both flags. The system UI visibility calls run only on API 14 and above.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getContext().getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getContext().getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getContext().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = getContext().getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getContext().getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getContext().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        // The page client gets this presenter, which is how onPageStarted, onPageFinished and
        // onReceivedError come back here.
        WebViewHelper.setup(
                context,
                webView,
                useSoftwareLayer,
                new SpaceWebViewClient(this),
                fullscreenChromeClient,
                new ExternalDownloadListener(),
                new JScriptObjectInterface((Activity) getContext(), getView().getWebView(), false));
    }

    /**
     * Receives the chrome client's progress, which runs from 0 to 100 in WebView, and passes it
     * straight to the view.
     */
    protected void onWebProgress(WebView view, int progress) {
        getView().setLoadingProgress(progress);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // On a load error both the loading indicator and the WebView are hidden.
        getView().setLoadingVisible(false);
        getView().setWebViewVisible(false);
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        // The WebView is shown as soon as a page starts, with the loading indicator over it until
        // onPageFinished hides it.
        getView().setLoadingVisible(true);
        getView().setWebViewVisible(true);
    }

    protected void onMessageLoaded(CacheSpaceMessage message) {
        // Base handling runs before the comment request, and the comments are fetched for the same
        // message that was just loaded.
        super.onDataLoaded(message);
        loadComments(message);
    }

    @Override
    public void openComment() {
        // Does nothing until a message has loaded; the whole element is passed to the comment
        // screen.
        if (spaceElement == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getContext(), ActWebViewComment.class);
        intent.putExtra("cache_element", spaceElement);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        getView().setLoadingVisible(false);
        getView().setWebViewVisible(true);
    }

    @Override
    protected void onDataLoaded(CacheSpaceMessage data) {
        // Routed through onMessageLoaded, which in turn calls super.onDataLoaded, so an override
        // of onMessageLoaded must keep that call or the base handling is lost.
        onMessageLoaded(data);
    }

    @Override
    public void disableAutoLoad() {
        loadEnabled = false;
    }

    protected CacheSpaceMessage createMessage() {
        return new CacheSpaceMessage();
    }

    @Override
    public void initUIData() {
        // The flag is read before super.initUIData and stays false when there is no intent or no
        // extra; the WebView is wired only after the base setup.
        boolean useSoftwareLayer = false;
        if (getContext().getIntent() != null) {
            useSoftwareLayer = getContext().getIntent().getBooleanExtra("need_software_layer", false);
        }
        super.initUIData();
        setupWebView(getContext(), getView().getWebView(), useSoftwareLayer);
    }

    @Override
    protected Uri getContentUri() {
        return ProviderUris.SPACE_MESSAGE_URI;
    }

    @Override
    protected CacheSpaceBase createCacheBean() {
        // Delegates to createMessage so a subclass can swap the message type by overriding just
        // that method.
        return createMessage();
    }

    @Override
    protected Class getProcessorClass() {
        return SpaceMessageProcessor2.class;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to Tencent only when a share dialog exists and has a platform helper
        // to receive them.
        if (shareDialog != null && shareDialog.getSharePlatformHelper() != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog.getSharePlatformHelper());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is released after the base teardown, using the view's WebView reference.
        WebViewHelper.release(getView().getWebView());
    }
}
