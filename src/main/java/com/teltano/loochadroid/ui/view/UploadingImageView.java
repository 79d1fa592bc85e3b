/*
 * Image view that overlays an upload state icon: a spinning icon while uploading, then a fail or
 * success icon. doUploadImages starts a static UploadTask for a CacheFile. The task reports its
 * outcome only as an ACTION_UPLOAD_FILE broadcast, and the receiver registered while the view is
 * attached matches the broadcast's file path against mCacheFile and sets mFlag. onDraw reads mFlag
 * on every frame. The view therefore learns a result only if it is attached when the broadcast
 * arrives.
 */
package com.teltano.loochadroid.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.service.AvatarUploader;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;

public class UploadingImageView extends LoadableImageView {

    /**
     * -1 uploading 0 success 1 fail
     */
    int mFlag;
    /**
     * Each icon is loaded on first use by its getter and then reused.
     */
    private Bitmap mSuccessBitmap;
    private Bitmap mFailBitmap;
    private Bitmap mUploadBitmap;
    public CacheFile mCacheFile;

    public UploadingImageView(Context context) {
        super(context);
    }

    public UploadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    final Matrix mMatrix = new Matrix();
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * -1 means no spinner cycle has started yet.
     */
    long mStartTime = -1;
    private static final long DURATION = 800;

    private Bitmap getFailBitmap() {
        if (mFailBitmap == null) {
            // The Bitmap is taken from the first element of what get() returns.
            mFailBitmap = Picasso.getInstance().load(R.drawable.ic_fall_in_love_upload_fail).get().first;
        }
        return mFailBitmap;
    }

    private Bitmap getSuccessBitmap() {
        if (mSuccessBitmap == null) {
            mSuccessBitmap = Picasso.getInstance().load(R.drawable.ic_fall_in_love_upload_success).get().first;
        }
        return mSuccessBitmap;
    }

