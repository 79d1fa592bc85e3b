/*
 * A dialog whose content the nested Builder assembles from one inflated layout: a title bar, a
 * content area, up to two text buttons and an optional animated entry and exit. The Builder
 * creates one CustomDialog in its constructor and edits the layout's views directly. create()
 * hands the inflated root to the dialog, which installs it in onCreate, so create() has to come
 * before show(). When animation is enabled, the body's first global layout runs animateToCenter,
 * which builds an elastic drop-in and a fall-and-tilt exit, and then plays the drop-in. Builder
 * buttons and the back key go through dismissWithListener, which stores a listener and fires it
 * through notifyCancel, either at once or after the exit animation; show and dismiss report page
 * start and end when a page name is set.
 */
package com.teltano.loochadroid.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.utils.ListViewUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

/**
 * Covers the deprecated platform calls used below, such as getDrawable(int) and
 * removeGlobalOnLayoutListener.
 */
@SuppressWarnings("deprecation")
public class CustomDialog extends Dialog {
    /**
     * Symmetric cubic ease used for the exit fall: the first half accelerates as 0.5*(2t)^3 and
     * the second half mirrors it, so input 0.25 gives 0.0625 and input 0.5 gives 0.5.
     */
    @TargetApi(11)
    static class CubicEaseInOutInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float input) {
            float result;
            input *= 2;
            if (input < 1) {
                return 0.5f * input * input * input;
            } else {
                // Shifts the second half into -1..0, so 0.5*x^3+1 rises from 0.5 to 1; input 0.75
                // doubles to 1.5, becomes -0.5 and gives 0.9375.
                input -= 2;
                result = 0.5f * input * input * input + 1;
            }
            return result;
        }
    }

    /**
     * Elastic ease-out used for the drop-in: a sine with period p=0.6, damped by 2^(-10t) around
     * 1, overshoots and then settles. The two ends are returned exactly, so the animation starts
     * at 0 and lands on its target.
     */
    @TargetApi(11)
    static class ElasticOutInterpolator implements TimeInterpolator {
        public float getInterpolation(float input) {
            if (input == 0) {
                return 0;
            } else if (input == 1) {
                return 1;
            }
            float a = 1f;
            float p = 0.6f;
            // phase shift of a quarter period
            float s = p / 4;

            // With s=0.15, t=0.3 gives 2^-3 * sin(pi/2) + 1 = 1.125, a 12.5% overshoot past the
            // final margin, while t=0.15 gives exactly 1.
            return (float) (a * Math.pow(2, -10 * input)
                    * Math.sin((input - s) * (2 * Math.PI / p)) + 1);
        }
    }
    private Context context;
    /**
     * Button id that notifyCancel passes to cancelListener; the back key reuses the last stored
     * value, which stays positive until a button stores another.
     */
    private int cancelWhich = DialogInterface.BUTTON_POSITIVE;
    /**
     * Listener from the last dismissWithListener call; it is null until then, so a back press
     * before any button click notifies nobody.
     */
    private DialogInterface.OnClickListener cancelListener;
    /**
     * Root view given by Builder.create(); it is null before that, and the setters below either
     * check it or dereference it.
     */
    private View contentView;
    private Object tag;
    /**
     * This and the three animators below are created by animateToCenter on the body's first
     * layout, and only when animation is enabled; until then they are null.
     */
    private ValueAnimator enterAnimator;
    private ValueAnimator exitAnimator;
    private ObjectAnimator rotateAnimator;
    /**
     * Plays exitAnimator together with rotateAnimator; its end handler does the notify and dismiss
     * for the animated path.
     */
    private AnimatorSet animatorSet;
    /**
     * Set by the Builder; onCreate reads it for the full-window setup, and animateToCenter and the
     * dismiss and restart methods read it to choose the animated path.
     */
    private boolean animationEnabled = false;
    /**
     * Copy of Dialog's cancelable flag, needed because the overridden onBackPressed decides on its
     * own.
     */
    private boolean cancelable = true;

    /**
     * Page name reported to StatisticsAgentUtil in show and dismiss; null or empty skips the
     * reporting.
     */
    String pageName = null;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    /**
     * Uses integer division for a whole percent: 37 of a max of 200 gives 3700/200 = 18, shown as
     * 18%; a max of 0 throws ArithmeticException.
     */
    private void updateProgressText(int progress, int max) {
        TextView tvProgress = (TextView) contentView.findViewById(R.id.id_dialog_progress_text);
        if (tvProgress != null) {
            int percent = progress * 100 / max;
            tvProgress.setText(String.valueOf(percent) + "%");
        }
    }

    private void setAnimationEnabled(boolean enable) {
        this.animationEnabled = enable;
    }

    private String resolveString(int resourceId) {
        return context.getResources().getString(resourceId);
    }

    /**
     * Height kept clear above the dialog when centring: twice the status bar height taken from the
     * visible frame, so a 75 px bar gives 150. If the frame top is 0, twice the content view's top
     * is used instead.
     */
    private int getTopOffset() {
        Rect rect = new Rect();
        Window win = getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight;
        if (rect.top != 0) {
            statusBarHeight = rect.top;
            return 2 * statusBarHeight;
        }
        int contentViewTop = win.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        return 2 * contentViewTop;
    }

    /**
     * Returns the negative or positive button from the content view; any other index, or no
     * content view yet, gives null.
     */
    public TextView getButton(int index) {
        TextView tv = null;
        if (contentView != null) {
            switch (index) {
                case DialogInterface.BUTTON_NEGATIVE:
                    tv = (TextView) contentView.findViewById(R.id.id_dialog_custom_negative_btn);
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    tv = (TextView) contentView.findViewById(R.id.id_dialog_custom_positive_btn);
                    break;
            }
        }
        return tv;
    }

    /**
     * Package-private so that Builder.create sets the root; it returns this so create can return
     * the dialog in one step.
     */
    CustomDialog setCustomView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Relabels a button and replaces its click handler. Unlike the Builder buttons, a click here
     * calls the listener and dismisses at once, with no exit animation and no notifyCancel.
     * Nothing happens when the layout has no such button.
     */
    public void setButton(final int which, String text, final DialogInterface.OnClickListener listener) {
        final TextView tv = getButton(which);
        if (tv != null) {
            tv.setText(text);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(CustomDialog.this, which);
                    }
                    CustomDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Stores the listener and button id, then closes. On API 11+ with animation, it stops the
     * drop-in and starts the exit set, whose end handler calls notifyCancel and dismiss; otherwise
     * both run at once. The animated path relies on the animators that animateToCenter built.
     */
    @TargetApi(11)
    public void dismissWithListener(DialogInterface.OnClickListener listener, int which) {
        this.cancelListener = listener;
        this.cancelWhich = which;
        if (android.os.Build.VERSION.SDK_INT >= 11 && animationEnabled) {
            // A second call during the exit animation leaves the running exit alone, so its end
            // handler notifies and dismisses only once.
            enterAnimator.cancel();
            if (!animatorSet.isRunning()) {
                animatorSet.cancel();
                animatorSet.start();
            }
        } else {
            notifyCancel();
            dismiss();
        }
    }

    /**
     * Dereferences contentView directly, so create() has to have run.
     */
    public void setTitleText(String title) {
        TextView tvTitle = (TextView) contentView.findViewById(R.id.id_dialog_custom_title_text);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setPositiveButton(String text, final DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    /**
     * Refills a list that was built with ChoiceListAdapter; any other adapter type fails the cast.
     * Clicking an item calls the listener with its position and dismisses directly.
     */
    public void setItems(String[] items, final DialogInterface.OnClickListener listener) {
        ListView listView = (ListView) contentView.findViewById(R.id.id_dialog_content_list);
        if (listView != null) {
            ChoiceListAdapter adapter = (ChoiceListAdapter) listView.getAdapter();
            adapter.setItems(items);
            ListViewUtil.adjustListView(listView, 0);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (listener != null) {
                        listener.onClick(CustomDialog.this, i);
                    }
                    CustomDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Called by the Builder's layout listener right after animateToCenter; the version check keeps
     * the API 11 animators off older devices.
     */
    protected void startEntryAnimation() {
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            restartEntryAnimation();
        }
    }

    public void setContentTextSize(int size) {
        if (contentView != null) {
            TextView tv = (TextView) contentView.findViewById(R.id.id_dialog_content_text);
            if (tv != null) {
                tv.setTextSize(size);
            }
        }
    }

    /**
     * Builds both animations once the body's height is known, which is why it runs from the global
     * layout listener. Example: a 1920 px screen, a top offset of 150 and a 600 px body give
     * offset (1920-150-600)/2 = 585, the final top margin of the drop-in.
     */
    @TargetApi(11)
    public void animateToCenter(final View view) {
        if (animationEnabled) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenHeight = dm.heightPixels;
            int vHeight = view.getHeight();
            int topOffset = getTopOffset();
            final int offset = (screenHeight - topOffset - vHeight) / 2;
            Log.d("paua", "vHeight:" + vHeight + "mViewHeight:"
                    + contentView.getHeight());
            enterAnimator = ValueAnimator.ofInt(0, offset);
            enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int top = (Integer) animator.getAnimatedValue();
                    // The body's layout params have to be margin params; each frame sets the top
                    // margin, so the view slides down from 0 to offset.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    layoutParams.topMargin = top;
                    view.setLayoutParams(layoutParams);
                }
            });
            enterAnimator.setDuration(600);
            enterAnimator.setInterpolator(new ElasticOutInterpolator());
            enterAnimator.setTarget(view);
            // The exit distance is the body height plus the space below the centred position: 600
            // + (1920-585) = 1935, so in the example the top ends at 585+1935 = 2520, past the
            // screen bottom.
            exitAnimator = ValueAnimator.ofInt(0, vHeight + (screenHeight - offset));
            exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    int top = offset + value;
                    // Positions the view directly with layout(), keeping its width and height and
                    // shifting it down from offset by the animated value.
                    view.layout(view.getLeft(), top, view.getWidth() + view.getLeft(), top + view.getHeight());
                }
            });
            exitAnimator.setDuration(600);
            exitAnimator.setInterpolator(new CubicEaseInOutInterpolator());
            exitAnimator.setTarget(view);
            animatorSet = new AnimatorSet();
            // Tilts the body 45 degrees over the same 600 ms as the fall.
            rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 45f);
            rotateAnimator.setDuration(600);
            animatorSet.play(exitAnimator).with(rotateAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Resets the tilt, then fires the stored listener and dismisses; this is the
                    // only place the animated path notifies.
                    view.setRotation(0f);
                    CustomDialog.this.notifyCancel();
                    CustomDialog.this.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Returns the current input text, or an empty string when the layout has no input field.
     */
    public String getInputText() {
        EditText edtInput = (EditText) contentView.findViewById(R.id.id_dialog_content_input);
        if (edtInput != null) {
            Editable editableText = edtInput.getEditableText();
            return editableText.toString();
        }
        return "";
    }

    public void setContentText(int stringResId) {
        setContentText(resolveString(stringResId));
    }

    public void setContentText(String contentText) {
        if (contentView != null) {
            TextView tv = (TextView) contentView.findViewById(R.id.id_dialog_content_text);
            if (tv != null) {
                tv.setText(contentText);
            }
        }
    }

    /**
     * Cancels the drop-in and any running exit, then plays the drop-in from margin 0; nothing
     * happens unless animation is enabled.
     */
    @TargetApi(11)
    public void restartEntryAnimation() {
        if (android.os.Build.VERSION.SDK_INT >= 11 && animationEnabled) {
            enterAnimator.cancel();
            animatorSet.cancel();
            enterAnimator.start();
        }
    }

    /**
     * Sets the bar, then refreshes the percent label from the bar's own max.
     */
    public void setProgress(int progress) {
        ProgressBar progressbar = (ProgressBar) contentView.findViewById(R.id.id_dialog_content_progressbar);
        if (progressbar != null) {
            progressbar.setProgress(progress);
            updateProgressText(progress, progressbar.getMax());
        }
    }

    public void setRightTitleText(String title) {
        if (contentView != null) {
            TextView tvTitle = (TextView) contentView.findViewById(R.id.id_dialog_custom_right_title_text);
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }
    }

    @Override
    public void dismiss() {
        // Ends the statistics page that show started, and only when a page name is set.
        super.dismiss();
        if (!TextUtils.isEmpty(pageName)) {
            StatisticsAgentUtil.onPageEnd(getContext(), pageName);
        }
    }

    /**
     * Sends the stored button id to the stored listener; nothing happens before a listener has
     * been stored.
     */
    public void notifyCancel() {
        if (cancelListener != null) {
            cancelListener.onClick(this, cancelWhich);
        }
    }

    /**
     * When the dialog is cancelable, back goes through the same path as the buttons, so it
     * animates out and notifies the last listener.
     */
    @Override
    public void onBackPressed() {
        // When the dialog is not cancelable, the back key does nothing; super is never called, so
        // the platform's own back handling is bypassed in both cases.
        if (cancelable) {
            dismissWithListener(cancelListener, cancelWhich);
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        // Updates Dialog's own flag and the copy that onBackPressed reads.
        super.setCancelable(flag);
        cancelable = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the root that create() handed over, so create() has to run before the first
        // show.
        setContentView(contentView);
        // An animated dialog fills the whole window so the body can slide in from the top and fall
        // off the bottom; from API 19 the status bar is made translucent as well.
        if (animationEnabled) {
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setTitle(int stringResId) {
        setTitleText(resolveString(stringResId));
    }

    @Override
    public void show() {
        // Starts page tracking before showing, paired with onPageEnd in dismiss.
        if (!TextUtils.isEmpty(pageName)) {
            StatisticsAgentUtil.onPageStart(getContext(), pageName);
        }
        super.show();
    }

    /**
     * Builds one CustomDialog around an inflated layout: each setter edits views of that layout
     * directly and returns the builder, and create() passes the root to the dialog. The content
     * setters share contentAdded, so the first of them wins and later ones return without change.
     */
    static public class Builder {
        private Context context;
        private TextView titleView;
        private TextView rightTitleView;
        private TextView positiveButton;
        private TextView negativeButton;
        private LinearLayout contentLayout;
        private View rootView;
        /**
         * Created together with the builder, so listeners wired before create() already refer to
         * the dialog that create() returns.
         */
        CustomDialog dialog;
        private RelativeLayout bodyLayout;
        /**
         * Set by the first content method. addContentView, setContentText, setContentInput,
         * setChoiceItems and addMarginContentView check and set it; setItems checks it without
         * setting it.
         */
        private boolean contentAdded = false;
        private boolean contentInitialized = false;

        public Builder(Context contex) {
            this.context = contex;
            dialog = new CustomDialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            rootView = inflater.inflate(R.layout.layout_dialog_custom, null);
            titleView = (TextView) rootView.findViewById(R.id.id_dialog_custom_title_text);
            rightTitleView = (TextView) rootView.findViewById(R.id.id_dialog_custom_right_title_text);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.id_dialog_custom_content_layout);
            bodyLayout = (RelativeLayout) rootView.findViewById(R.id.id_dialog_custom_body);
            positiveButton = (TextView) rootView.findViewById(R.id.id_dialog_custom_positive_btn);
            negativeButton = (TextView) rootView.findViewById(R.id.id_dialog_custom_negative_btn);

            // Runs once the body has been laid out, when its width and height are known.
            bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first, so the padding change below, which requests another layout,
                    // does not run this setup again.
                    bodyLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Side padding is 5% of the body width, so a body 720 px wide gets 36 px on
                    // each side.
                    int padding = bodyLayout.getWidth() / 20;
                    bodyLayout.setPadding(padding, 0, padding, 0);
                    // Both calls act only when animation is enabled, so a plain dialog just gets
                    // the padding.
                    dialog.animateToCenter(bodyLayout);
                    dialog.startEntryAnimation();
                }
            });
        }

        private String resolveString(int resourceId) {
            return context.getResources().getString(resourceId);
        }

        public Builder centerTitle() {
            titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            return this;
        }

        public Builder setTitleBackground(int resId) {
            View view = rootView.findViewById(R.id.id_dialog_custom_title_layout);
            if (view != null) {
                view.setBackgroundResource(resId);
            }
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(resolveString(resId), listener);
        }

        /**
         * Adds a caller's view at full width and clears the content area's padding.
         */
        public Builder addContentView(View contentView) {
            if (contentAdded) {
                return this;
            }
            contentAdded = true;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayout.addView(contentView, params);
            contentLayout.setPadding(0, 0, 0, 0);
            return this;
        }

        /**
         * Inflates the list layout into the content area and attaches the adapter. An item click
         * calls the listener with its position and dismisses directly, skipping the exit
         * animation. contentAdded is neither checked nor set here.
         */
        public Builder setAdapter(BaseAdapter adapter,
                                  final DialogInterface.OnClickListener listener) {
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.dialog_content_list, contentLayout);
            ListView listView = (ListView) contentLayout.findViewById(R.id.id_dialog_content_list);
            listView.setAdapter(adapter);
            ListViewUtil.adjustListView(listView, 0);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (listener != null) {
                        listener.onClick(dialog, i);
                    }
                    dialog.dismiss();
                }
            });
            return this;
        }

        /**
         * Inflates the input layout and fills only its text part; the input field keeps whatever
         * visibility that layout gives it.
         */
        public Builder setContentText(CharSequence content) {
            if (contentAdded) {
                return this;
            }
            contentAdded = true;
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.dialog_content_input, contentLayout);
            TextView contentText = (TextView) contentLayout.findViewById(R.id.id_dialog_content_text);
            contentText.setText(content);
            return this;
        }

        public Builder setTitle(String title) {
            titleView.setText(title);
            return this;
        }

        /**
         * Shows the button and routes its click through dismissWithListener, so with animation the
         * listener fires after the exit finishes; a null text keeps the layout's label.
         */
        public Builder setPositiveButton(String text, final DialogInterface.OnClickListener listener) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismissWithListener(listener, DialogInterface.BUTTON_POSITIVE);
                }
            });
            if (text != null) {
                positiveButton.setText(text);
            }
            return this;
        }

        /**
         * A null tips hides the prompt text. A non-null content pre-fills the field and puts the
         * cursor at its end, so a length of 5 puts it at 5.
         */
        public Builder setContentInput(String tips, String content) {
            if (contentAdded) {
                return this;
            }
            contentAdded = true;
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.dialog_content_input, contentLayout);
            TextView contentTextView = (TextView) contentLayout.findViewById(R.id.id_dialog_content_text);
            if (tips == null) {
                contentTextView.setVisibility(View.GONE);
            } else {
                contentTextView.setText(tips);
            }
            EditText contentInput = (EditText) contentLayout.findViewById(R.id.id_dialog_content_input);
            contentInput.setVisibility(View.VISIBLE);
            if (content != null) {
                contentInput.setText(content);
                contentInput.setSelection(content.length());
            }
            return this;
        }

        public Builder setTitleVisible(boolean visible) {
            View layout = rootView.findViewById(R.id.id_dialog_custom_title_layout);
            if (layout != null) {
                layout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            return this;
        }

        /**
         * Single-choice list: a click marks the row in the adapter and calls the listener, but
         * unlike setItems the dialog stays open.
         */
        public Builder setChoiceItems(String[] items, int selectedItem, final DialogInterface.OnClickListener listener) {
            if (contentAdded) {
                return this;
            }
            contentAdded = true;
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.dialog_content_list, contentLayout);
            ListView listView = (ListView) contentLayout.findViewById(R.id.id_dialog_content_list);
            final ChoiceListAdapter adapter = new ChoiceListAdapter(context, items, selectedItem);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    adapter.setSelectedItem(i);
                    listener.onClick(dialog, i);
                }
            });
            return this;
        }

        public Builder setItems(String[] items, final DialogInterface.OnClickListener listener) {
            if (contentAdded) {
                return this;
            }
            // The selected index passed is -1, which no row position takes.
            ChoiceListAdapter adapter = new ChoiceListAdapter(this.context, items, -1);
            return setAdapter(adapter, listener);
        }

        public Builder removeTitleIcon() {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return this;
        }

        public Builder setTitleColor(int color) {
            titleView.setTextColor(color);
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(resolveString(resId), listener);
        }

        public Builder addMarginContentView(View contentView) {
            if (contentAdded) {
                return this;
            }
            contentAdded = true;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels: 20 on the left and right, 15 on the top and bottom.
            params.setMargins(20, 15, 20, 15);
            contentLayout.addView(contentView, params);
            return this;
        }

        public Builder setRightTitle(String text) {
            rightTitleView.setText(text);
            return this;
        }

        /**
         * Works like setPositiveButton, but reports BUTTON_NEGATIVE to the listener.
         */
        public Builder setNegativeButton(String text, final DialogInterface.OnClickListener listener) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismissWithListener(listener, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            if (text != null) {
                negativeButton.setText(text);
            }
            return this;
        }

        /**
         * Has to be set before the dialog is shown, because onCreate and the layout listener read
         * the flag when they run.
         */
        public Builder setAnimationEnabled(boolean value) {
            dialog.setAnimationEnabled(value);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setRightTitleColor(int color) {
            rightTitleView.setTextColor(color);
            return this;
        }

        /**
         * Returns the same dialog the builder has been configuring; a second call returns the same
         * instance.
         */
        public CustomDialog create() {
            return dialog.setCustomView(rootView);
        }

        public Builder setTitle(int resId) {
            return setTitle(resolveString(resId));
        }

        /**
         * Stays WRAP_CONTENT until setContentWidth is called; only applyLayout reads it.
         */
        private int contentWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean widthSet = false;

        /** Starts a dialog with a header image; the header and width follow. */
        public Builder prepare() {
            return this;
        }

        /** A picture shown on top of the dialog, above its title. */
        public Builder setHeaderImage(int resId) {
            // The image is inserted as the root's first child and keeps its aspect ratio; if the
            // root is not a ViewGroup, the call changes nothing.
            ImageView header = new ImageView(context);
            header.setImageResource(resId);
            header.setAdjustViewBounds(true);
            if (rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).addView(header, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return this;
        }

        /** The width of the dialog body, a size in pixels or a LayoutParams constant (-1 fills). */
        public Builder setContentWidth(int width) {
            contentWidth = width;
            widthSet = true;
            return this;
        }

        /** Applies the width given by setContentWidth to the body. */
        public Builder applyLayout() {
            // Nothing changes unless setContentWidth was called first, or when the body has no
            // layout params.
            if (widthSet) {
                ViewGroup.LayoutParams params = bodyLayout.getLayoutParams();
                if (params != null) {
                    params.width = contentWidth;
                    bodyLayout.setLayoutParams(params);
                }
            }
            return this;
        }

        public Builder setTitleIcon(int resId) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(resId), null, null, null);
            return this;
        }

        public Builder setContentBackground(int resId) {
            View view = rootView.findViewById(R.id.id_dialog_custom_content);
            if (view != null) {
                view.setBackgroundResource(resId);
            }
            return this;
        }

        public Builder setContentText(int resId) {
            return setContentText(resolveString(resId));
        }

        /**
         * Only STYLE_HORIZONTAL adds anything. The bar is appended after any existing content, and
         * its top margin is dropped when content is already there. Its params are cast to
         * RelativeLayout params, so the progress layout has to hold the bar in a RelativeLayout.
         */
        public Builder setContentProgress(int orientation) {
            if (orientation == ProgressDialog.STYLE_HORIZONTAL) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.dialog_content_progress, null);
                if (view != null) {
                    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.id_dialog_content_progressbar);
                    RelativeLayout.LayoutParams params;
                    if (progressBar != null && contentLayout.getChildCount() > 0) {
                        params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
                        params.topMargin = 0;
                        progressBar.requestLayout();
                    }
                    contentLayout.addView(view);
                }
            }
            return this;
        }
    }
}
