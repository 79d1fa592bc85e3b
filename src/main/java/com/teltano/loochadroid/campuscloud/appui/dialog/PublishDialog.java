/*
 * Presents a publish menu of buttons that open editors or the video recorder, plus a PK button
 * that expands into three PK sub-options. Views are built on the first show() by initViews and
 * restored on later shows by resetViews. Then an animation posted after show spins the cancel
 * button and animates the background in. Clicks route through onClick to static helpers that build
 * Intents for the editor activities. Nearly every path ends in hidePublishDialog, which closes
 * page statistics, stops the PK slide and dismisses. expandPkButton and animRunnable share margin
 * fields that drive a hand-timed 250 ms slide of the PK button.
 */
package com.teltano.loochadroid.campuscloud.appui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActRecordVideo;
import com.teltano.loochadroid.campuscloud.appui.ActRedPackageTopicSend;
import com.teltano.loochadroid.campuscloud.appui.ActRichMediaEditor;
import com.teltano.loochadroid.campuscloud.task.GetSendPairLimitTask;
import com.teltano.loochadroid.campuscloud.ui.ActPKEditorForAudio;
import com.teltano.loochadroid.campuscloud.ui.ActPKEditorForMusic;
import com.teltano.loochadroid.campuscloud.ui.ActPKEditorForVideo;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

public class PublishDialog extends Dialog implements View.OnClickListener, AnimationListener {

    /**
     * All view fields are null until initViews runs on the first show(); resetViews and the
     * animations assume they are set.
     */
    View background;
    View pictureButton;

    View takePhotoButton;

    View videoMicroButton;

    View musicButton;

    View bollButton;

    View redPackageButton;

    View pkButton;
    LinearLayout pkArea;
    RelativeLayout publishList;
    ImageView cancelButton;
    private Context context;
    /**
     * outAnim plays on the background each time the dialog is shown; it is loaded once here and
     * reused.
     */
    private Animation outAnim, hideAnim;
    private TextView pkText;
    /**
     * This plays on a regular grid button as it is clicked, just before the dialog hides.
     */
    private Animation pushUpAnim;
    private boolean pkExpanded = false;
    private int smallPadding;
    /**
     * This is 10 dp in pixels, used as the PK button's padding and right margin when resetViews
     * puts it back in place.
     */
    private int largePadding;
    /**
     * It is true until initViews runs, and show() uses it to choose between building the views and
     * resetting them.
     */
    private boolean initialLayout;