    private Bitmap getUploadBitmap() {
        if (mUploadBitmap == null) {
            mUploadBitmap = Picasso.getInstance().load(R.drawable.ic_fall_in_love_uploading).get().first;
        }
        return mUploadBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFlag == -1) {
            if (mStartTime == -1) {
                mStartTime = SystemClock.uptimeMillis();
            }
            Bitmap bitmap = getUploadBitmap();
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float x = (getWidth() - w) / 2.0f;
            float y = (getHeight() - h) / 2.0f;
            canvas.save();
            canvas.translate(x, y);
            // One turn takes 800 ms: 1000 ms after start, 1000 % 800 = 200, giving 360 * 200 / 800
            // = 90 degrees.
            float degree = 360.0f * ((SystemClock.uptimeMillis() - mStartTime) % DURATION) / DURATION;
            mMatrix.setRotate(degree, w / 2.0f, h / 2.0f);
            canvas.drawBitmap(bitmap, mMatrix, mPaint);
            canvas.restore();
            // Requesting another draw on every frame keeps the spinner turning until mFlag leaves
            // -1.
            invalidate();
        } else if (mFlag == 1) {
            Bitmap b = getFailBitmap();
            canvas.drawBitmap(b, (getWidth() - b.getWidth()) / 2.0f, (getHeight() - b.getHeight()) / 2.0f, mPaint);
        } else if (mFlag == 0) {
            Bitmap b = getSuccessBitmap();
            canvas.drawBitmap(b, (getWidth() - b.getWidth()) / 2.0f, (getHeight() - b.getHeight()) / 2.0f, mPaint);
        }
        // Reset once the upload is no longer in progress, so the next spinner starts from zero.
        if (mFlag != -1) {
            mStartTime = -1;
        }
    }

    public boolean isFailed() {
        if (mFlag == 1) {
            return true;
        } else {
            return false;
        }
    }

    private void initUpload(Context context) {
        try {
            IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_UPLOAD_FILE);
            // Registered while the view is attached. onDetachedFromWindow unregisters it, and
            // an exception there is caught and printed.
            context.registerReceiver(uploadReceiver, filter);
        } catch (Exception e) {
            // can not register
        }
    }

    private void notification(int flag, long opt) {
        // Broadcast status values map directly onto mFlag: 1 shows fail and 0 shows success.
        mFlag = flag;
        invalidate();
    }

    public void doUploadImages(CacheFile file) {
        CacheFile previous = mCacheFile;
        // The new file is stored even when it is null or already uploaded, so the receiver follows
        // the latest file.
        mCacheFile = file;
        if (file == null) {
            return;
        }
        // An uploaded file starts no task and leaves mFlag as it was.
        if (file.hasUpload()) {
            return;
        }
        // Stops a second upload of the same file from starting while one is already in progress.
        if (mFlag == -1 && previous != null && TextUtils.equals(previous.localPath, file.localPath)) {
            return;
        }
        // Setting -1 before the task starts makes the spinner show at once.
        mFlag = -1;
        new UploadTask(file).execute(2, new Void[0]);
    }

    BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, BroadcastActions.ACTION_UPLOAD_FILE)) {
                String file_path = intent.getStringExtra("file_path");
                // A broadcast without a status counts as 0, which means success.
                int upload_status = intent.getIntExtra("upload_status", 0);
                long upload_percent = intent.getLongExtra("upload_percent", 0);

                // Broadcasts are matched to this view by local path. Once the view shows success,
                // later broadcasts are ignored. Broadcasts are ignored while mCacheFile is null.
                if (mFlag != 0 && mCacheFile != null && TextUtils.equals(file_path, mCacheFile.localPath)) {
                    notification(upload_status, upload_percent);
                }
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initUpload(getContext());
    }

    @Override
    public void onDetachedFromWindow() {
        if (uploadReceiver != null) {
            try {
                getContext().unregisterReceiver(uploadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Static, so the task holds no reference to the view and reaches it only through the
     * broadcast.
     */
    static class UploadTask extends AsyncTasks.BaseAsyncTask<Void, Void, Integer> {

        CacheFile cacheFile;

        public UploadTask(CacheFile cacheFile) {
            this.cacheFile = cacheFile;
        }

        /**
         * On success the parsed server id is stored back into the CacheFile with locate 1. The
         * error cases return the HTTP status code, the HttpException code, or -1 for a connection
         * failure.
         */
        protected Integer doInBackground(Void... params) {
            try {
                long serverId = ConvertUtil.stringToLong(AvatarUploader.upload(cacheFile, false).file_id);
                cacheFile.serverId = String.valueOf(serverId);
                cacheFile.locate = 1;
            } catch (HttpRequestStatusException e) {
                e.printStackTrace();
                return ConvertUtil.stringToInt(e.getStatusCode());
            } catch (HttpException e) {
                e.printStackTrace();
                return e.getCode();
            } catch (ConnectException e) {
                e.printStackTrace();
                return -1;
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            onUploadResult(result);
        }

        protected void onUploadResult(Integer result) {
            super.onPostExecute(result);
            // Any nonzero result, error code or -1, is broadcast as status 1 (fail); both outcomes
            // report percent 100.
            if (result != 0) {
                Intent uploadIntent = new Intent();
                uploadIntent.setAction(BroadcastActions.ACTION_UPLOAD_FILE);
                uploadIntent.putExtra("file_path", cacheFile.localPath);
                uploadIntent.putExtra("upload_percent", (long) 100);
                uploadIntent.putExtra("upload_status", 1);
                AppContext.getInstance().sendBroadcast(uploadIntent);
            } else {
                Intent uploadIntent = new Intent();
                uploadIntent.setAction(BroadcastActions.ACTION_UPLOAD_FILE);
                uploadIntent.putExtra("file_path", cacheFile.localPath);
                uploadIntent.putExtra("upload_percent", (long) 100);
                uploadIntent.putExtra("upload_status", 0);
                AppContext.getInstance().sendBroadcast(uploadIntent);
            }
        }
    }
}
