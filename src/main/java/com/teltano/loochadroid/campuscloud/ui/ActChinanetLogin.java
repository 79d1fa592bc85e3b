/*
 * Lets the user dial and hang up a PPP broadband link through a JEOperInterface plugin loaded at
 * runtime from a jar, and mirrors the link state in the form and in a status-bar notification.
 * onCreate loads the plugin, initControl inflates the form, and refreshState reads the current
 * link status. A click then either starts DialupTask or hangs up. updateUi redraws the form and
 * records connectState, which onClick reads to choose the action.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.loader.JEOperInterface;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.DownloadUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PluginLoader;

/**
 * 引入中国电信宽带功能
 */
public class ActChinanetLogin extends ActCampusThirdParent implements
        DialogInterface.OnDismissListener, View.OnClickListener {
    public static final String TAG = ActChinanetLogin.class.getSimpleName();
    /**
     * Static so ChinanetStatusThread can read it; that thread keeps looping only while this is
     * true.
     */
    static boolean keepPolling = true;
    /**
     * Static, so it and connectState outlive any single activity instance. It is set just before a
     * dial and shown once connected.
     */
    protected static String username = "";
    /**
     * Starts at 1 (disconnected), so the first click on a fresh process tries to dial.
     */
    protected static int connectState = 1;
    // 0 表示连接
    // 1 表示断开
    // 2 表示连接中
    EditText usernameEdit;
    private EditText passwordEdit;
    private Button connectButton;
    ProgressBar progressBar;
    private TextView tipText;
    private TextView getPasswordText;
    private TextView loginUsernameText;
    private ImageView driverImage;
    private View contentView;
    /**
     * Null when plugin loading failed; every use in this class and in ChinanetStatusThread checks
     * for null first.
     */
    JEOperInterface jeOper;

    /**
     * Both the confirm button and any other dismissal (through onDismiss) finish the activity, so
     * the screen closes either way.
     */
    private void showErrorDialog(String message) {
        DownloadUtil.getInstance().removeUpdateNotification();
        Dialog dialog = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.menu_dialog_default_title)).setContentText(message)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    /**
     * No dismiss listener is set here, so cancelling keeps the screen open. Confirm opens the
     * Wi-Fi settings first and then closes the dialog.
     */
    private void showWifiDialog(String message) {
        DownloadUtil.getInstance().removeUpdateNotification();
        Dialog dialog = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.menu_dialog_default_title)).setContentText(message)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到wifi设置页面
                        openWifiSettings();
                        dialog.cancel();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Created on the thread that builds the activity, so messages posted from ChinanetStatusThread
     * or DialupTask are handled there, where views can be touched. what 0 shows the connected
     * notification and redraws as connected; what 1 does the same for disconnected. Other values
     * only go through super.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    showNotification(true);
                    updateUi(0);
                    break;
                case 1:
                    showNotification(false);
                    updateUi(1);
                    break;
            }
        }
    };

    /**
     * Only a disabled or disabling radio prompts the user; enabled, enabling and unknown states
     * pass silently. Called from onStart, so the check runs again each time the screen returns to
     * the foreground.
     */
    private void checkWifiState() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            int status = wifiManager.getWifiState();
            LogUtil2.log(TAG, "wifi status is ", status);
            switch (status) {
                case WifiManager.WIFI_STATE_DISABLED:
                case WifiManager.WIFI_STATE_DISABLING:
                    // 走dialog跳转到设置页面
                    showWifiDialog(getString(R.string.no_connect_wifi));
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                case WifiManager.WIFI_STATE_ENABLING:
                default:
                    break;
            }
        }
    }

    private void initViews() {
        usernameEdit = (EditText) (contentView.findViewById(R.id.chinanet_username));
        passwordEdit = (EditText) (contentView.findViewById(R.id.chinanet_psw));
        connectButton = (Button)(contentView.findViewById(R.id.chinanet_connect));
        progressBar = (ProgressBar)(contentView.findViewById(R.id.progress));
        tipText = (TextView)(contentView.findViewById(R.id.chinanet_tip));
        getPasswordText = (TextView)(contentView.findViewById(R.id.chinanet_get_psw));
        loginUsernameText = (TextView)(contentView.findViewById(R.id.chinanet_login_username));
        driverImage = (ImageView)(contentView.findViewById(R.id.chinanet_driver));
        // Only the connect button is wired; onClick makes it either dial or hang up, depending on
        // connectState.
        connectButton.setOnClickListener(this);

        // 根据网络连接状况更新页面
        refreshState();
    }

    /**
     * A dial in progress (connectState 2) takes priority over the plugin's reading, so the waiting
     * form is not overwritten. Otherwise plugin status 0 means connected and 1 or 2 means
     * disconnected. Anything else, including -1 when there is no plugin, shows the error dialog
     * and finishes.
     */
    private void refreshState() {
        int currentStatus = -1;
        if (jeOper != null) {
            jeOper.setContext(getApplicationContext());
            currentStatus = jeOper.statusPPP();
        }
        if (connectState == 2) { // 正在拨号过程中
            updateUi(2);
        } else {
            if (currentStatus == 0 ) {// 已连接
                updateUi(0);
            } else if (currentStatus == 1 || currentStatus == 2 ) {// 已经断开了
                updateUi(1);
            } else {
                showErrorDialog(getString(R.string.telecom_office_broadband_fail));
                LogUtil2.log(TAG, "status is ",connectState);
                finish();
            }
        }
    }

    /**
     * Redraws as disconnected right after the hangup call, without checking the plugin's result.
     */
    private void disconnect() {
        if(jeOper != null) {
            jeOper.hangupPPP();
        }
        updateUi(1);
    }

    /**
     * Both fields are trimmed, so whitespace-only input counts as empty. When this returns false,
     * the click does nothing.
     */
    private boolean isInputValid () {
    	String inputUser = usernameEdit.getText().toString().trim();
    	String inputPassword = passwordEdit.getText().toString().trim();
    	if(TextUtils.isEmpty(inputUser) || TextUtils.isEmpty(inputPassword)){
    		return false;
    	}
    
    	return true;
    }
    
    @Override
    protected void initControl() {
        if (contentView == null) {
            contentView =  getLayoutInflater().inflate(R.layout.layout_activity_chinanet_login, null);
            initViews();
        }
        setBodyView(contentView);
    }

    void showToast(String message){
        ToastUtil.show(this, message, Toast.LENGTH_SHORT);
    }

    /**
     * The PendingIntent request code and the notification id are both R.string.app_name. Each call
     * therefore replaces the previous notification and its intent instead of adding another one.
     * Tapping the notification removes it and reopens this screen.
     */
    void showNotification(final boolean connect) {

        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.loocha_status_bar_notifications,
                getString(R.string.telecom_office_broadband), System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent(this,ActChinanetLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, R.string.app_name,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(this, getString(R.string.telecom_office_broadband),
                connect ? getString(R.string.telecom_office_broadband_connect) : getString(R.string.telecom_office_broadband_disconnect), pendingIntent);
        nm.notify(R.string.app_name, notification);
    }

    @Override
    protected View initHeader() {
       getTitleBar().setTitleText(R.string.str_telecom_net);
        return null;
    }

    /**
     * 0 shows the logged-in view, 1 shows the editable form, and 2 shows a waiting tip. Case 2
     * only disables the fields, so they stay visible with their text. Whatever status is passed,
     * even an unknown one, ends up in connectState.
     */
    public void updateUi(int status) {
        switch (status) {
            case 0: {// 连接
                connectButton.setText(getString(R.string.chinanet_disconnection));
                tipText.setText(getString(R.string.chinanet_connection_success));
                tipText.setVisibility(View.VISIBLE);
                getPasswordText.setVisibility(View.GONE);
                usernameEdit.setVisibility(View.INVISIBLE);
                passwordEdit.setVisibility(View.INVISIBLE);
                // Uses the static username saved in onPreExecute, not the current contents of the
                // field.
                loginUsernameText.setText(getString(R.string.chinanet_username) + username);
                loginUsernameText.setVisibility(View.VISIBLE);
                driverImage.setVisibility(View.VISIBLE);
            }
                break;
            case 1: {// 断开
                connectButton.setText(getString(R.string.chinanet_connection));
                tipText.setVisibility(View.INVISIBLE);
                getPasswordText.setVisibility(View.VISIBLE);
                usernameEdit.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.VISIBLE);
                usernameEdit.setEnabled(true);
                passwordEdit.setEnabled(true);
                loginUsernameText.setVisibility(View.GONE);
                driverImage.setVisibility(View.GONE);
            }
                break;
            case 2: {
                connectButton.setText(getString(R.string.chinanet_disconnection));
                tipText.setText(getString(R.string.chinanet_waitting));
                tipText.setVisibility(View.VISIBLE);
                getPasswordText.setVisibility(View.GONE);
                usernameEdit.setEnabled(false);
                passwordEdit.setEnabled(false);
                loginUsernameText.setVisibility(View.GONE);
                driverImage.setVisibility(View.INVISIBLE);
            }
                break;
		default:
			break;
        }

        // Stored after redrawing, so onClick and refreshState act on the state just drawn.
        connectState = status;
    }

    @Override
    public String getPageId() {
        return "P_29_3";
    }

    /**
     * dialup runs off the UI thread; onPreExecute and onPostExecute run on it. params[0] is the
     * username and params[1] the password.
     */
    class DialupTask extends AsyncTask<String,Void,Integer>{

        @Override
        protected Integer doInBackground(String... params) {
            return dialup(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onDialResult(result);
        }
        
        @Override
        protected void onPreExecute() {
            updateUi(2);
            // Saved before dialing so the connected view can show it. The fields are disabled by
            // updateUi(2) just above.
            username = usernameEdit.getText().toString().trim();
            super.onPreExecute();
        }

        protected Integer dialup (String[] params) {
            if(jeOper != null) {
                return jeOper.dialupPPP(params[0],params[1]);
            }
            // A missing plugin is reported as code 1, the same as a plain connection failure.
            return 1;
        }

        void onDialResult(Integer result) {
            LogUtil2.log(TAG, "execute result is ", result);
            progressBar.setVisibility(View.GONE);
            // Code 1 shows the generic failure toast. Codes 2 to 5 show the raw code (for example
            // result 3 shows "fail code: 3"). They also post handler message 1, which shows the
            // disconnected notification and redraws once more as disconnected.
            switch (result) {
                case 0: // success
                    updateUi(0);
                    break;
                case 1:
                    showToast(getString(R.string.chinanet_connect_fail));
                    updateUi(1);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    showToast("fail code: "+result);
                    handler.sendEmptyMessage(1);
                    updateUi(1);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // While dialing (connectState 2), clicks are ignored, so a second dial cannot start.
        if(1  == connectState){
        	if(isInputValid()){
        		new DialupTask().execute(usernameEdit.getText().toString().trim(),passwordEdit.getText().toString().trim());
        	}
        }else if(connectState == 0){
            disconnect();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Loads the implementation class by name from "loochalibrary.jar". Any failure is
            // printed and leaves jeOper null.
            jeOper = (JEOperInterface)PluginLoader.getInstance().loadInstance("loochalibrary.jar", "com.teltano.loochadroid.loader.impl.JEOper");
        }catch (Exception e){
            e.printStackTrace();
        }

        // finish only requests closing. super.onCreate must still be called, as Android requires
        // for every Activity.
        if(jeOper == null) {
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    void openWifiSettings () {
        LogUtil2.log(TAG, "jumpToWifiSetting");
        CampusActivityManager.startActivityWithCheck(this,new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil2.log(TAG, "new Intent");
        super.onNewIntent(intent);
        // Redraws from the static connectState, for example when a notification tap delivers a new
        // intent to the existing instance.
        updateUi(connectState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-checks Wi-Fi on every start, not only on first creation.
        checkWifiState();
    }
}
