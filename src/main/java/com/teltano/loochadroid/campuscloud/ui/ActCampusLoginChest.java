/*
 * Shows a login-streak chest described by four intent extras: credit, login times, chest type and
 * chest id. The user can open it through a network call. onCreate closes the page early either
 * when login is not ready, stashing the extras in LoochaCookie, or when any extra is empty;
 * otherwise it registers a close-page receiver and fills the views. The open and confirm buttons
 * both go through openChest, which runs at most one OpenChestTask at a time. The task's result
 * sets creditReceived and updates the button, the images or a toast. The views used by
 * showTitleAndCredit and updateChestViews are the ones looked up in initControl.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.ChestCredit;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.view.NavigationImageButton;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.LogUtil2;

import java.net.ConnectException;

@FeatureFlags(enabled = true)
public class ActCampusLoginChest extends ActCampusThirdParent {
    private TextView creditDescView;
    private ImageView chestImage;
    private TextView creditAreaView;
    private ImageView chestDescImage;
    private View confirmButton;
    private String credit, loginTimes, chestType;
    TextView openButton;
    private OpenChestTask task;
    ProgressBar progressBar;
    BroadcastReceiver receiver;
    String chestId;
    boolean creditReceived = false;

    private void showTitleAndCredit() {
        updateChestViews();
        // loginTimes fills the format arguments of both strings, for example the title and the
        // description text.
        getTitleBar().setTitleText(getString(R.string.continu_login, loginTimes));
        creditDescView.setText(getString(R.string.continu_login_desc, loginTimes));
        // credit must be a decimal integer, or Integer.valueOf throws. Parsing and printing drops
        // leading zeros, so "007" is shown as "7".
        Integer cridetCount = Integer.valueOf(credit);
        creditAreaView.setText(String.valueOf(cridetCount));
    }

    @Override
    protected void initControl() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_campus_chest_credit, null);
        chestImage = (ImageView) contentView.findViewById(R.id.id_campus_chest);
        chestDescImage = (ImageView) contentView.findViewById(R.id.id_campus_chest_desc);
        openButton = (TextView) contentView.findViewById(R.id.id_campus_chest_open);
        progressBar = (ProgressBar) contentView.findViewById(R.id.id_campus_loading_pb);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chestId is read from the field when the button is clicked, so it holds the value
                // set in onCreate.
                openChest(chestId, true);
            }
        });

        creditDescView = (TextView) contentView.findViewById(R.id.id_campus_credit_desc);
        creditAreaView = (TextView) contentView.findViewById(R.id.id_campus_credit_area);
        confirmButton = contentView.findViewById(R.id.id_campus_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving without opening still claims the chest.
                if (!creditReceived) {
                    openChest(chestId, false);
                }
                // The page finishes at once while a task started above keeps running. showResult
                // then sees isFinishing and shows credit through a dialog instead of the button.
                finish();
            }
        });
        setBodyView(contentView);
    }

    void openChest(String chestId, boolean isFromOpenButton) {
        // While an earlier task is pending or running, the call is ignored. A new task object is
        // made each time because an AsyncTask runs only once.
        if (null != task && task.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        task = new OpenChestTask();
        task.execute(chestId);
    }

    class OpenChestTask extends AsyncTask<String, Void, ChestCredit> {
        @Override
        protected ChestCredit doInBackground(String... params) {
            ChestCredit chest = null;
            try {
                // If any of the three caught exceptions is thrown, chest stays null and showResult
                // treats it as a network error.
                chest = ProcessorFactory.get(RecommendStudentProcessor.class).openChest(params[0]);
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (HttpRequestStatusException e) {
                e.printStackTrace();
            }
            return chest;
        }
        @Override
        protected void onPostExecute(ChestCredit chest) {
            showResult(chest);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner appears and the button text is cleared while the request runs.
            // showResult later hides the spinner as INVISIBLE, so it keeps its space in the
            // layout.
            progressBar.setVisibility(View.VISIBLE);
            openButton.setText("");
        }

        protected void showResult (ChestCredit chest) {
            if (null != chest) {
                // Any non-null result counts as received, so the confirm button will not open the
                // chest a second time.
                creditReceived = true;
                // Type "0" is shown as credit: now_credit goes into the button text and the button
                // stops taking clicks. Any other type redraws the chest and shows the gift toast.
                if (String.valueOf(0).equals(chest.type)) {
                    if (!isFinishing()) {
                        openButton.setText(getString(R.string.open_chest_credit, chest.now_credit));
                        openButton.setClickable(false);
                    } else {
                        // After confirm has finished the page, the credit is shown through
                        // ActivityRouter with now_credit and commos.
                        ActivityRouter.showCreditDialog(chest.now_credit, chest.commos);
                    }
                } else {
                    if (!isFinishing()) {
                        updateChestViews();
                        openButton.setClickable(false);
                    }
                    ToastUtil.show(ActCampusLoginChest.this, getString(R.string.open_chest_gift), Toast.LENGTH_SHORT);
                }
            } else {
                // On failure, updateChestViews restores the button text cleared in onPreExecute.
                // creditReceived stays false, so opening can be tried again.
                updateChestViews();
                ToastUtil.show(ActCampusLoginChest.this, getString(R.string.network_error_try_later), Toast.LENGTH_SHORT);
            }
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected View initHeader() {
        getTitleBar().setTitleText(getString(R.string.continu_login, loginTimes));
        // No navigation button is shown, so the title bar offers no way back; the confirm button
        // is the on-screen exit.
        getTitleBar().setNavigationType(NavigationImageButton.NavigationType.NONE);
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_secondary_parent_wrap_page;
    }

    void updateChestViews() {
        // "62" selects the gold images, "61" the cliver images and "60" the copper images. Any
        // other value leaves the images and the button text unchanged.
        if (String.valueOf(62).equals(chestType)) {
            chestImage.setImageResource(R.drawable.ic_chest_gold);
            chestDescImage.setImageResource(R.drawable.ic_chest_gold_desc);
            openButton.setText(getString(R.string.open_chest, getString(R.string.gold)));
        } else if (String.valueOf(61).equals(chestType)) {
            chestImage.setImageResource(R.drawable.ic_chest_cliver);
            chestDescImage.setImageResource(R.drawable.ic_chest_cliver_desc);
             openButton.setText(getString(R.string.open_chest, getString(R.string.cliver)));
        } else if (String.valueOf(60).equals(chestType)) {
            chestImage.setImageResource(R.drawable.ic_chest_copper);
            chestDescImage.setImageResource(R.drawable.ic_chest_copper_desc);
            openButton.setText(getString(R.string.open_chest, getString(R.string.copper)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero resources turn off the opening transition animation.
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil2.log("ActCampusLoginChest","intent null");
            finish();
            return;
        }
        credit = intent.getStringExtra("credit");
        loginTimes = intent.getStringExtra("loginTimes");
        chestType = intent.getStringExtra("chestType");
        chestId = intent.getStringExtra("chestId");
        // Not ready yet: keep the chest data so it can be shown later.
        if (!LoochaCookie.tokenRefreshed || LoochaCookie.loginInProgress) {
            LogUtil2.log("ActCampusLoginChest","wait jump");
            // Setting loginInProgress keeps later launches on this branch too, until other code
            // clears it, and each launch overwrites the stashed values.
            LoochaCookie.loginInProgress = true;
            LoochaCookie.loginChestCredit = credit;
            LoochaCookie.loginChestLoginTimes = loginTimes;
            LoochaCookie.loginChestType = chestType;
            LoochaCookie.loginChestId = chestId;
            finish();
            return;
        } else if (StringUtil.isEmpty(credit) || StringUtil.isEmpty(loginTimes) || StringUtil.isEmpty(chestType)||StringUtil.isEmpty(chestId)) {
            LogUtil2.log("ActCampusLoginChest","paramter null");
            finish();
            return;
        }
        // The receiver is registered only on the full path. Early-finish paths never register it,
        // which is why onDestroy checks for null.
        if (null == receiver) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (TextUtils.equals(intent.getAction(), BroadcastActions.ACTION_CLOSE_PAGE)) {
                        finish();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(BroadcastActions.ACTION_CLOSE_PAGE);
            registerReceiver(receiver, filter);
        }
        showTitleAndCredit();
    }

    @Override
    protected void onDestroy() {
        if (null != receiver) {
            // The field is cleared after unregistering, so a second call cannot unregister the
            // receiver twice.
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}