    public PublishDialog(Context context) {
        super(context, R.style.CustomDialog_Translucent);
        this.context = context;
        outAnim = AnimationUtils.loadAnimation(context, R.anim.anim_show_out);
        hideAnim = AnimationUtils.loadAnimation(context, R.anim.anim_hide_off);
        pushUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_type_push_up_fade);
        smallPadding = StringUtil.dpToPx(context, 5);
        largePadding = StringUtil.dpToPx(context, 10);
        initialLayout = true;
    }

    /**
     * Opens a PK editor. Types 4 and 6 go to the audio editor, 7 to video and 5 to music. Every
     * type gets space type 0, message type 4000 and the current user as owner. usingCamera is read
     * only for types 4 and 6, where it picks selection_camera or selection_image. Type 7 sends no
     * send_selection extra. Any other type leaves the Intent with no target class.
     */
    public static void openEditorByType(Context context, int type, boolean usingCamera) {
        Intent intent = new Intent();
        String richMediaSelectInfo = null;
        switch (type) {
            case 4:
            case 6:// 语音
                intent.setClass(context, ActPKEditorForAudio.class);
                if (usingCamera)
                    richMediaSelectInfo = "selection_camera";
                else
                    richMediaSelectInfo = "selection_image";
                break;
            case 7:// 视频
                intent.setClass(context, ActPKEditorForVideo.class);
                break;
            case 5:// 音乐
                richMediaSelectInfo = "selection_music";
                intent.setClass(context, ActPKEditorForMusic.class);
                break;
        }
        intent.putExtra("space_type", String.valueOf(0));
        intent.putExtra("message_type", String.valueOf(4000));
        intent.putExtra("owner_id", LoochaCookie.getLoochaUserId());
        if (richMediaSelectInfo != null)
            intent.putExtra("send_selection", richMediaSelectInfo);
        CampusActivityManager.startActivity(context, intent);
    }

    /**
     * Wraps the target space in a CacheSpaceMessage. The space and message type strings are
     * converted with 0 passed as the fallback. A null owner becomes the logged-in user, and a null
     * title is taken from a campus or space string resource. The message, initial selection, title
     * and a page name chosen by isCampus go to the editor as extras.
     */
    public static void openRichMediaEditor(Context context, String owner_id,
                                           String spaceType,
                                           String messageType,
                                           boolean isCampus,
                                           int initialSelect,
                                           String title) {
        Intent intent = new Intent(context, ActRichMediaEditor.class);
        CacheSpaceMessage msg = new CacheSpaceMessage(isCampus);
        msg.setSpace_type(ConvertUtil.stringToInt(spaceType, 0));
        msg.setMessage_type(ConvertUtil.stringToInt(messageType, 0));
        if (owner_id == null) {
            owner_id = LoochaCookie.getLoochaUserId();
        }
        msg.setOwner_id(owner_id);
        intent.putExtra("cache_element", msg);
        intent.putExtra("select_type", initialSelect);
        if (title == null) {
            title = isCampus ? context.getString(R.string.str_campus_waterfall_item_write_label) : context.getString(R.string.str_campus_space_content_title);
        }
        intent.putExtra("title", title);
        if (isCampus) {
            intent.putExtra("page_name", "P_13_5");
        } else {
            intent.putExtra("page_name", "P_24_12");
        }
        CampusActivityManager.startActivity(context, intent);
    }

    /**
     * Same as openRichMediaEditor with the initial selection fixed at 0.
     */
    public static void openRichMediaEditorDefault(Context context, String owner_id,
                                                  String spaceType,
                                                  String messageType,
                                                  boolean isCampus,
                                                  String title) {
        openRichMediaEditor(context, owner_id, spaceType, messageType, isCampus, 0, title);
    }

    /**
     * Passes null for the owner, both types and the title, so each takes the default that
     * openRichMediaEditor applies. The owner becomes the logged-in user, the types go through
     * stringToInt with fallback 0, and the title comes from a resource.
     */
    public static void openWriteEditor(Context context, boolean isCampus, int initialSelect) {
        openRichMediaEditor(context, null, null, null, isCampus, initialSelect, null);
    }

    /**
     * This must run before any other method touches the view fields. It sets the content view and
     * registers this dialog as the click listener of every button, including the three PK
     * sub-options found only in the layout.
     */
    private void initViews() {
        setContentView(R.layout.layout_publish_dialog);
        background = findViewById(R.id.id_background);
        pictureButton = findViewById(R.id.id_publish_picture);
        takePhotoButton = findViewById(R.id.id_publish_take_photo);
        videoMicroButton = findViewById(R.id.id_publish_video_micro);
        musicButton = findViewById(R.id.id_publish_music);
        bollButton = findViewById(R.id.id_publish_boll);
        pkButton = findViewById(R.id.id_publish_pk);
        redPackageButton = findViewById(R.id.id_red_package);
        pkText = (TextView) findViewById(R.id.id_publish_pk_text);
        pkArea = (LinearLayout) findViewById(R.id.id_publish_pk_area);
        cancelButton = (ImageView) findViewById(R.id.id_publish_cancel);
        publishList = (RelativeLayout) findViewById(R.id.id_publish_list);
        View pictureButtonPK = findViewById(R.id.id_publish_pk_picture);
        View videoButtonPK = findViewById(R.id.id_publish_pk_video);
        View musicButtonPK = findViewById(R.id.id_publish_pk_music);

        pictureButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        videoMicroButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        bollButton.setOnClickListener(this);
        pkButton.setOnClickListener(this);
        redPackageButton.setOnClickListener(this);
        pictureButtonPK.setOnClickListener(this);
        videoButtonPK.setOnClickListener(this);
        musicButtonPK.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelButton.setBackgroundResource(0);
        cancelButton.setImageResource(R.drawable.show);

        // After this, later show() calls go to resetViews instead of inflating again.
        initialLayout = false;
    }

    /**
     * Undoes what the last session left behind. It makes the grid visible again and hides the PK
     * area that expandPkButton opened. It also restores the PK button's position, padding and 14
     * dp text that were changed for the slide.
     */
    private void resetViews() {

        background.setVisibility(View.VISIBLE);
        pictureButton.setVisibility(View.VISIBLE);
        takePhotoButton.setVisibility(View.VISIBLE);
        pkButton.setVisibility(View.VISIBLE);
        musicButton.setVisibility(View.VISIBLE);
        bollButton.setVisibility(View.VISIBLE);
        redPackageButton.setVisibility(View.VISIBLE);
        videoMicroButton.setVisibility(View.VISIBLE);
        pkArea.setVisibility(View.GONE);

        View pictureButtonPK = findViewById(R.id.id_publish_pk_picture);
        View videoButtonPK = findViewById(R.id.id_publish_pk_video);
        View musicButtonPK = findViewById(R.id.id_publish_pk_music);

        // Setting a click listener also makes the view clickable again, which undoes the
        // setClickable(false) that onClick applied to the last tapped button.
        pictureButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        videoMicroButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        bollButton.setOnClickListener(this);
        redPackageButton.setOnClickListener(this);
        pkButton.setOnClickListener(this);
        pictureButtonPK.setOnClickListener(this);
        videoButtonPK.setOnClickListener(this);
        musicButtonPK.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelButton.setBackgroundResource(0);
        cancelButton.setImageResource(R.drawable.show);

        // This replaces the MATCH_PARENT, margin-animated params left by expandPkButton and
        // animRunnable, and puts the button back below take-photo at the right edge.
        RelativeLayout.LayoutParams pkLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pkLayout.setMargins(0, 0, largePadding, 0);
        pkLayout.addRule(RelativeLayout.BELOW, R.id.id_publish_take_photo);
        pkLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        pkButton.setPadding(largePadding, largePadding, largePadding, largePadding);
        pkButton.setLayoutParams(pkLayout);
        pkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        pkText.setTextColor(getContext().getResources().getColor(R.color.text_enable));
    }

    /**
     * Layout animations for publishList are used only from API 11 (Honeycomb) on.
     */
    private boolean supportsLayoutAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shrinks the cancel button to nothing while rotating it from -360 to -180 degrees over 200
     * ms. At the end it swaps in the cancel icon and chains playRestoreAnimation, which grows the
     * button back while rotating -180 to 0. The two halves read as one turn with the icon changing
     * in the middle.
     */
    private void playCollapseAnimation() {
        ScaleAnimation scaleAnim = new ScaleAnimation(
                1f, 0.0f,
                1f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        RotateAnimation rotateAnim = new RotateAnimation(
                -360, -180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.addAnimation(scaleAnim);
        animSet.addAnimation(rotateAnim);
        animSet.setDuration(200l);
        animSet.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cancelButton.setImageResource(R.drawable.ic_publish_cancel);
                playRestoreAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cancelButton.startAnimation(animSet);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden buttons' space, so the PK button's measured
     * position below is still valid. This runs from a click, so the layout has already happened
     * and getLeft, getRight and getTop return real values.
     */
    private void expandPkButton() {
        pictureButton.setVisibility(View.INVISIBLE);
        takePhotoButton.setVisibility(View.INVISIBLE);
        videoMicroButton.setVisibility(View.INVISIBLE);
        musicButton.setVisibility(View.INVISIBLE);
        bollButton.setVisibility(View.INVISIBLE);
        redPackageButton.setVisibility(View.INVISIBLE);
        pkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        pkText.setTextColor(Color.BLACK);
        Resources resources = getContext().getResources();
        pkLeftMargin = pkButton.getLeft();
        pkRightMargin = background.getWidth() - pkButton.getRight();
        pkTopStart = pkButton.getTop();
        // The upward travel is a quarter of one circle plus twelve PK-text heights. For example, a
        // 40 px circle and 20 px text give (40 + 240) / 4 = 70 px.
        pkMarginStep = (resources.getDimensionPixelSize(R.dimen.dimen_circle) + 12 * resources.getDimensionPixelSize(R.dimen.dimen_publish_pk_text_height)) / 4;
        // pkTopStart now holds the final top margin, and animRunnable adds progress times the step
        // back onto it.
        pkTopStart -= pkMarginStep;
        RelativeLayout.LayoutParams pkLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The full-width params start with margins equal to the button's current offsets, so the
        // switch does not visibly move it.
        pkLayout.setMargins(pkLeftMargin, pkButton.getTop(), pkRightMargin, 0);
        pkButton.setLayoutParams(pkLayout);
        pkButton.requestLayout();
        animEndTime = System.currentTimeMillis() + 250;
        // Frames are posted every 17 ms, about 59 per second, until the 250 ms deadline passes.
        pkButton.postDelayed(animRunnable, 17);
    }

    /**
     * This is the wall-clock deadline for the PK slide, set by expandPkButton.
     */
    long animEndTime;
    /**
     * The side margins are where the slide starts, pkTopStart is where it ends at the top, and
     * pkMarginStep is the distance travelled.
     */
    int pkLeftMargin, pkRightMargin, pkMarginStep, pkTopStart;
    // Moves the PK button to the top over 250 ms, then reveals the PK options.
    Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            RelativeLayout.LayoutParams pkLayout = (RelativeLayout.LayoutParams) pkButton.getLayoutParams();
            long now = System.currentTimeMillis();
            if (animEndTime > now) {
                // progress falls from 1 to 0 as the remaining time shrinks. With 125 ms left,
                // progress 0.5 gives half of each side margin and a top margin halfway along, at
                // pkTopStart + 0.5 × step.
                double progress = (animEndTime - now) / 250d;
                int leftMargin = (int) (progress * pkLeftMargin);
                int rightMargin = (int) (progress * pkRightMargin);
                int topMargin = (int) (pkTopStart + progress * pkMarginStep);
                pkLayout.setMargins(leftMargin, topMargin, rightMargin, 0);
                pkButton.requestLayout();
                pkButton.postDelayed(animRunnable, 17);
            } else {
                pkLayout.setMargins(0, pkTopStart, 0, 0);
                pkButton.requestLayout();
                pkArea.setVisibility(View.VISIBLE);
                pkArea.startLayoutAnimation();
            }
        }
    };

    /**
     * Removing the callback keeps a running PK slide from touching the views after dismissal.
     * super.dismiss is called directly because this class's own dismiss() routes here.
     */
    public void hidePublishDialog() {
        StatisticsAgentUtil.onPageEnd(getContext(), "P_13_3");
        pkButton.removeCallbacks(animRunnable);
        super.dismiss();
    }

    /**
     * This runs from a Runnable posted in show(), so the views are attached when the animations
     * start.
     */
    void playShowAnimation() {
        playCollapseAnimation();
        background.startAnimation(outAnim);
        if (supportsLayoutAnimation()) {
            LayoutAnimationController layoutAnimation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.anim_layout_publish_show);
            publishList.setLayoutAnimation(layoutAnimation);
        }
    }

    void playRestoreAnimation() {
        ScaleAnimation scaleAnim = new ScaleAnimation(
                0f, 1.0f,
                0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        RotateAnimation rotateAnim = new RotateAnimation(
                -180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.addAnimation(scaleAnim);
        animSet.addAnimation(rotateAnim);
        animSet.setDuration(200l);
        cancelButton.startAnimation(animSet);
    }

    /**
     * Dismissal through this method, such as by the back key, goes through hidePublishDialog, so
     * the statistics end and the slide callback are handled.
     */
    @Override
    public void dismiss() {
        hidePublishDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        hidePublishDialog();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View view) {
        // The PK sub-options need a bound mobile number. Without one, the user is told and sent to
        // binding while the dialog stays open and the button stays clickable.
        if ((view.getId() == R.id.id_publish_pk_picture || view.getId() == R.id.id_publish_pk_video || view.getId() == R.id.id_publish_pk_music) && !PreferenceUtil.isMobileBound()) {
            ToastUtil.show(getContext(), getContext().getString(R.string.need_bind_mobile), Toast.LENGTH_SHORT, 1);
            PreferenceUtil.startBindMobile();
            return;
        }
        // Disabling the tapped view blocks a second tap while the dialog closes; resetViews makes
        // it clickable again on the next show.
        view.setClickable(false);

        // Cancel skips every branch and goes straight to hidePublishDialog.
        if (view.getId() != R.id.id_publish_cancel) {
            if (view.getId() == R.id.id_publish_video_micro) {
                StatisticsAgentUtil.onEvent(context, "E_13_3_2");
                Intent intent = new Intent(context, ActRecordVideo.class);
                CampusActivityManager.startActivity(context, intent);
            } else if (view.getId() == R.id.id_publish_pk) {
                StatisticsAgentUtil.onEvent(context, "E_13_3_6");
                expandPkButton();
                pkExpanded = true;
                // Returning here keeps the dialog open so the PK sub-options can be chosen.
                return;
            } else if (view.getId() == R.id.id_publish_pk_picture) {
                StatisticsAgentUtil.onEvent(context, "E_13_8_1");
                // Type 6 without the camera opens the audio PK editor with selection_image,
                // because openEditorByType sends 4 and 6 to the same editor.
                openEditorByType(context, 6, false);
            } else if (view.getId() == R.id.id_publish_pk_video) {
                StatisticsAgentUtil.onEvent(context, "E_13_8_2");
                openEditorByType(context, 7, true);
            } else if (view.getId() == R.id.id_publish_pk_music) {
                StatisticsAgentUtil.onEvent(context, "E_13_8_3");
                openEditorByType(context, 5, true);
            } else if (view.getId() == R.id.id_red_package) {
                Intent intent = new Intent(context, ActRedPackageTopicSend.class);
                CampusActivityManager.startActivity(context, intent);
            } else {
                // Only the four grid buttons handled in this switch play the push-up animation,
                // and it starts just before the dialog hides.
                view.startAnimation(pushUpAnim);
                switch (view.getId()) {
                    case R.id.id_publish_picture:
                        StatisticsAgentUtil.onEvent(context, "E_13_3_1");
                        // The last argument is the editor's initial selection: 3 for picture, 4
                        // for music and 5 for take photo.
                        openWriteEditor(context, true, 3);
                        break;
                    case R.id.id_publish_music:
                        StatisticsAgentUtil.onEvent(context, "E_13_3_4");
                        openWriteEditor(context, true, 4);
                        break;
                    case R.id.id_publish_take_photo:
                        StatisticsAgentUtil.onEvent(context, "E_13_3_3");
                        openWriteEditor(context, true, 5);
                        break;
                    case R.id.id_publish_boll: {
                        StatisticsAgentUtil.onEvent(context, "E_13_3_5");
                        GetSendPairLimitTask getSendPairLimitTask = new GetSendPairLimitTask(context);
                        getSendPairLimitTask.execute(2, new String[0]);
                    }
                    break;
                }
            }
        }
        hidePublishDialog();
    }

    @Override
    public void show() {
        // Page timing starts here and ends in hidePublishDialog.
        StatisticsAgentUtil.onPageStart(getContext(), "P_13_3");
        // The first call builds the views. Later calls undo the previous session's PK expansion
        // and disabled buttons.
        if (initialLayout) {
            initViews();
        } else {
            resetViews();
        }
        super.show();
        // super.show() only queues the window, so the show animations are posted to run once the
        // background view is attached.
        background.post(new Runnable() {
            @Override
            public void run() {
                playShowAnimation();
            }
        });
    }
}
