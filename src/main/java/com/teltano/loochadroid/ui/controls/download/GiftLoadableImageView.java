/*
 * Gift image view that shows either a single image or a frame animation built from separately
 * downloaded frames. loadAnimationMetadata chooses the path. A single frame loads as a normal
 * image. A repeat of the same multi-frame source replays the animation already built. A new source
 * creates one AnimationFrame per frame and downloads them all. Each frame callback runs
 * onFrameLoadedFinish, which adds the frames once every frame has reported and posts a message so
 * the handler sets and starts the animation. mLoadingFlag tracks progress, and a tap retries
 * loading when no outside listener is set.
 */
package com.teltano.loochadroid.ui.controls.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.campus.AnimationMetadata;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class GiftLoadableImageView extends LoadableImageView {
	public static final int MSG_LOAD_FINISH = 1;
	public static final int LOADING_FLAG_DEFAULT = 0;
	public static final int LOADING_FLAG_LOADING = 1;
	public static final int LOADING_FLAG_SUCCESS = 2;
	public static final int LOADING_FLAG_FAILED = 3;
	private String animationUrl;
	/**
	 * Moves from DEFAULT to LOADING in loadFrame, to SUCCESS or FAILED in onFrameLoadedFinish, and
	 * to FAILED in onError. It returns to DEFAULT on load and restore. loadFrame only acts from
	 * DEFAULT or FAILED.
	 */
	private int mLoadingFlag = LOADING_FLAG_DEFAULT;
	private List<GiftLoadableImageView.AnimationFrame> downloadCachables;
	private AnimationDrawable animationDrawable;

	public GiftLoadableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GiftLoadableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GiftLoadableImageView(Context context) {
		super(context);
	}

	public void clearFrameImageCachables(){
		// Uses the same lock on this view as loadFrame and onFrameLoadedFinish, so the frame list
		// is not cleared while those methods are inside their locked blocks.
		synchronized (this) {
			if(downloadCachables != null && !downloadCachables.isEmpty()){
				for(GiftLoadableImageView.AnimationFrame animationFrame : downloadCachables){
					animationFrame.cancel();
				}
				downloadCachables.clear();
			}
			downloadCachables = null;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the view. The
	 * drawable is set and started on that thread, whichever thread sends MSG_LOAD_FINISH.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == MSG_LOAD_FINISH){
				if(animationDrawable != null){
					setImageDrawable(animationDrawable);
					startAnimation();
				}
			}
		};
	};

	@Override
	protected void setDefaultData(Context context) {
		setDefaultImage(R.drawable.ic_gift_loading);
		setBrokenImage(R.drawable.ic_gift_load_failed);
		setNoFade();
	}

	private OnClickListener mListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// An outside listener replaces the retry. Without one, a tap calls loadFrame, which
			// does nothing unless the state is DEFAULT or FAILED.
			if(mOutListener != null){
				mOutListener.onClick(v);
			} else {
				loadFrame();
			}
		}
	};
	private OnClickListener mOutListener;

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Passing null keeps any earlier outside listener. The internal listener is the one
		// installed on the view.
		if(listener != null){
			mOutListener = listener; 
		}
		super.setOnClickListener(mListener);
	}

	@Override
	public void restore() {
		super.restore();
		mLoadingFlag = LOADING_FLAG_DEFAULT;
	}

	public void loadFrame(){
		synchronized (this) {
			if(mLoadingFlag == LOADING_FLAG_DEFAULT || mLoadingFlag == LOADING_FLAG_FAILED){
				// Through this class's load override, this also resets the flag to DEFAULT before
				// it is set to LOADING below.
				load(null);
				if(downloadCachables != null && !downloadCachables.isEmpty()) {
					mLoadingFlag = LOADING_FLAG_LOADING;
					for(AnimationFrame animationFrame : downloadCachables){
						// Frames already downloaded count as loaded, so a retry waits only for the
						// missing ones.
						animationFrame.loaded = animationFrame.frame != null;
					}
					// Loops over a copy, so starting the downloads does not step through the live
					// list.
					for(AnimationFrame animationFrame : new ArrayList<>(downloadCachables)){
						animationFrame.load();
					}
				}
			}
		}
	}

	public void loadAnimationMetadata(AnimationMetadata metadata,String url){
		if(metadata != null){
			loadAnimationMetadata(metadata);
		} else {
			clearFrameImageCachables();
			// load default gift
			load(null);
			load(url);
		}
	}

	private void loadAnimationMetadata(AnimationMetadata metadata) {
		synchronized (this) {
			if(metadata != null){
				mLoadingFlag = LOADING_FLAG_DEFAULT;
				// A single frame needs no animation, so frameSrc loads as a plain image.
				if(metadata.frameCount == 1){
					load(metadata.frameSrc);
				} else if(TextUtils.equals(animationUrl, metadata.frameSrc)
						&& animationDrawable != null && animationDrawable.getNumberOfFrames() > 0){
					mHandler.sendEmptyMessage(MSG_LOAD_FINISH);
				} else {
					animationUrl = metadata.frameSrc;
					clearFrameImageCachables();
					animationDrawable = new AnimationDrawable();
					animationDrawable.setOneShot(metadata.oneshot);
					downloadCachables = new ArrayList<AnimationFrame>();
					
					for(int i=0;i<metadata.frameCount;i++){
						// frameDuration must hold at least frameCount entries. Each frame takes
						// the duration at its own index.
						downloadCachables.add(new AnimationFrame(i, metadata.frameSrc,metadata.frameDuration.get(i).intValue()));
					}
					loadFrame();
					// null installs the internal listener, so a tap can retry after a failure, and
					// any outside listener is kept.
					setOnClickListener(null);
				}
			}
		}
	}

	void onFrameLoadedFinish(){
		synchronized (this) {
			if(downloadCachables != null && !downloadCachables.isEmpty()){
				// SUCCESS is set on every callback, even while frames are still pending. It
				// changes to FAILED below only if every frame has reported and none produced a
				// bitmap.
				mLoadingFlag = LOADING_FLAG_SUCCESS;
				for(AnimationFrame animationFrame : downloadCachables){
					if(!animationFrame.loaded){
						return;
					}
				}

				// Frames that failed are skipped. For example, 5 frames with 1 failure animate
				// with 4.
				for(AnimationFrame animationFrame : downloadCachables){
					if(animationFrame.frame != null){
						animationDrawable.addFrame(animationFrame.frame, animationFrame.duration);
					}
				}
				if(animationDrawable.getNumberOfFrames() > 0){
					mHandler.sendEmptyMessage(MSG_LOAD_FINISH);
				} else {
					mLoadingFlag = LOADING_FLAG_FAILED;
				}
			}
		}
	}

	// ---------------animation control-------------------

   public void startAnimation() {
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    public void stopAnimation() {
        if (animationDrawable != null) {
        	animationDrawable.stop();
        }
    }

	@Override
	protected void onDetachedFromWindow() {
		// Stops playback and cancels pending frame downloads. animationDrawable and animationUrl
		// are kept, so the same source later replays without downloading.
		stopAnimation();
		clearFrameImageCachables();
		super.onDetachedFromWindow();
	}

	@Override
	public void load(String url) {
		mLoadingFlag = LOADING_FLAG_DEFAULT;
		super.load(url);
	}

	@Override
	public void onError() {
		mLoadingFlag = LOADING_FLAG_FAILED;
		super.onError();
	}

	/**
	 * Download target for one frame. loaded becomes true on success or failure, so
	 * onFrameLoadedFinish can tell when all frames have reported.
	 */
	final class AnimationFrame implements Target {
		public BitmapDrawable frame;
		public int duration;
		public int index;
		public String url;
		public boolean loaded = false;

		private AnimationFrame(int index,String url,int duration) {
			this.index = index;
			// Frame 0 uses the source URL as it is, and frame n appends its index. For example,
			// three frames give src, src1 and src2.
			if(index == 0){
				this.url = url;
			} else {
				this.url = url + index ;
			}
			this.duration = duration;
		}

		public void load() {
			// Frames that already have a bitmap are not requested again.
			if(frame == null){
				Picasso.getInstance().load(url).
						into(this);
			}
		}

		public void cancel() {
			this.url = null;
			Picasso.getInstance().cancelRequest(this);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			this.loaded = true;
			onFrameLoadedFinish();
		}

		@Override
		public void onBitmapLoaded(Drawable target, Bitmap loadedBitmap,
				com.teltano.loochadroid.picasso.Picasso.LoadedFrom from) {
			if(loadedBitmap != null){
				// Only a non-null bitmap becomes a frame. A null one still counts as loaded and is
				// skipped when the animation is built.
				frame = new BitmapDrawable(AppContext.getInstance().getResources(), loadedBitmap);
			}
			this.loaded = true;
			onFrameLoadedFinish();
		}

		@Override
		public void onPrepareLoad(Drawable arg0) {
			
		}

	}
}
