/*
 * A payment-password panel that shows one of three states: a password input, an error message, or
 * a button to set a password. setShowView picks the state and forces the set-password state
 * whenever CampusSettings reports no wallet password. A completed password goes to the registered
 * Callback, and an error dialog lets the user retry or open the forgotten-password screen.
 * Keyboard show and hide requests are posted to the view's queue, and a pending hide is cancelled
 * on detach.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActPayPassword;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.PreferenceUtil;

public class CommonPwdView extends RelativeLayout implements View.OnClickListener, InputPasswordView.OnInputListener {
    InputPasswordView inputView;
    TextView resultView;
    Button setButton;
    Callback callback;
    InputMethodManager inputMethodManager;
    public CommonPwdView(Context context) {
        super(context);
        init(context, null);
    }

    public CommonPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_common_pwd, this, true);
        inputView = (InputPasswordView) findViewById(R.id.id_input_pwd_to_input);
        resultView = (TextView) findViewById(R.id.id_input_pwd_result);
        setButton = (Button) findViewById(R.id.id_input_pwd_to_set);


        inputView.setOnInputListener(this);
        setButton.setOnClickListener(this);
        // The context is cast to Activity, so this view must be inflated or constructed with an
        // Activity context, or the cast throws.
        inputMethodManager = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void showKeyboard() {
        // Posting delays the focus and keyboard request until the view's queued work runs, so it
        // also works when called before the view is attached or laid out.
        post(new Runnable() {
            @Override
            public void run() {
                inputView.setFocusable(true);
                inputView.setFocusableInTouchMode(true);
                inputView.requestFocus();
                inputMethodManager.showSoftInput(inputView, InputMethodManager.SHOW_FORCED);
            }
        });
    }
    /**
     * Built lazily on the first showErrDialog call and then reused for later errors.
     */
    CustomDialog dialog;
    public void showErrDialog(DialogInterface.OnDismissListener onDismissListener){
        if(dialog==null){
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_pwd_err, null);
            dialogView.findViewById(R.id.id_try_again).setOnClickListener(this);
            dialogView.findViewById(R.id.id_forget_pwd).setOnClickListener(this);
            dialog = new CustomDialog.Builder(getContext())
                    .setTitleVisible(false)
                    .setContentBackground(R.drawable.custom_dialog_white)
                    .addMarginContentView(dialogView)
                    .create();
            // Set only when the dialog is first built, so the listener from the first call stays
            // and later calls' listeners are ignored.
            dialog.setOnDismissListener(onDismissListener);
        }

        dialog.show();
        // Posted rather than called directly so the hide runs after the dialog has been shown.
        post(hideKeyboardTask);
    }

    /**
     * Kept as a single Runnable instance so that onDetachedFromWindow can remove every pending
     * post of it from showErrDialog and setErrResult.
     */
    private Runnable hideKeyboardTask=new Runnable() {
        @Override
        public void run() {
            hideKeyboard();
        }
    };

    @Override
    public void onPasswordComplete(String pwd) {
        // With no callback set, the entered password is dropped.
        if(callback!=null){
            callback.onPasswordEntered(pwd);
        }

    }

    public void hideKeyboard(){
        inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }


    @Override
    public void onInputIncomplete() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_try_again:
                if(dialog!=null){
                    dialog.dismiss();
                }
                // Clears the input, shows it again and opens the keyboard, unless no wallet
                // password is set, in which case setShowView switches to the set-password state.
                setShowView(0);
                break;
            case R.id.id_forget_pwd:
                if(dialog!=null){
                    dialog.dismiss();
                }
                Intent intent = new Intent(getContext(), ActPayPassword.class);
                intent.putExtra("title", getContext().getString(R.string.str_forget_password));
                // The type extra here differs from the set-password branch, which passes 6.
                intent.putExtra("type", 7);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
                break;
            case R.id.id_input_pwd_to_set:
                if (PreferenceUtil.isPayPasswordSettable()) {
                    Intent intent2 = new Intent(getContext(), ActPayPassword.class);
                    intent2.putExtra("title", getContext().getString(R.string.str_set_pay_password));
                    intent2.putExtra("type", 6);
                    CampusActivityManager.startActivityWithCheck(getContext(), intent2);
                }else{
                    PreferenceUtil.handlePayPasswordNotSettable();
                }
                // onSetRequested fires whether or not the password was settable.
                if(callback!=null){
                    callback.onSetRequested();
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideKeyboardTask);
        super.onDetachedFromWindow();
    }

    public interface Callback{
        void onPasswordEntered(String pwd);
        void onSetRequested();
        void onViewClicked(View v);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A null or empty message falls back to the default error-times string.
     */
    public void setErrResult(String res){
        post(hideKeyboardTask);
        setShowView(1);

        if(!TextUtils.isEmpty(res)) {
            resultView.setText(res);
        }else {
            resultView.setText(R.string.str_input_pwd_err_times);
        }
    }

    /**
     * Valid states are 0 (input), 1 (error text) and 2 (set button), and any other value changes
     * nothing. For example, setShowView(0) with no wallet password set becomes 2, so the set
     * button shows and the keyboard is hidden. INVISIBLE keeps each view's space, so switching
     * states does not shift the layout.
     */
    public void setShowView(int showView){
        if(!CampusSettings.isWalletPasswordSet()){
            showView = 2;
        }
        switch (showView) {
            case 0:
                inputView.setText("");
                inputView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.INVISIBLE);
                setButton.setVisibility(View.INVISIBLE);
                showKeyboard();
                break;
            case 1:
                inputView.setVisibility(View.INVISIBLE);
                resultView.setVisibility(View.VISIBLE);
                setButton.setVisibility(View.INVISIBLE);
                hideKeyboard();
                break;
            case 2:
                inputView.setVisibility(View.INVISIBLE);
                resultView.setVisibility(View.INVISIBLE);
                setButton.setVisibility(View.VISIBLE);
                hideKeyboard();
                break;
        }
    }
}
