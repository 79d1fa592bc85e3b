/*
 * Fills the gallery view from the launching intent and saves a shown photo to the public pictures
 * folder. initUIData rebuilds the PhotoItem list, web addresses first and then cache files, and
 * gives the view a copy. It then picks the start page and the menu. onMoreClicked maps a page
 * position to its item's image address and calls saveImage. saveImage copies the photo on a new
 * thread, then posts the toast and media scan back through getUI().
 */
package com.teltano.mvp.presenter.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.PhotoPresenter;
import com.teltano.mvp.presenter.base.BasePresenter2;
import com.teltano.mvp.view.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The presenter of the photo gallery screen. It reads the photos from the screen's intent
 * ("photoUrlList": addresses, or "cacheFileList": files, videos included), the first page
 * ("pic_index") and the menu ("gallery_function"), and saves a photo into the pictures folder.
 */
public class BaseActivityPresenter extends BasePresenter2<PhotoView> implements PhotoPresenter<PhotoView> {
    /** The menu of the plain gallery: more (save). */
    private static final int FUNCTION_MORE = 3;

    /** The screen that hosts the gallery, once the presenter is attached. */
    protected FragmentActivity host;

    /**
     * Kept so that a page position can be mapped back to its item; positions match the view's
     * pages because the view gets a copy in the same order.
     */
    private final List<PhotoItem> items = new ArrayList<PhotoItem>();

    @Override
    public void setContext(FragmentActivity context) {
        super.setContext(context);
        host = context;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent == null) {
            return;
        }
        items.clear();
        // A missing extra gives null and adds nothing; addresses come before files in the list.
        ArrayList<String> urls = (ArrayList<String>) intent.getSerializableExtra("photoUrlList");
        if (urls != null) {
            for (String url : urls) {
                items.add(new PhotoItem(url, null));
            }
        }
        ArrayList<CacheFile> files = (ArrayList<CacheFile>) intent.getSerializableExtra("cacheFileList");
        if (files != null) {
            for (CacheFile file : files) {
                // A video puts its sub uri in the first two places and its own uri third; other
                // files put their uri first and the sub uri second.
                if (file.getType() == SyncFile.TYPE_FILE_VIDEO) {
                    items.add(new PhotoItem(file.getSubUri(), file.getSubUri(), file.getUri()));
                } else {
                    items.add(new PhotoItem(file.getUri(), file.getSubUri()));
                }
            }
        }
        // The view gets a copy, so clearing items on a later initUIData doesn't change what it
        // already holds.
        getView().showItems(new ArrayList<PhotoItem>(items), false);
        int index = intent.getIntExtra("pic_index", 0);
        // An out-of-range pic_index, such as 5 with 3 items, leaves the view on its default page.
        if (index >= 0 && index < items.size()) {
            getView().setCurrentPage(index);
        }
        // Without "gallery_function" the menu is FUNCTION_MORE (3).
        getView().addMenuItems(intent.getIntExtra("gallery_function", FUNCTION_MORE));
    }

    @Override
    public void onMoreClicked(int position) {
        // Positions outside the list are ignored without a message.
        if (position >= 0 && position < items.size()) {
            saveImage(items.get(position).getImageUrl());
        }
    }

    @Override
    public void editPhoto(int position) {
        // The page position is passed on as openFilePicker's argument.
        openFilePicker(position);
    }

    /**
     * Opens the picker that replaces the photo; screens that edit photos override it.
     */
    public void openFilePicker(int resId) {
    }

    /**
     * Copies the photo (a local path or a web address) into the pictures folder off the main
     * thread, and tells the user the result.
     */
    @Override
    public void saveImage(final String url) {
        // An empty address fails at once, without starting a thread.
        if (TextUtils.isEmpty(url) || getContext() == null) {
            ToastUtil.show(getContext(), R.string.toast_save_image_fail, Toast.LENGTH_SHORT);
            return;
        }
        ToastUtil.show(getContext(), R.string.toast_save_image_ing, Toast.LENGTH_SHORT);
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread because the copy may read from the network.
                final File saved = copyToPictures(url);
                getUI().post(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may be gone by the time the copy ends; then no toast and no
                        // scan follow.
                        if (getContext() == null) {
                            return;
                        }
                        if (saved == null) {
                            ToastUtil.show(getContext(), R.string.toast_save_image_fail, Toast.LENGTH_SHORT);
                        } else {
                            // The scan broadcast makes the media store index the new file, so
                            // gallery apps list it.
                            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)));
                            ToastUtil.show(getContext(), R.string.toast_save_image_success, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }.start();
    }

    private static File copyToPictures(String url) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Named with the current millisecond and always given .jpg, whatever the source's format.
        File target = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            if (new File(path).exists()) {
                in = new FileInputStream(path);
            } else {
                in = new URL(url).openStream();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (Exception e) {
            // A failed copy deletes the target, so no partial image stays in the pictures folder.
            target.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }
}
