/*
 * A composite avatar widget that inflates a layout holding an avatar image, a cover image and two
 * corner badges, and applies any XML attributes to them. Badge positions are chosen through
 * CornerPlacement, whose members each return RelativeLayout rules anchored to this layout or to
 * the avatar image. A UserAvatarPresenter is created last and serves as both presenter and click
 * listener. Clickability set through setClickable is handed to that presenter, while
 * setInnerClickable and setOnClickListener change this view's own flag. Images come either from a
 * loaded path through setAvatar or from a local resource, rounded when a corner radius is set.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.UserAvatarPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.AvatarView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AvatarPresenter;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.ui.widget.PresenceImageView;
import com.teltano.loochadroid.utils.BitmapSaver;

public class UserAvatarView extends BaseLayout<AvatarPresenter<AvatarView>> implements AvatarView {

	/**
	 * Shows either a path loaded through load or a local resource, and is the anchor that the
	 * inner corner placements align to.
	 */
	private LoadableImageView avatarView;
    private ImageView coverView;
    private PresenceImageView lowerRightImage;
    private ImageView upperRightImage;

    /**
     * Both placements stay null until first set, so the first non-null placement is always
     * applied; after that, a repeat of the same value is skipped.
     */
    private CornerPlacement lowerRightCorner = null;
    private CornerPlacement upperRightCorner = null;

    /**
     * Stays 0 when the view is built without attributes, and is -1 when the attribute is absent.
     * Only a value above 0 makes setImageResourceInner round local bitmaps, while any value of 0
     * or more is passed to the avatar image.
     */
    private float cornerRadius;

    /**
     * Position of a corner badge, either inside the avatar bounds or at the edge of this layout.
     */
    public enum CornerPlacement {

        /**
         * Aligns the badge to this layout's own bottom-right edge. The inner variant instead
         * aligns to the avatar image's bottom and right edges by id, so it sits inside the
         * avatar's bounds.
         */
        LRIGHT_OUT () {
            @Override
            public RelativeLayout.LayoutParams getLayoutParams() {
                RelativeLayout.LayoutParams olParams;
                olParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                olParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                olParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                return olParams;
            }
        },

        LRIGHT_IN () {
            @Override
            public RelativeLayout.LayoutParams getLayoutParams() {
                RelativeLayout.LayoutParams olParams;
                olParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                olParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.id_avatar_view);
                olParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.id_avatar_view);
                return olParams;
            }
        },

        URIGHT_OUT () {
            @Override
            public RelativeLayout.LayoutParams getLayoutParams() {
                RelativeLayout.LayoutParams olParams;
                olParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                olParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                olParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                return olParams;
            }
        },

        URIGHT_IN () {
            @Override
            public RelativeLayout.LayoutParams getLayoutParams() {
                RelativeLayout.LayoutParams olParams;
                olParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                olParams.addRule(RelativeLayout.ALIGN_TOP, R.id.id_avatar_view);
                olParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.id_avatar_view);
                return olParams;
            }
        };

        /**
         * Each call builds a new params object, so two badges never share one.
         */
        abstract public RelativeLayout.LayoutParams getLayoutParams();
    }

    /**
     * Returns null if no view has this id, and the cast fails if that view is of another type.
     */
    public static UserAvatarView fromActivity(Activity act) {
		return (UserAvatarView) act.findViewById(R.id.id_avatar);
	}
	
	public static UserAvatarView fromView(View view) {
		return (UserAvatarView) view.findViewById(R.id.id_avatar);
	}

    public UserAvatarView(Context context) {
        super(context);
        init(context, null);
	}

    public UserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UserAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    /**
     * Inflation must come before the lookups, and the lookups before the attribute reads, because
     * setCover and the corner setters use the found views.
     */
    private void init(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.layout_user_avatar_view, this);
        avatarView = (LoadableImageView) findViewById(R.id.id_avatar_view);
        coverView = (ImageView)findViewById(R.id.id_cover);
        lowerRightImage = (PresenceImageView)findViewById(R.id.id_corner_lowerright);
        upperRightImage = (ImageView)findViewById(R.id.id_corner_upperright);

        // The children are made non-clickable so that a tap on any of them falls through to this
        // layout's listener.
        avatarView.setDrawingCacheEnabled(false);
        avatarView.setClickable(false);
        coverView.setClickable(false);
        lowerRightImage.setClickable(false);
        upperRightImage.setClickable(false);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, com.teltano.loochadroid.R.styleable.UserAvatar);

            // The attributes are read by index: 0 is the cover, 1 and 2 the lower-right image and
            // placement, 3 and 4 the upper-right image and placement.
            int cid = ta.getResourceId(0, 0);
            if (cid != 0) {
                setCover(cid);
            }

            // A placement value of 0, or an absent one, gives the outer placement; any other
            // value, such as 1, gives LRIGHT_IN.
            CornerPlacement straight = ta.getInteger(2, 0) == 0
                    ? CornerPlacement.LRIGHT_OUT
                    : CornerPlacement.LRIGHT_IN;

            cid = ta.getResourceId(1, 0);
            if (cid != 0) {
                setLowerRightResource(cid, straight);
            }
            else {
                // The placement is applied even without an image, so a drawable set later appears
                // where the XML asked.
                setLowerRightCorner(straight);
            }

            straight = ta.getInteger(4, 0) == 0
                    ? CornerPlacement.URIGHT_OUT
                    : CornerPlacement.URIGHT_IN;
            cid = ta.getResourceId(3, 0);
            if (cid != 0) {
                setUpperRightResource(cid, straight);
            }
            else {
                setUpperRightCorner(straight);
            }

            // The first array is recycled before the second is obtained from the LoadableImage
            // styleable.
            ta.recycle();

            ta = context.obtainStyledAttributes(attrs, com.teltano.loochadroid.R.styleable.LoadableImage);

            // The default of -1 marks a missing attribute, so the avatar image keeps its own
            // radius.
            cornerRadius = ta.getDimension(7, -1);
            if (cornerRadius >= 0) {
                avatarView.setCornerRadius(cornerRadius);
            }
            ta.recycle();
        }

        // The presenter is created only after the views and attributes are ready.
        // setClickable(true) here goes to the override below and so reaches the presenter, while
        // setOnClickListener has already set the view's own flag.
        UserAvatarPresenter presenter = new UserAvatarPresenter();
        setPresenter(presenter);
        setOnClickListener(presenter);
        setClickable(true);
    }


	/**
	 * The placement is set before the image, so the new drawable is shown in its final position.
	 */
	public void setUpperRightResource(int resId, CornerPlacement placement) {
        setUpperRightCorner(placement);
        upperRightImage.setImageResource(resId);
	}
	
	@Override
	@Deprecated
	public void setPresence(String presence, boolean autoHide) {
        // The string is passed to the presence badge as its user id.
        lowerRightImage.setAutoHide(autoHide);
        lowerRightImage.setUserId(presence);
	}
	
	public void setLowerRightResource(int resId, CornerPlacement placement) {
        setLowerRightCorner(placement);
        lowerRightImage.setImageResource(resId);
	}

    @Override
    public void setAvatar(String path) {
        avatarView.load(path);
    }

    public void setCacheUser(CacheUser user) {
		// Requires the presenter that init sets.
		getPresenter().setCacheUser(user);
	}

    @Override
    public void setClickable(boolean clickable) {
		// This does not change the View's own clickable flag; setInnerClickable does that.
		getPresenter().setClickable(clickable);
    }


	public void setCover(int resId) {
		coverView.setImageResource(resId);
	}
	
	/**
	 * Uses one resource as both the placeholder and the broken-image fallback, while setDefaultImg
	 * sets only the placeholder and skips the call when the avatar image is null.
	 */
	public void setDefaultImage(int resId) {
		avatarView.setDefaultImage(resId);
		avatarView.setBrokenImage(resId);
	}


    public void setDefaultImg(int resId) {
        if (avatarView != null) {
            avatarView.setDefaultImage(resId);
        }
    }

    public void setImageResource(int resId) {
		// The cached user is cleared on the presenter first, so the local resource is not tied to
		// a previous user.
		setCacheUser(null);
		setImageResourceInner(resId);
	}
	
	@Override
	public void setImageResourceInner(int resId) {
        // Local resources get the same rounded corners as loaded avatars
        if (cornerRadius > 0) {
            // resId must resolve to a BitmapDrawable, because the cast requires it.
            Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(resId)).getBitmap();
            Bitmap bitmapRounded = BitmapSaver.getRoundedBitmap(bitmap, cornerRadius);
            // If rounding returns null, the unrounded bitmap is shown instead.
            if (bitmapRounded != null) {
                bitmap = bitmapRounded;
            }
            avatarView.setImageBitmap(bitmap);
        }
        else {
            avatarView.setImageResource(resId);
        }
	}
	
	public void setInnerClickable(boolean clickable) {
		super.setClickable(clickable);
	}

    @Override
    public void setLowerRightCorner(CornerPlacement corner) {
        // A null placement is ignored, and an unchanged one is skipped, so no layout pass is
        // triggered.
        if (corner != null && (lowerRightCorner == null || !lowerRightCorner.equals(corner))) {
            lowerRightCorner = corner;
            RelativeLayout.LayoutParams layout = lowerRightCorner.getLayoutParams();
            lowerRightImage.setLayoutParams(layout);
        }
    }

    @Override
	public void setLowerRightDrawable(int resId) {
        lowerRightImage.setImageResource(resId);
	}

    @Override
    public void setLowerRightVisibility(int visibility) {
        lowerRightImage.setVisibility(visibility);
    }

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Clickability follows whether a listener is present: null makes the view non-clickable.
		// super.setClickable is used to bypass the override that forwards to the presenter.
		super.setOnClickListener(l);
		if (l == null) {
			super.setClickable(false);
		} else {
			super.setClickable(true);
		}
	}

    public void setUpperRightCorner(CornerPlacement corner) {
        // Same rule as setLowerRightCorner: null or an unchanged placement leaves the badge as it
        // is.
        if (corner != null && (upperRightCorner == null || !upperRightCorner.equals(corner))) {
            upperRightCorner = corner;
            RelativeLayout.LayoutParams layout = upperRightCorner.getLayoutParams();
            upperRightImage.setLayoutParams(layout);
        }
    }

	public void setUpperRightDrawable(int resId) {
        upperRightImage.setImageResource(resId);
	}

    @Override
    public void setUpperRightVisibility(int visibility) {
        upperRightImage.setVisibility(visibility);
    }
}
