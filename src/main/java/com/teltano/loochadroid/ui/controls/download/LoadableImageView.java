/*
 * An ImageView that loads images from a URL or Uri through the Picasso singleton, turning its own
 * settings (blur, corner radius, size, crop, rotation, fade, placeholder and error images) into
 * one RequestCreator chain in into(). Settings come from the LoadableImage XML attributes in init
 * or from setters, and only affect requests built after they change. load skips a URL equal to the
 * current one; restore clears the URL and the gif and success flags and cancels the pending
 * request, and runs on detach and before a direct bitmap or resource is set. Results arrive in
 * onSuccess or onError, unless loadWithCallback supplied another callback, while an optional
 * ThumbImageProgress draws over the view until success.
 */
package com.teltano.loochadroid.ui.controls.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.ThumbImageProgress;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.picasso.PicassoCallback;
import com.teltano.loochadroid.picasso.RequestCreator;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.newversion.GifDrawableNew;

public class LoadableImageView extends ImageView implements PicassoCallback {
	public static final int TYPE_GIF = 1;
	public static int TYPE_NORMAL = 0;

	public interface OnImageTypeListener {
		void onImageType(View view, int type);
	}

	public enum ScaleResize {
		CENTER_CROP,
		CENTER_INSIDE,
		TOP_LEFT_CROP
	}

	/**
	 * Maps the scale_resize XML index: 0 is CENTER_CROP and 1 is CENTER_INSIDE; TOP_LEFT_CROP is
	 * reached only through a FIT_START scale type or setScaleResize.
	 */
	private static final ScaleResize[] sScales = new ScaleResize[] {
			ScaleResize.CENTER_CROP,
			ScaleResize.CENTER_INSIDE
	};
	
	// default drawable
	private Drawable defaultDrawable = null;
	/**
	 * Resource ids; into treats a value of 0 or less as no placeholder or no error image.
	 */
	private int defaultImg = R.drawable.ic_thumb_loading_default;
	// broken drawable
	private int brokenImg = R.drawable.ic_thumb_loading_default;
	/**
	 * The rounded-corner versions of the default and broken images, built only while cornerRadius
	 * is non-zero; into then uses them instead of the ids.
	 */
	private Drawable brokenDrawable = null;
	private boolean noFade = false;
	private float rotate = 0f;
	private float blur = 0f;
	private float cornerRadius = 0f;
	private ImageSize imageSize = ImageSize.FIT;
	private ScaleResize scaleResize = null;
	/**
	 * Holds the scale type that onError replaced with CENTER_INSIDE, so that setImageDrawable can
	 * put it back.
	 */
	private ScaleType scaleType = null;
	private boolean hasThumbnail = false;
	private ThumbImageProgress thumbImageProgress;
	private PicassoCallback mCallback;//自定义picasso回调
	private boolean isShowProgress = false;//是否显示滚动条模式（显示缩略图时有效）
	protected OnImageTypeListener listener;
	protected boolean gifFlag = false;
	protected boolean success = false;
	protected String url;

	public int customImgWidth = 0;
	public int customImgHeight = 0;//自定义图片的宽度和高度

	public LoadableImageView(Context context) {
		super(context);
		init(context, null);
	}

	public LoadableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LoadableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public String getUrl() {
		return url;
	}

	protected boolean hasThumbnail() {
		return hasThumbnail;
	}

