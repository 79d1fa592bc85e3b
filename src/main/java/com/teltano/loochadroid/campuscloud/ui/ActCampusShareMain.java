/*
 * Receives shared content in a rich-media editor and can post it as a space message.
 * SharePresenter reads the incoming send intent and passes only files whose canonical path lies
 * outside the app's data directory to handleFile, which routes them by type to the editor. It then
 * pulls text and a URL from the extras. When a URL is found, it opens a dialog that assembles a
 * content list and hands it to MessageSender. Closing that dialog in any way finishes the
 * activity. Whatever the action, a user who is not logged in is sent to login with request code
 * 35.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActRichMediaEditor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RichMediaEditorPresenterApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.RichMediaEditorPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RichMediaEditorView;
import com.teltano.loochadroid.model.server.Link;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.BitmapSaver;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.ImagePicker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@FeatureFlags(enabled = true)
public class ActCampusShareMain extends ActRichMediaEditor implements RichMediaEditorView {

    /**
     * imageUrl is the last shared image path or null, text has already been stripped of its URL,
     * and url is non-empty. An empty imageUrl shows the default screenshot background. An empty
     * text shows url in the edit box.
     */
    public void showShareDialog(final String imageUrl, final String text, final String url) {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.layout_share_link, null);
        LoadableImageView imageView = (LoadableImageView) contentView.findViewById(R.id.id_image_show);
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setBackgroundResource(R.drawable.default_share_scrshot);
        } else {
            imageView.load(imageUrl);
        }

        String title = getString(R.string.share_link, getString(R.string.app_name));
        final EditText editText = (EditText) contentView.findViewById(R.id.id_text_show);
        if (TextUtils.isEmpty(text)) {
            editText.setText(url);
        } else {
            editText.setText(text);
        }

        CustomDialog dialog = new CustomDialog.Builder(this)
                .setTitle(title)
                .addMarginContentView(contentView)
                .setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // For example, text "Look", no image and custom text "hi" give the list: a
                        // type-12 MContent "Look", the string "hi", a Link to url, and a type-53
                        // MContent holding url.
                        if (contentView != null) {
                            List<Object> objList = new ArrayList<Object>();

                            EditText tv = (EditText) contentView.findViewById(R.id.id_campus_edit_content);
                            String customText = tv.getText().toString();
                            // The type-12 content carries the possibly edited box text, and only
                            // when the incoming text was non-empty.
                            if (!TextUtils.isEmpty(text)) {
                                MContent about = new MContent();
                                about.setType(String.valueOf(12));
                                about.setMessage(editText.getText().toString());
                                objList.add(about);
                            }
                            if (!TextUtils.isEmpty(customText)) {
                                objList.add(customText);
                            }

                            // A local image, as a CacheFile of its detected type, takes the place
                            // of the Link. Without an image, the url goes in as a Link.
                            if (!TextUtils.isEmpty(imageUrl)) {
                                int type = FileUtils.getFileType(imageUrl);
                                CacheFile cacheFile = CacheFile.createLocalCacheFile(imageUrl, type, null);
                                objList.add(cacheFile);
                            } else {
                                Link link = new Link();
                                link.link = url;
                                objList.add(link);
                            }

                            MContent linkEnd = new MContent();
                            linkEnd.setType(String.valueOf(53));
                            linkEnd.setMessage(url);
                            objList.add(linkEnd);

                            // Uses the same owner, space type and message type as initUIData.
                            CacheSpaceMessage item = new CacheSpaceMessage(true);
                            item.setOwner_id(LoochaCookie.getLoochaUserId());
                            item.setSpace_type(0);
                            item.setMessage_type(0);
                            MessageSender.getInstance().sendMessage(item, objList, null);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        // Any dismissal, whether by share, cancel or back, finishes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ActCampusShareMain.this.finish();
            }
        });

        // Outside touches would dismiss the dialog and finish the activity, so they are turned
        // off.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** The shared files go into the editor by kind: an image, a sound (type 4), a video (type 5). */
    @Override
    public void addImageFile(CacheFile file) {
        insertImage(file);
    }

    @Override
    public void addMediaFile(CacheFile file) {
        insertMusic(file);
    }

    @Override
    public void addOtherFile(CacheFile file) {
        insertMedia(file);
    }

    @Override
    protected RichMediaEditorPresenterApi<RichMediaEditorView> createPresenter() {
        return new SharePresenter();
    }

    private static class SharePresenter extends RichMediaEditorPresenter {

        /**
         * Set by handleFile for each type-3 file, so the last image wins. Passed to
         * showShareDialog as imageUrl, and null when no image was shared.
         */
        private String filePath;
        private Pattern URL_PATTERN = Pattern.compile("(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_-|]");

        private void parseTextExtras(Bundle extras) {
            String text = null;
            String url = null;

            if (extras.containsKey(Intent.EXTRA_TEXT)) {
                text = extras.getString(Intent.EXTRA_TEXT);
            }

            // A "url" extra takes priority over any URL found inside the text.
            if (extras.containsKey("url")) {
                url = extras.getString("url");
            } else if (!TextUtils.isEmpty(text)) {
                Matcher m = URL_PATTERN.matcher(text);
                if (m.find()) {
                    url = m.group();
                }
            }

            if (!TextUtils.isEmpty(text)) {
                Matcher m = URL_PATTERN.matcher(text);
                if (m.find()) {
                    text = text.replace(m.group(), "");
                }
                text = text.trim();
                text = text.replace(getContext().getString(R.string.special_share_text), "")
                        .replace(getContext().getString(R.string.special_share_text_a), "");
            }
            // The dialog opens only when a URL exists and the context is this activity. Otherwise
            // the files remain in the editor only.
            if (!TextUtils.isEmpty(url) && (getContext() instanceof ActCampusShareMain)) {
                ((ActCampusShareMain) getContext()).showShareDialog(filePath, text, url);
            }
        }

        /**
         * Returns true only when the canonical path is neither the data directory D nor inside it.
         * "D/files/x" gives false. "Dx/y" gives true, because the separator appended to D prevents
         * a sibling from matching as a prefix. A null path or an IOException gives false.
         */
        private boolean isOutsideAppData(String path) {
            if (path == null) {
                return false;
            }
            try {
                String dataDir = new File(getContext().getApplicationInfo().dataDir).getCanonicalPath();
                String target = new File(path).getCanonicalPath();
                return !target.equals(dataDir) && !target.startsWith(dataDir + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        private void handleFile(String filePath) {
            if (filePath != null) {
                // Type 3 goes to addImageFile and is remembered, 4 goes to addMediaFile, and 5
                // goes to addOtherFile. Any other type is ignored.
                int type = FileUtils.getFileType(filePath);
                CacheFile cacheFile = CacheFile.createLocalCacheFile(filePath, type, null);
                switch (type) {
                    case 3:
                        this.filePath = filePath;
                        getView().addImageFile(cacheFile);
                        break;
                    case 4:
                        getView().addMediaFile(cacheFile);
                        break;
                    case 5:
                        getView().addOtherFile(cacheFile);
                        break;
                }
            }
        }

        @Override
        protected void handleIntent() {
            Intent intent = getContext().getIntent();
            if (null != intent) {
                // Accepts the platform single-send action and the app's own SEND action.
                if (Intent.ACTION_SEND.equals(intent.getAction()) || "com.teltano.loochadroid.action.SEND".equals(intent.getAction())) {
                    Bundle extras = intent.getExtras();
                    if (null != extras) {
                        // Only the first source present is used, in order: stream, then "file",
                        // then screenshot. A path ImagePicker cannot resolve is null, and
                        // isOutsideAppData then rejects it.
                        if (extras.containsKey(Intent.EXTRA_STREAM)) {
                            Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                            String filePath = ImagePicker.getPath(uri);
                            if (isOutsideAppData(filePath)) {
                                handleFile(filePath);
                            }
                        } else if (extras.containsKey("file")) {
                            String filePath = extras.getString("file");
                            if (isOutsideAppData(filePath)) {
                                handleFile(filePath);
                            }
                        } else if (extras.containsKey("share_screenshot")) {
                            Bitmap bitmap = extras.getParcelable("share_screenshot");
                            if (bitmap != null) {
                                // The screenshot is saved under a millisecond-timestamp name and
                                // goes to handleFile without the data-directory check. An empty
                                // saved path skips it.
                                String fileName = System.currentTimeMillis() + ".png";
                                String filePath = BitmapSaver.saveBitmap(fileName, bitmap, false);
                                if (!TextUtils.isEmpty(filePath)) {
                                    handleFile(filePath);
                                }
                            }
                        }

                        // Text is parsed after the files so that filePath is already set when the
                        // dialog opens.
                        parseTextExtras(extras);
                    }
                } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                    Bundle extras = intent.getExtras();
                    if (null != extras) {
                        if (extras.containsKey(Intent.EXTRA_STREAM)) {
                            List<Parcelable> files = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
                            for (Parcelable file : files) {
                                Uri uri = (Uri) file;
                                String filePath = ImagePicker.getPath(uri);
                                if (isOutsideAppData(filePath)) {
                                    handleFile(filePath);
                                }
                            }
                        }
                        parseTextExtras(extras);
                    }
                }

                // Runs for any intent, once files are queued. The login activity is started for
                // result with request code 35.
                if (!LoochaCookie.isLoginPass()) {
                    Intent fromIntent = new Intent();
                    fromIntent.setClass(AppContext.getInstance(), ActCampusRegisterAndLogin.class);
                    CampusActivityManager.startActivityForResultWithCheck(getContext(), fromIntent, 35);
                }
            }
        }

        @Override
        public void initUIData() {
            // Prepares the editor's message before super.initUIData, with the same owner, space
            // type and message type as the dialog's message.
            message = new CacheSpaceMessage(true);
            message.setOwner_id(LoochaCookie.getLoochaUserId());
            message.setSpace_type(0);
            message.setMessage_type(0);
            super.initUIData();
        }
    }
}
