/*
 * A developer screen that lists activity classes by simple name and launches whichever row is
 * tapped, after adding fixed test extras for that class. Row position doubles as the index into
 * activityClasses, so the array alone decides both labels and targets. The title-bar actions do
 * other things: send a share broadcast, run one community request on a background executor, log
 * the app files directory, or set a static flag (StudentProcessor.recommendType or
 * VideoRoomProcessor.useNewPushService) and then open another screen.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.chatroom.StudentProcessor;
import com.teltano.loochadroid.circle.ActAddBanner;
import com.teltano.loochadroid.circle.ActApplyMaster;
import com.teltano.loochadroid.circle.ActCircleChat;
import com.teltano.loochadroid.circle.ActCircleDetail;
import com.teltano.loochadroid.circle.ActCircleExamine;
import com.teltano.loochadroid.circle.ActCircleNotices;
import com.teltano.loochadroid.circle.ActCreateCircle;
import com.teltano.loochadroid.circle.ActEditTask;
import com.teltano.loochadroid.circle.ActMyTask;
import com.teltano.loochadroid.circle.ActReport;
import com.teltano.loochadroid.circle.ActSelectReport;
import com.teltano.loochadroid.circle.ActTaskList;
import com.teltano.loochadroid.circle.processor.CircleRecord;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.live.appui.ActCampusLiveLooker;
import com.teltano.loochadroid.live.appui.ActCampusLiveOnOfQiniuSDK;
import com.teltano.loochadroid.live.appui.ActCampusStartLive;
import com.teltano.loochadroid.live.appui.ActLiveConfiguration;
import com.teltano.loochadroid.live.mvp.room.VideoRoomProcessor;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;
import java.util.ArrayList;

public class ActDemo extends ActSlidingBase implements AdapterView.OnItemClickListener {

    private ListView listView;
    private EditText input;

    /**
     * Index i is both the label of list row i and the class that row starts. Reordering entries
     * changes which row opens which screen. A class needs a branch in putExtrasFor only if it
     * expects extras.
     */
    private Class[] activityClasses = {
            ActActivities.class,
            ActLiveConfiguration.class,
            ActLogs.class,
            ActCampusLiveOnOfQiniuSDK.class,
            ActCampusLiveLooker.class,
            ActWebSubmit.class,
            ActSendGiftStore.class,
            ActFillAddressStore.class,
            ActStoreMyList.class,
            ActStoreGiftList.class,
            ActStorePayForAnother.class,
            ActRefundStore.class,
            ActCampusMyGiftOfStore.class,
            ActShoppingStore.class,
            ActPay.class,
            ActCampusMyOrderOfStore.class,
            ActReportDetail.class,
            ActReport.class,
            ActCreateCircle.class,
            ActApplyMaster.class,
            ActAddBanner.class,
            ActCircleChat.class,
            ActCircleDetail.class,
            ActSelectReport.class,
            ActMyTask.class,
            ActTaskList.class,
            ActCircleNotices.class,
            ActEditTask.class,
            ActCircleExamine.class,
            ActCampusSubcribe.class,
            ActCampusSchoolSelectNew.class,
    };

    /**
     * Matches the target by Class identity and adds that screen's fixed test extras. A class with
     * no branch gets none. Throwing aborts the launch, because onItemClick catches the exception
     * before startActivityWithCheck runs.
     */
    private void putExtrasFor(Intent intent, Class clazz) throws Exception {
        if (clazz == ActShoppingStore.class) {
            intent.putExtra("intent_url", "http://t1.campus.example:8899");
        } else if (clazz == ActPay.class) {
            intent.putExtra("need_query", String.valueOf(true));
            intent.putExtra("order_id", "1201601221715028719883");
            intent.putExtra("select_type", 1);
        } else if (clazz == ActSelectReport.class) {
            intent.putExtra("task_state", "-1");
            intent.putExtra("community_id", "308504");
            intent.putExtra("task_id", "23");
            intent.putExtra("cacheContent", new UserEntity("832137", "测试用户", "/avatar/male/6.jpg"));
        } else if (clazz == ActReport.class) {
            ArrayList<UserEntity> userList = new ArrayList<UserEntity>();
            userList.add(new UserEntity("0", "小秘书"));
            intent.putExtra("community_id", "307331");
            intent.putExtra("task_id", "11");
            intent.putExtra("user_list", userList);
        } else if (clazz == ActReportDetail.class) {
            intent.putExtra("enterprise_id", "");
            intent.putExtra("message_id", "");
            intent.putExtra("count", "0");
        } else if (clazz == ActCreateCircle.class) {
            // Reads school_group_id from the current self student in CampusSettings, not a fixed
            // value, so this depends on who is logged in.
            intent.putExtra("school_server_id", CampusSettings.getSelfStudent().school_group_id);
        } else if (clazz == ActApplyMaster.class) {
            intent.putExtra("school_server_id", CampusSettings.getSelfStudent().school_group_id);
        } else if (clazz == ActCircleChat.class) {
            intent.putExtra("community_id", "308486");
        } else if (clazz == ActCircleDetail.class) {
            intent.putExtra("enterprise_id", "308504");
        } else if (clazz == ActTaskList.class) {
            intent.putExtra("community_id", "308490");
            intent.putExtra("school_group_id", "0");
        } else if (clazz == ActEditTask.class) {
            intent.putExtra("community_id", "308486");
        } else if (clazz == ActCircleExamine.class) {
            intent.putExtra("enterprise_id", String.valueOf(308578));
        } else if (clazz == ActCampusLiveOnOfQiniuSDK.class || clazz == ActCampusLiveLooker.class) {
            // Both live screens take their stream address from the EditText. Empty input shows a
            // toast and throws HttpException(-1) only to break out of the launch in onItemClick.
            String url = input.getText().toString();
            if (TextUtils.isEmpty(url)) {
                PreferenceUtil.showToast("请输入地址", 0, 1);
                throw new HttpException(-1);
            } else {
                intent.putExtra("intent_url", url);
            }
        }
    }

    /**
     * Each id registered here is one that onActionSelected matches, so a new button needs both an
     * entry here and a branch there.
     */
    private void bindLabels() {
        addTitleButton(R.id.id_send_broadcast, getString(R.string.send));
        addTitleButton(R.id.id_divider, "test");
        addTitleButton(R.id.id_divider_1, "add notification");
        addTitleButton(R.id.id_test_0, "最近在线");
        addTitleButton(R.id.id_test_1, "附近在线");
        addTitleButton(R.id.id_test_2, "一见钟情");
        addTitleButton(R.id.id_test_3, "同校");
        addTitleButton(R.id.id_test_4, "老乡");
        addTitleButton(R.id.id_test_5, "小组新成员");
        addTitleButton(R.id.id_test_6, "全部");
        addTitleButton(R.id.id_test_7, "原来推流服务");
        addTitleButton(R.id.id_test_8, "现在推流服务");
    }

    private void logFilesDir() {
        Context context = AppContext.getInstance().getApplicationContext();
        String absolutePath = context.getFilesDir().getAbsolutePath();
        LogUtil2.log("zd", "dir:" + absolutePath);
    }

    @Override
    public void onActionSelected(int viewId) {
        if (viewId == R.id.id_send_broadcast) {
            // Broadcasts a share action with fixed sample fields and share_type 2047, so a test
            // can trigger a share receiver without a real item.
            Intent intent = new Intent(BroadcastActions.ACTION_SHARE);
            intent.putExtra("title", "XXXX");
            intent.putExtra("message_text", "YYYYY");
            intent.putExtra("image_url", "");
            intent.putExtra("http_url", "/telecom/xrkshare/detail.html");
            intent.putExtra("share_type", 2047);
            sendBroadcast(intent);
        } else if (viewId == R.id.id_divider) {
            // The network request runs on LoochaExecutor, off the UI thread. Its three checked
            // exceptions are only printed, so a failure shows nothing on screen.
            LoochaExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ProcessorFactory.getProcessor(CircleRecord.class).sendCommunityRequest("13065", "308572", "2", null);
                    } catch (ConnectException e) {
                        e.printStackTrace();
                    } catch (HttpException e) {
                        e.printStackTrace();
                    } catch (HttpRequestStatusException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (viewId == R.id.id_divider_1) {
            logFilesDir();
        } else if (viewId == R.id.id_test_0) {
            // Writes a static field that keeps its value after this screen closes. Buttons test_0
            // to test_5 store "0" to "5", test_6 stores "-1", and each then opens the same telecom
            // password screen.
            StudentProcessor.recommendType = "0";
            openTelecomPassword();

        } else if (viewId == R.id.id_test_1) {
            StudentProcessor.recommendType = "1";
            openTelecomPassword();
        } else if (viewId == R.id.id_test_2) {
            StudentProcessor.recommendType = "2";
            openTelecomPassword();
        } else if (viewId == R.id.id_test_3) {
            StudentProcessor.recommendType = "3";
            openTelecomPassword();
        } else if (viewId == R.id.id_test_4) {
            StudentProcessor.recommendType = "4";
            openTelecomPassword();
        } else if (viewId == R.id.id_test_5) {
            StudentProcessor.recommendType = "5";
            openTelecomPassword();
        } else if (viewId == R.id.id_test_6) {
            StudentProcessor.recommendType = "-1";
            openTelecomPassword();
        } else if(viewId == R.id.id_test_7) {
            // Sets a static flag before starting the live screen, and the flag stays set for any
            // later start. test_7 stores false and test_8 stores true.
            VideoRoomProcessor.useNewPushService = false;
            startActivity(new Intent(ActDemo.this,ActCampusStartLive.class));
        } else if(viewId == R.id.id_test_8){
            VideoRoomProcessor.useNewPushService = true;
            startActivity(new Intent(ActDemo.this,ActCampusStartLive.class));
        }
    }

    public void openTelecomPassword() {
        // Shared by buttons test_0 to test_6, each of which sets recommendType first.
        Intent intent = new Intent(ActDemo.this, ActGetTelecomPassword.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_demo);
        listView = (ListView) findViewById(R.id.id_list);
        input = (EditText) findViewById(R.id.et);
        // Labels are built in the same order as activityClasses, so list position p still maps to
        // activityClasses[p].
        String[] names = new String[activityClasses.length];
        for (int i = 0; i < activityClasses.length; i++) {
            names[i] = activityClasses[i].getSimpleName();
        }
        bindLabels();
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Extras go on before the start call. If putExtrasFor throws, for example on an empty
            // live URL, the empty catch leaves this screen showing and starts nothing.
            Intent intent = new Intent(this, activityClasses[position]);
            putExtrasFor(intent, activityClasses[position]);
            CampusActivityManager.startActivityWithCheck(this, intent);
        } catch (Exception e) {
        }
    }
}
