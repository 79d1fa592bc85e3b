/*
 * Shows one recommended person card (avatar, name, school, tag and a description styled by the
 * recommendation's index) and switches between a content state, an error state and a fallback
 * view. The constructors all reach initViews, which inflates the layout, wires clicks and installs
 * a RecommendPresenter. The MemeRecommendDisplay callbacks setDatas, showEmptyState and
 * showNoRecommend fill or reset the view, and each reports an index and a success flag to the
 * DataListener. Avatar or content taps go to onRecommendClick and fallback taps go to onLotClick,
 * while loadNextRecommend and getRecommendIndex are forwarded straight to the presenter.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.mvp.view.MemeRecommendDisplay;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MemeRecommendPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.RecommendPresenter;
import com.teltano.loochadroid.model.server.campus.MemeRecommend;
import com.teltano.loochadroid.ui.controls.download.SelectableRoundedImageView;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.ui.view.VoteMultiView;
import com.teltano.loochadroid.utils.ConvertUtil;

public class MemeRecommendView extends BaseLayout<MemeRecommendPresenter<MemeRecommendDisplay>> implements View.OnClickListener, MemeRecommendDisplay {
    private View rootView;
    /**
     * Kept for resource lookups in the text helpers and in setDatas; it is the same Context passed
     * to the constructor.
     */
    private Context context;
    private SelectableRoundedImageView avatarView;
    private TextView nameView;
    private TextView schoolView;
    private TextView descriptionView;
    private TextView tagView;
    private TextView errorView;
    private View avatarLayout;
    private View contentArea;
    private View lotView;
    private DataListener listener;

    /**
     * Receives the index of the recommendation now shown and whether it loaded. setDatas,
     * showEmptyState and showNoRecommend call it without a null check, so setListener must be called
     * first.
     */
    interface DataListener {
        public void onRecommendChanged(int newIndex, boolean success);
    }

    public MemeRecommendView(Context context) {
        this(context, null);
    }

    public MemeRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemeRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The one- and two-argument constructors chain here, so every construction path inflates
        // the layout and sets the presenter exactly once.
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so rootView.findViewById searches the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_meme_recommend, this);
        avatarView = (SelectableRoundedImageView) rootView.findViewById(R.id.id_avatar_big);
        avatarView.setDefaultImgeId(R.drawable.ic_face_avatar);
        avatarView.setErrorImageId(R.drawable.ic_face_avatar);
        errorView = (TextView) rootView.findViewById(R.id.id_meme_recommend_error_layout);
        contentArea = rootView.findViewById(R.id.id_content_area);
        nameView = (TextView) rootView.findViewById(R.id.id_name);
        schoolView = (TextView) rootView.findViewById(R.id.id_school);
        descriptionView = (TextView) rootView.findViewById(R.id.id_description);
        tagView = (TextView) rootView.findViewById(R.id.id_tag);
        avatarLayout = rootView.findViewById(R.id.id_avatar_layout);
        avatarView.setOnClickListener(this);
        contentArea.setOnClickListener(this);
        lotView = rootView.findViewById(R.id.id_meme_recommend_lot);
        lotView.setOnClickListener(this);
        // The presenter is set only after every child view has been looked up and given its
        // listener.
        setPresenter(new RecommendPresenter<>());
    }

    /**
     * Colours the first count.length() characters with col_beauty_num and the rest gray, so the
     * number is highlighted only if the formatted resource string begins with count. For count
     * "12", characters 0 to 2 get the highlight and everything from index 2 to the end is gray.
     */
    private void setBeautyLoversText(TextView textView, String count) {
        String format = context.getString(R.string.str_beauty_lovers, count);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(format);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.col_beauty_num));
        ForegroundColorSpan grayLastSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_theme_gray));
        spannableStringBuilder.setSpan(blueSpan, 0, count.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(grayLastSpan, count.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Formats the count into str_students_counts and greys the whole string, with no separate
     * highlight for the number.
     */
    private void setStudentCountText(TextView textView, String count) {
        String format = context.getString(R.string.str_students_counts, count);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_theme_gray));
        SpannableStringBuilder builder = new SpannableStringBuilder(format);
        builder.setSpan(foregroundColorSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Runs only while contentArea is visible. contentArea moves from one of its own widths to the
     * right, and avatarLayout from one width to the left, so the two slide toward each other into
     * their laid-out positions over 500 ms with accelerating speed.
     */
    public void playSlideOutAnimation() {
        if (contentArea.getVisibility() == VISIBLE) {
            int duration = 500;
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(duration);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            contentArea.startAnimation(translateAnimation);
            TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation1.setDuration(duration);
            translateAnimation1.setInterpolator(new AccelerateInterpolator());
            avatarLayout.startAnimation(translateAnimation1);
        }
    }

    @Override
    public void showEmptyState(int recommendIndex, String errorMessage) {
        listener.onRecommendChanged(recommendIndex, false);
    }

    public int getRecommendIndex() {
        return getPresenter().getRecommendIndex();
    }

    public void loadNextRecommend() {
        getPresenter().loadNextRecommend();
    }

    @Override
    public void showNoRecommend() {
        if (avatarLayout.getVisibility() == VISIBLE) {
            avatarLayout.setVisibility(GONE);
        }
        if (contentArea.getVisibility() == VISIBLE) {
            contentArea.setVisibility(GONE);
        }
        if (errorView.getVisibility() == VISIBLE) {
            errorView.setVisibility(GONE);
        }
        if (lotView.getVisibility() == GONE) {
            lotView.setVisibility(VISIBLE);
        }

        // The index reported here is the fixed value 1, whatever recommendation was shown before.
        listener.onRecommendChanged(1, false);
    }

    /**
     * Hides the content and fallback views and shows errorView. The size adjustments below run
     * only when errorView is GONE, so an already visible (or INVISIBLE) error view is left
     * unchanged.
     */
    public void showErrorLayout() {
        if (avatarLayout.getVisibility() == VISIBLE) {
            avatarLayout.setVisibility(GONE);
        }
        if (contentArea.getVisibility() == VISIBLE) {
            contentArea.setVisibility(GONE);
        }
        if (lotView.getVisibility() == VISIBLE) {
            lotView.setVisibility(GONE);
        }

        if (errorView.getVisibility() == GONE) {
            // When AppContext reports a screen size of at most 500, the error view is set to 120
            // dp high with no extra line spacing and 12 sp text. Otherwise, only when hosted in
            // ActNewMain, it gets a 122 dp height and keeps its text style.
            if (AppContext.getInstance().getScreenSize() <= 500f) {
                ViewGroup.LayoutParams layoutParams = errorView.getLayoutParams();
                layoutParams.height = ConvertUtil.convertDpToPixel(120);
                errorView.setLineSpacing(0.0f, 1.0f);
                errorView.setTextSize(12.0f);
                errorView.setLayoutParams(layoutParams);
            } else if (getContext() instanceof ActNewMain) {
                ViewGroup.LayoutParams layoutParams = errorView.getLayoutParams();
                layoutParams.height = ConvertUtil.convertDpToPixel(122);
                errorView.setLayoutParams(layoutParams);
            }
            errorView.setVisibility(VISIBLE);
        }
    }

    /**
     * The reverse of showErrorLayout, making avatar and content visible. Unlike the other state
     * methods it does not notify the listener.
     */
    public void showContentLayout() {
        if (errorView.getVisibility() == VISIBLE) {
            errorView.setVisibility(GONE);
        }
        if (lotView.getVisibility() == VISIBLE) {
            lotView.setVisibility(GONE);
        }

        if (avatarLayout.getVisibility() == GONE) {
            avatarLayout.setVisibility(VISIBLE);
        }
        if (contentArea.getVisibility() == GONE) {
            contentArea.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The avatar and the content area share one action, so a tap anywhere on the card reaches
        // onRecommendClick.
        switch (id) {
            case R.id.id_avatar_big:
            case R.id.id_content_area:
                getPresenter().onRecommendClick();
                break;
            case R.id.id_meme_recommend_lot:
                getPresenter().onLotClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void setDatas(MemeRecommend memeRecommend) {
        int index = memeRecommend.index;
        boolean success = true;
        avatarView.loadImage(memeRecommend.avatar);
        nameView.setText(memeRecommend.name);
        schoolView.setText(memeRecommend.school);
        tagView.setText(memeRecommend.tag);
        // An empty or null description hides the line and skips the index-specific styling below.
        if (TextUtils.isEmpty(memeRecommend.des)) {
            descriptionView.setVisibility(GONE);
        } else {
            descriptionView.setVisibility(VISIBLE);
            switch (index) {
                case 0:
                    // descriptionView is reused for every recommendation, so any icon set for
                    // index 2 or 3 must be cleared here or it would stay beside the new text.
                    descriptionView.setCompoundDrawables(null, null, null, null);
                    setBeautyLoversText(descriptionView, memeRecommend.des);
                    break;
                case 1:
                    descriptionView.setCompoundDrawables(null, null, null, null);
                    descriptionView.setText(memeRecommend.des);
                    break;
                case 2:
                    Drawable disDrawable = context.getResources().getDrawable(R.drawable.ic_meme_nearby_distance);
                    // setCompoundDrawables draws with the bounds already on the drawable, so they
                    // are set to its minimum size first, otherwise the icon would not be sized.
                    disDrawable.setBounds(0, 0, disDrawable.getMinimumWidth(), disDrawable.getMinimumHeight());
                    descriptionView.setCompoundDrawables(disDrawable, null, null, null);
                    // The icon-to-text gap comes from VoteMultiView.dpToPx with 6; the same gap is
                    // used for index 3.
                    descriptionView.setCompoundDrawablePadding(VoteMultiView.dpToPx(context, 6));
                    descriptionView.setText(memeRecommend.des);
                    break;
                case 3:
                    Drawable memberCountDrawable = context.getResources().getDrawable(R.drawable.ic_search_member_count);
                    memberCountDrawable.setBounds(0, 0, memberCountDrawable.getMinimumWidth(), memberCountDrawable.getMinimumHeight());
                    descriptionView.setCompoundDrawables(memberCountDrawable, null, null, null);
                    descriptionView.setCompoundDrawablePadding(VoteMultiView.dpToPx(context, 6));
                    // For index 3 the text also goes through setStudentCountText, which greys the
                    // whole formatted string.
                    setStudentCountText(descriptionView, memeRecommend.des);
                    break;
                case 4:
                case 5:
                // Indexes 4, 5 and any other value, including negatives, get plain text with no
                // icon.
                default:
                    descriptionView.setCompoundDrawables(null, null, null, null);
                    descriptionView.setText(memeRecommend.des);
                    break;
            }
        }

        listener.onRecommendChanged(index, success);
    }

    public void setListener(DataListener dataListener) {
        listener = dataListener;
    }
}
