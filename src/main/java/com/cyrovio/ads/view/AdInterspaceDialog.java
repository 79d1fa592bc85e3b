/*
 * Builds an interstitial ad dialog on top of AdDialog: a white rounded container inset inside the
 * inherited rootLayout. setContent places the ad view in that container along with a close button
 * and an ad tag image. setContent also fills in dialogWidth and dialogHeight when they are unset.
 * initContent then applies those sizes to rootLayout and to a transparent, undimmed window.
 */
package com.cyrovio.ads.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.DensityUtil;

public class AdInterspaceDialog extends AdDialog {
    private RelativeLayout contentContainer;

    /**
     * Inset in dp; the container's pixel margin, padding and corner radius all derive from it.
     */
    private final int margin = 5;

    private View contentView;

    public AdInterspaceDialog(Context ctx) {
        super(ctx);
        initDialog();
    }

    private void applyRoundedBackground(View view, int radius) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.WHITE);
        background.setCornerRadius(radius);
        view.setBackgroundDrawable(background);
    }

    private void initDialog() {
        LogUtil.log("插屏弹出框初始化");
        // Example: at density 2 the container gets 10 px margins, 8 px padding and a 10 px corner
        // radius.
        int margin = DensityUtil.dip2px(getContext(), this.margin);
        contentContainer = new RelativeLayout(this.context);

        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerLayoutParams.setMargins(margin, margin, margin, margin);

        rootLayout.addView(contentContainer, containerLayoutParams);

        contentContainer.setPadding(margin - 2, margin - 2, margin - 2, margin - 2);

        applyRoundedBackground(contentContainer, margin);

    }

    /**
     * Only fills a size still 0 or WRAP_CONTENT, reading w and h as dp and falling back to 400 x
     * 320 dp for values of 0 or less. Example: density 2 with w 300 and h 0 gives 600 x 640 px.
     */
    private void applySize(int width, int height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (this.dialogWidth == 0 || this.dialogWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (width <= 0)
                this.dialogWidth = (int) (400.0f * dm.density);
            else
                this.dialogWidth = (int) (width * dm.density);
        }

        if (this.dialogHeight == 0 || this.dialogHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (height <= 0)
                this.dialogHeight = (int) (320.0f * dm.density);
            else
                this.dialogHeight = (int) (height * dm.density);
        }
    }

    @Override
    public void setContent(View contentView, int w, int h) {
        // A null view or the view already shown changes nothing, so repeating a call adds no
        // second close button or tag.
        if (contentView != null && this.contentView != contentView) {
            applySize(w, h);

            // Clearing the container also removes the tag added by an earlier call.
            if (contentContainer.getChildCount() > 0)
                contentContainer.removeAllViews();
            LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            contentContainer.addView(contentView, containerLayoutParams);
            this.contentView = contentView;

            int margin = DensityUtil.dip2px(getContext(), this.margin);
            int close_size = DensityUtil.dip2px(getContext(), 30);

            // The close button is a 30 dp square at the top right of rootLayout, outside the
            // container. The tag is 40 x 20 dp at the container's bottom right.
            LayoutParams layoutParams = new LayoutParams(close_size, close_size);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            String appUrl = "com.cyrovio.ads/ad_interspace.png";
            addCloseButton(appUrl, layoutParams, rootLayout);

            LayoutParams adsTagParams = new LayoutParams(DensityUtil.dip2px(getContext(), 40), DensityUtil.dip2px(getContext(), 20));
            adsTagParams.setMargins(0, 0, margin, margin);
            adsTagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adsTagParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            addTagView("com.cyrovio.ads/ad_tag.png", adsTagParams, contentContainer);
        } else
            LogUtil.log("广告内容view为空或一致，不需要重新设置");
    }

        @Override
    protected void initContent() {
            // Touching outside cancels the dialog only when isBackKeyEnabled returns true.
            setCanceledOnTouchOutside(this.isBackKeyEnabled());

            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

            Rect outRect = new Rect();
            if(this.context instanceof Activity){
                ((Activity)this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            }
            else
                this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            // Uses dialogWidth and dialogHeight as they stand, so sizes from applySize take effect
            // only if setContent ran first.
            ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
            if (layoutParams == null)
                layoutParams = new ViewGroup.LayoutParams(this.dialogWidth, this.dialogHeight);
            else {
                layoutParams.width = this.dialogWidth;
                layoutParams.height = this.dialogHeight;
            }
            rootLayout.setLayoutParams(layoutParams);

        WindowManager.LayoutParams lp = window.getAttributes();
        // A dimAmount of 0 leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
        window.setLayout(this.dialogWidth, this.dialogHeight);
    }

}