	private void init(Context context, AttributeSet attrs) {
		// Reads the scale type already set by ImageView's own XML attributes; any other type
		// leaves scaleResize null, and into then applies no crop mode.
		ScaleType scale = getScaleType();
		if (scale == ScaleType.CENTER_CROP)
			setScaleResize(ScaleResize.CENTER_CROP);
		else if (scale == ScaleType.CENTER_INSIDE)
			setScaleResize(ScaleResize.CENTER_INSIDE);
		else if (scale == ScaleType.FIT_START)
			setScaleResize(ScaleResize.TOP_LEFT_CROP);
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LoadableImage);
			float blur = typedArray.getFloat(R.styleable.LoadableImage_blur, 0f);
			setBlur(blur);
			noFade = typedArray.getBoolean(R.styleable.LoadableImage_nofade, false);
			float rotate = typedArray.getFloat(R.styleable.LoadableImage_rotate, 0f);
			setImageRotate(rotate);
			// Set before the default and broken ids are read, so those setters see a non-zero
			// radius and build rounded drawables for the new ids.
			float cornerRadius = typedArray.getDimension(R.styleable.LoadableImage_corner_radius, 0f);
			setCornerRadius(cornerRadius);
			// Index -1 is ORIGINAL, 0 FIT, 1 LARGER, 2 MIDDLE and 3 THUMB; any other value keeps
			// FIT.
			int imageSizeIndex = typedArray.getInteger(R.styleable.LoadableImage_image_size, 0);
			switch (imageSizeIndex) {
			case -1:
				imageSize = ImageSize.ORIGINAL;
				break;
			case 0:
				imageSize = ImageSize.FIT;
				break;
			case 1:
				imageSize = ImageSize.LARGER;
				break;
			case 2:
				imageSize = ImageSize.MIDDLE;
				break;
			case 3:
				imageSize = ImageSize.THUMB;
				break;
			}
			int scaleResizeIndex = typedArray.getInteger(R.styleable.LoadableImage_scale_resize, -1);
			if (scaleResizeIndex != -1)
				setScaleResize(sScales[scaleResizeIndex]);
			int resourceId = typedArray.getResourceId(R.styleable.LoadableImage_drawable_default, -1);
			if (resourceId != -1)
				setDefaultImage(resourceId);
			resourceId = typedArray.getResourceId(R.styleable.LoadableImage_drawable_broken, -1);
			if (resourceId != -1)
				setBrokenImage(resourceId);
			typedArray.recycle();
		}
		// Hook for subclasses; it runs before the thumbnail check below, so a subclass that calls
		// setShowThumbnail here gets a ThumbImageProgress.
		setDefaultData(context);
		if (hasThumbnail()) {
			thumbImageProgress = new ThumbImageProgress(this);
		}
	}

	/**
	 * set default data
	 *
	 * @param context
	 *            current Context
	 */
	protected void setDefaultData(Context context) {}

	protected void into(RequestCreator creator) {
		if (blur > 0) {
			creator.transform(new eu.masconsult.blurview.library.BlurTransformation(blur));
		}
		// With rounded corners, the placeholder and error image use the prebuilt rounded drawables
		// so they match the transformed result; otherwise the plain resource ids are passed.
		if (cornerRadius != 0) {
			creator.transform(new RoundedCornerTransform(cornerRadius));
			if (defaultDrawable == null)
				creator.noPlaceholder();
			else
				creator.placeholder(defaultDrawable);
			if (brokenDrawable != null)
				creator.error(brokenDrawable);
		} else {
			if (defaultImg <= 0)
				creator.noPlaceholder();
			else
				creator.placeholder(defaultImg);
			if (brokenImg > 0)
				creator.error(brokenImg);
		}
		// ORIGINAL skips both resizing and cropping. CUSTOM without two positive custom sizes
		// falls through to fit(), since its stored width of -2 is not positive. On a 1080x1920
		// screen THUMB resizes to 360x640.
		if (imageSize != ImageSize.ORIGINAL) {
			if((imageSize == ImageSize.CUSTOM)&&(customImgWidth >0)&&(customImgHeight >0))
			{
				creator.resize(customImgWidth, customImgHeight);
			}
			else if (imageSize == ImageSize.FIT)
				creator.fit();
			else if(imageSize.width > 0 && imageSize.height > 0)
				creator.resize(imageSize.width, imageSize.height);
			else
				creator.fit();
			// Cropping is applied only inside this branch, that is, only when the image is also
			// sized.
			if (scaleResize == ScaleResize.CENTER_CROP)
				creator.centerCrop();
			else if (scaleResize == ScaleResize.CENTER_INSIDE)
				creator.centerInside();
			else if (scaleResize == ScaleResize.TOP_LEFT_CROP)
				creator.topLeftCrop();
		}
		if (rotate != 0f) {
			creator.rotate(rotate);
		}
		if (noFade()) {
			creator.noFade();
		}
		// Tags the request with the view's Context, so it can be grouped with the other requests
		// made under that Context.
		if(getContext() != null)
			creator.tag(getContext());
		if (mCallback != null) {
			creator.into(this, mCallback);
		}
		else {
			creator.into(this, this);
		}
	}

	public boolean isGif() {
		return gifFlag;
	}

	public boolean isSuccess() {
		return success;
	}

	public void load(String url) {
		load(url, null);
	}
	public void load(String url, String thumbUrl) {
		if (thumbImageProgress != null) {
			thumbImageProgress.setThumbnailUrl(thumbUrl);
		}
		// When both the old and the new URL are null, the default image is shown, and the equality
		// check below then returns without a request.
		if (this.url == null && url == null) {
			if (defaultDrawable != null)
				setImageDrawable(defaultDrawable);
			else if (defaultImg > 0)
				setImageResource(defaultImg);
		}
		// Reloading the current URL does nothing until restore clears url.
		if (TextUtils.equals(url, this.url)) {
			return;
		}
		// Progress starts before url is updated, using the new URL.
		if (thumbImageProgress != null && showProgress()) {
			thumbImageProgress.startProgress(url);
		}
		this.url = url;
		gifFlag = false;
		success = false;
		RequestCreator creator = Picasso.getInstance().load(url);
		into(creator);
	}

	/**
	 * Unlike load, this records no url and does no duplicate check, so every call issues a
	 * request.
	 */
	public void loadUri(Uri uri) {
		gifFlag = false;
		success = false;
		RequestCreator creator = Picasso.getInstance().load(uri);
		into(creator);
	}

	/**
	 * The callback stays set for every later load on this view and replaces this view's own
	 * onSuccess and onError.
	 */
	public void loadWithCallback(String url,PicassoCallback callback) {
		this.mCallback = callback;
		load(url, null);
	}

	protected void measureProgress(int width, int height) {
		if (thumbImageProgress != null) {
			thumbImageProgress.setSize(width, height);
		}
	}

	public void needAplhaAnim() {
		isNeedAplhaAnim = true;
	}

	protected boolean noFade() {
		return noFade;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (thumbImageProgress != null) {
			// The cast picks the String overload of setThumbnailUrl.
			thumbImageProgress.setThumbnailUrl((String) null);
		}
		// Cancelling and clearing url before the image is emptied means that a reattached view
		// loads its URL again instead of skipping it as a duplicate.
		restore();
		setImageDrawable(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Progress keeps drawing until onSuccess sets success.
		if (thumbImageProgress != null && !success) {
			thumbImageProgress.drawProgress(canvas);
		}
	}

	@Override
	public void onError() {
		// 图片加载错误的时候默认显示居中
		ScaleType type = getScaleType();
		// Shows the error image centered; the old type is saved only once, so a second error does
		// not overwrite it with CENTER_INSIDE.
		if (type != ScaleType.CENTER_INSIDE) {
			scaleType = type;
			setScaleType(ScaleType.CENTER_INSIDE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureProgress(getMeasuredWidth(), getMeasuredHeight());
	}
	protected boolean isNeedAplhaAnim = false;
	/**
	 * A single animation shared by every instance, fading from 0.4 to full opacity over 400 ms.
	 */
	private static AlphaAnimation animation = new AlphaAnimation(0.4f, 1.0f);


	static {
		animation.setDuration(400);
	}
	@Override
	public void onSuccess(String url, Bitmap bitmap) {
		success = true;
		// Fades in only when needAplhaAnim was called and the view is visible.
		if(isNeedAplhaAnim && getVisibility() == VISIBLE){
			setAnimation(animation);
			animation.startNow();
		}
		// Reports TYPE_GIF (1) when setImageDrawable saw a GIF, otherwise 0.
		if (listener != null)
			listener.onImageType(this, gifFlag ? TYPE_GIF : 0);
	}

	public void restore() {
		url = null;
		gifFlag = false;
		success = false;
		Picasso.getInstance().cancelRequest(this);
	}

	public void setBlur(float blur) {
		this.blur = blur;
	}

	protected void setBrokenDrawable() {
		// Builds the rounded error bitmap from brokenImg with the current radius; when get()
		// yields no bitmap, the previous drawable stays.
		RequestCreator creator = Picasso.getInstance().load(brokenImg).transform(new RoundedCornerTransform(cornerRadius));
		Bitmap bitmap = creator.get().first;
		if (bitmap != null) {
			brokenDrawable = new BitmapDrawable(getResources(), bitmap);
		}
	}

	public void setBrokenImage(int brokenImage) {
		// The same id is ignored. A positive id with a non-zero radius rebuilds the rounded
		// drawable; otherwise it is cleared, so into falls back to brokenImg.
		if (brokenImg != brokenImage) {
			brokenImg = brokenImage;
			if (cornerRadius != 0 && brokenImage > 0)
				setBrokenDrawable();
			else
				brokenDrawable = null;
		}
	}

	public void setCornerRadius(float cornerRadius) {
		// A radius of 0 drops both rounded drawables; any other radius rebuilds them from the
		// current ids.
		if (this.cornerRadius != cornerRadius) {
			this.cornerRadius = cornerRadius;
			if (this.cornerRadius == 0f) {
				defaultDrawable = null;
				brokenDrawable = null;
			} else {
				if (defaultImg > 0)
					setDefaultDrawable();
				if (brokenImg > 0)
					setBrokenDrawable();
			}
		}
	}

	protected void setDefaultDrawable() {
		RequestCreator creator = Picasso.getInstance().load(defaultImg)
				.transform(new RoundedCornerTransform(cornerRadius));
		Bitmap bitmap = creator.get().first;
		if (bitmap != null) {
			defaultDrawable = new BitmapDrawable(getResources(), bitmap);
		}
	}

	public void setDefaultImage(int defaultImage) {
		if (defaultImg != defaultImage) {
			defaultImg = defaultImage;
			if (cornerRadius != 0f && defaultImage > 0)
				setDefaultDrawable();
			else
				defaultDrawable = null;
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Cancelling first keeps a pending request from replacing this bitmap later, and clears
		// url so the next load is not skipped.
		restore();
		super.setImageBitmap(bitmap);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Each new drawable, including a loaded one, puts back the scale type that onError saved.
		if (scaleType != null) {
			setScaleType(scaleType);
			scaleType = null;
		}
		// The flag is set here, before onSuccess reads it. Bounds keep the GIF's aspect ratio at
		// the measured width: a 200x100 GIF in a view 400 wide gets 400x200.
		if (drawable instanceof GifDrawable || drawable instanceof GifDrawableNew) {
			gifFlag = true;
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			int measuredWidth = getMeasuredWidth();
			drawable.setBounds(0, 0, measuredWidth, height * measuredWidth / width);
		}
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		restore();
		super.setImageResource(resId);
	}

	public void setImageRotate(float rotate) {
		this.rotate = rotate;
	}
	public void setImageSize(ImageSize imageSize) {
		if(imageSize != null)
			this.imageSize = imageSize;
	}

	public void setNoFade() {
		noFade = true;
	}

	public void setOnImageTypeListener(OnImageTypeListener listener) {
		this.listener = listener;
	}

	public void setScaleResize(ScaleResize scale) {
		scaleResize = scale;
	}

	public void setShowProgress(boolean showProgress) {
		isShowProgress = showProgress;
	}

	public void setShowThumbnail(boolean showThumbnail) {
		hasThumbnail = showThumbnail;
	}

	protected boolean showProgress() {
		// True only when both the thumbnail and the progress mode are on.
		if (hasThumbnail && isShowProgress)
			return true;
		else
			return false;
	}

	public enum ImageSize {
		THUMB(3),
		MIDDLE(2),
		LARGER(1),
		FIT(0),
		ORIGINAL(-1),
		CUSTOM(-2);

		public final int width;
		public final int height;

		/**
		 * A positive scale divides the screen size, read once when the enum is first used. Zero or
		 * negative codes are stored as width and height themselves, so into never resizes to them.
		 */
		private ImageSize(int scale) {
			if(scale <= 0) {
				this.width = scale;
				this.height = scale;
			}else {
				this.width = AppContext.getInstance().getScreenWidth() / scale;
				this.height = AppContext.getInstance().getScreenHeight() / scale;
			}
		}
	}
}
