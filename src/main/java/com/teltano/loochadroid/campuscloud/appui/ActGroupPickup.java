/*
 * Shows a translucent full-screen panel where the user picks one of two pickup amounts, writes a
 * short message and asks the presenter to send it, while a hint line counts down until another
 * send is allowed. Each amount button carries its PickupAmount as a view tag, so onClick reads the
 * choice from the clicked view and stores it in selectedOption. Credit, permission and
 * confirmation checks go to the presenter before resetCommentBar opens the message bar. The send
 * button only calls requestSend, and submitComment, an AccostView callback, reads the text, builds
 * the message and sends it with selectedOption. initViews must run before anything touches the
 * comment bar, because it creates the holder and stores it as the bar's tag.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.AccostView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AccostPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.AccostPresenter;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.service.SntpTimeService;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@FeatureFlags(enabled = true)
public class ActGroupPickup extends ActSlidingBase<AccostPresenterContract<AccostView>> implements TextWatcher, View.OnClickListener, AccostView {

    /**
     * Tick period for the countdown in milliseconds; at 1000 the hint is redrawn once per second.
     * It is public and static, so changing it affects every countdown started afterwards.
     */
    public static long tickIntervalMs = 1000;

    private View checkedView1;
    private View checkedView2;
    private TextView infoText;
    private View button1;
    private View button2;
    private View commentBar;
    /**
     * Same object as the comment bar's tag, set in initViews; resetCommentBar reads it back
     * through that tag.
     */
    private CommentBarHolder commentHolder;

    public TextView hintView;
    /**
     * Used only as the denominator of the counter text, e.g. "15/72"; the text watcher in this
     * class does not trim input to this length.
     */
    private final int maxLength = 72;
    /**
     * Set from the clicked button's tag and later passed to the presenter on send; null until
     * either amount button is tapped.
     */
    private AccostView.PickupAmount selectedOption;

    /**
     * These three are refreshed on each initHintCountdown call, and the wait is measured from the
     * stored send time against SntpTimeService's current time.
     */
    private Long lastSendDate;
    private Long groupPickupDelay;
    private Long currentTime;
    /**
     * Assigned only on the waiting branch of initHintCountdown.
     */
    CountDownTimer countDownTimer;

    @Override
    protected int[] getCloseAnimations() {
        return new int[]{0, 0};
    }

    @Override
    protected int[] getOpenAnimations() {
        return new int[]{0, 0};
    }

    /**
     * initViews runs before the presenter is set, so initHintCountdown works without it. A tap on
     * the outer container closes the screen, and initViews also registers that container as the
     * foot bar's touch-dismiss view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_group_pick_up);
        setFullScreenMode(true);
        setForegroundResource(0);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initViews();
        AccostPresenter presenter = new AccostPresenter();
        setPresenter(presenter);
        findViewById(R.id.id_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Decides whether the hint shows a wait or the ready text. Example: with a delay of 600000 and
     * a last send 100000 earlier, 500000 remains and the first tick shows about 08:20; once the
     * whole delay has passed, the ready text is set at once with no timer.
     */
    @Override
    public void initHintCountdown() {
        lastSendDate = PreferenceUtil.getLong(AppContext.getInstance(), "store_accost_send_date", 0L);
        groupPickupDelay = ServerSetting.getServerSetting().getGroupPickupDelay();
        currentTime = SntpTimeService.getInstance().currentTime();
        if (currentTime - lastSendDate < groupPickupDelay) {
            // Remaining wait; CountDownTimer reads it as milliseconds.
            long minuteLeft = groupPickupDelay - (currentTime - lastSendDate);
            countDownTimer = new CountDownTimer(minuteLeft, tickIntervalMs) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Formatting the remaining time as a Date and printing only mm:ss works while
                    // it stays under an hour. From 3600000 up, the hour is dropped, and the
                    // format uses UTC so the device time zone does not shift the minutes.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String dateStr = dateFormat.format(new Date(millisUntilFinished));
                    hintView.setText(getString(R.string.send_chat_with_females_wait_for_hint, dateStr));
                }

                @Override
                public void onFinish() {
                    // Sets the same ready text as the non-waiting branch once the wait runs out.
                    hintView.setText(R.string.send_chat_with_females_hint);
                }
            };
            countDownTimer.start();
        } else {
            hintView.setText(R.string.send_chat_with_females_hint);
        }

    }

    /**
     * Values 0, 1 and 2 each pick a different audience line; any other value leaves infoText
     * unchanged. It needs initViews to have run, since infoText is null until then.
     */
    @Override
    public void setHintByGender(int gender) {
        switch (gender) {
            case 0:
                infoText.setText(R.string.send_chat_with_males_and_females);
                break;
            case 1:
                infoText.setText(R.string.send_chat_with_males);
                break;
            case 2:
                infoText.setText(R.string.send_chat_with_females);
                break;
            default:break;
        }
    }

    public void initViews() {
        button1 = findViewById(R.id.id_btn_1);
        button2 = findViewById(R.id.id_btn_2);
        checkedView1 = findViewById(R.id.id_checked_1);
        checkedView2 = findViewById(R.id.id_checked_2);
        // hintView must be assigned before initHintCountdown, which may write to it right away on
        // the ready branch.
        hintView = (TextView) findViewById(R.id.id_hint);
        initHintCountdown();
        infoText = (TextView) findViewById(R.id.id_info);
        TextView textView1 = (TextView) findViewById(R.id.id_btn_text_1);
        TextView textView2 = (TextView) findViewById(R.id.id_btn_text_2);
        TextView textView3 = (TextView) findViewById(R.id.id_btn_notice_1);
        TextView textView4 = (TextView) findViewById(R.id.id_btn_notice_2);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        // These tags carry each button's PickupAmount, so onClick can read the choice from the
        // view itself.
        button1.setTag(AccostView.PickupAmount.TWENTY);
        button2.setTag(AccostView.PickupAmount.FIFTY);


        // Each label gets the amount's count formatted in, then characters 4 up to 6 are tinted.
        // The range is fixed, so the formatted string needs at least 6 characters or setSpan
        // throws.
        SpannableString spannableString2 = new SpannableString(getString(R.string.send_chat_to_females, AccostView.PickupAmount.TWENTY.getCount()));
        spannableString2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_hi_pick_up)), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView1.setText(spannableString2);
        spannableString2 = new SpannableString(getString(R.string.send_chat_to_females, AccostView.PickupAmount.FIFTY.getCount()));
        spannableString2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_hi_pick_up)), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView2.setText(spannableString2);

        // Price notes come from each amount's credit value.
        textView3.setText(getString(R.string.send_chat_to_females_price_part_2, AccostView.PickupAmount.TWENTY.getCredit()));
        textView4.setText(getString(R.string.send_chat_to_females_price_part_2, AccostView.PickupAmount.FIFTY.getCredit()));

        commentBar = findViewById(R.id.id_comment_bar);
        commentHolder = new CommentBarHolder();
        commentHolder.contentEdit = (EditText) findViewById(R.id.id_content);
        commentHolder.contentEdit.addTextChangedListener(this);
        commentHolder.countText = (TextView) findViewById(R.id.id_count);
        commentHolder.sendButton = findViewById(R.id.id_send);
        commentHolder.sendButton.setOnClickListener(this);
        // Storing the holder as the tag lets resetCommentBar fetch the edit field from the bar
        // itself.
        commentBar.setTag(commentHolder);
        setCustomFootBarTouchDismissView(findViewById(R.id.id_container));
    }

    /**
     * Gives the chosen button the select background and the other the unselect one; if
     * selectedOption is neither amount, both backgrounds are left as they were. It then hides both
     * check marks and clears the text, which fires onTextChanged and resets the counter to 0/72.
     * Last, it shows the bar and opens the keyboard on its field.
     */
    public void resetCommentBar() {
        if (AccostView.PickupAmount.TWENTY == selectedOption) {
            button1.setBackgroundResource(R.drawable.bg_grouppickup_content_select);
            button2.setBackgroundResource(R.drawable.bg_grouppickup_content_unselect);
        } else if (AccostView.PickupAmount.FIFTY == selectedOption) {
            button1.setBackgroundResource(R.drawable.bg_grouppickup_content_unselect);
            button2.setBackgroundResource(R.drawable.bg_grouppickup_content_select);
        }
        checkedView2.setVisibility(View.GONE);
        checkedView1.setVisibility(View.GONE);
        commentHolder.contentEdit.setText("");
        commentBar.setVisibility(View.VISIBLE);
        showSoftKeyboard(((CommentBarHolder) commentBar.getTag()).contentEdit);
    }

    /**
     * Nothing in this class calls this; it reaches the send only when the presenter's canSend
     * allows it. Blank text shows a toast and closes the bar without sending. On every path,
     * including canSend being false, the bar ends hidden and the soft keyboard is dismissed.
     */
    @Override
    public void submitComment() {
        if (getPresenter().canSend()) {
            String text = commentHolder.contentEdit.getText().toString();
            if (StringUtil.isBlank(text)) {
                ToastUtil.show(ActGroupPickup.this, getString(R.string.double_space_no_voice), Toast.LENGTH_SHORT);
                commentBar.setVisibility(View.GONE);
                hideSoftInput();
                return;
            }
            AccostPresenterContract.PickupMessage pickupMessage = new AccostPresenterContract.PickupMessage();
            pickupMessage.setContent(text);
            getPresenter().send(selectedOption, pickupMessage);
        }
        commentBar.setVisibility(View.GONE);
        hideSoftInput();
    }


    /**
     * Both amount buttons take the same path: read the tag, then require enough credit, permission
     * to compose and a confirmed compose before the bar opens. Lacking credit opens the no-credit
     * dialog, while a failed permission or confirmation check does nothing here. Example: tapping
     * the second button stores FIFTY and checks FIFTY's credit.
     */
    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.id_btn_1:
                selectedOption = (AccostView.PickupAmount) v.getTag();
                if (getPresenter().hasEnoughCredit(selectedOption.getCredit())) {
                    if (getPresenter().isComposeAllowed()) {
                        if (getPresenter().confirmCompose()) {
                            resetCommentBar();
                        }
                    }
                } else {
                    showNoCreditDialog();
                }
                break;
            case R.id.id_send:
                // Empty or all-whitespace text gets a toast and stops here, so requestSend is
                // reached only when the field holds some visible text.
                if (TextUtils.isEmpty(commentHolder.contentEdit.getText().toString().trim())) {
                    ToastUtil.show(ActGroupPickup.this, getString(R.string.double_space_no_voice), Toast.LENGTH_SHORT);
                    return;
                }
                getPresenter().requestSend();
                break;
            case R.id.id_btn_2:
                selectedOption = (AccostView.PickupAmount) v.getTag();
                if (getPresenter().hasEnoughCredit(selectedOption.getCredit())) {
                    if (getPresenter().isComposeAllowed()) {
                        if (getPresenter().confirmCompose()) {
                            resetCommentBar();
                        }
                    }
                } else {
                    showNoCreditDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Recomputes the counter from the whole field on each change, so pasting or deleting keeps it
     * exact.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String inputStr = commentHolder.contentEdit.getText().toString();
        commentHolder.countText.setText(inputStr.length() + "/" + maxLength);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Matches the translucent window format set in onCreate.
     */
    @Override
    public int getThemeResId() {
        return android.R.style.Theme_Translucent_NoTitleBar;
    }

    /**
     * Confirm hands control to the presenter's onNoCreditConfirmed; cancel has no listener of its
     * own.
     */
    public void showNoCreditDialog() {
        new CustomDialog.Builder(this).setTitle(R.string.alert_title).setContentText(R.string.campus_activities_create_no_enough_credit).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().onNoCreditConfirmed();
            }
        }).setNegativeButton(R.string.cancel, null).create().show();
    }

    /**
     * Groups the comment bar's three views so one tag object can carry them all.
     */
    static class CommentBarHolder {
        public EditText contentEdit;
        public TextView countText;
        public View sendButton;
    }

    @Override
    public void showAlert(int content) {
        // One-button alert whose text is the given string resource.
        new CustomDialog.Builder(this).setTitle(R.string.alert_title).setContentText(content).setPositiveButton(R.string.ok, null).create().show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
