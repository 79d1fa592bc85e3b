/*
 * Shows up to three funny tests picked at random from the local content provider in three slots,
 * and starts a network sync that fills that provider. The static sharedTest lets the item chosen
 * from the second or third slot take over the first slot, even across presenter instances.
 * setSharedTest and updateSharedText only set flags; onResume acts on them, refreshing the text
 * and running a new random query that leaves the shared item out. A ContentObserver on the
 * provider reloads only the current first test whenever the provider changes. A separate loader
 * subscribes to the small class named by the "infoId" intent extra.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheFunnyTest;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusFunnyTest;
import com.teltano.loochadroid.campuscloud.appui.ActCampusFunnyTestMore;
import com.teltano.loochadroid.campuscloud.appui.ActCampusFunnyTestResult;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.FunnyTestService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FunnyTestPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.view.FunnyTestView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class FunnyTestPresenter extends BasePresenter2<FunnyTestView> implements FunnyTestPresenterContract<FunnyTestView> {
    /**
     * Slot values from the latest query; they are kept until a later query returns enough rows to
     * replace them.
     */
    CacheFunnyTest firstTest;
    private CacheFunnyTest secondTest;
    private CacheFunnyTest thirdTest;
    String infoId;
    /***使用静态变量同步显示第一个内容******/
    private static CacheFunnyTest sharedTest = null;
    private static boolean sharedChanged = false;
    /**
     * Set by updateSharedText and cleared by onResume, which then redraws the slots without
     * running a query.
     */
    private static boolean sharedTextChanged = false;

    /**
     * Passing null always marks a change, even when nothing was shared. A non-null argument marks
     * a change only when it is a different reference from the current one, so choosing the same
     * test twice does not reload.
     */
    public static void setSharedTest(CacheFunnyTest cacheFunnyTest) {
        if (null == cacheFunnyTest) {
            sharedTest = null;
            sharedChanged = true;
        } else if (sharedTest != cacheFunnyTest) {
            sharedTest = cacheFunnyTest;
            sharedChanged = true;
        }
    }

    /**
     * The shared test, when set, wins over this presenter's own first query result.
     */
    private CacheFunnyTest getCurrentTest() {
        if (sharedTest != null) {
            return sharedTest;
        }
        return firstTest;
    }

    /**
     * 同步更新第一个内容查看区的文本
     */
    public static void updateSharedText(CacheFunnyTest cacheFunnyTest) {
        // Copies only the text of the message, and only when both are non-null and their message
        // ids match; other fields of the shared test stay as they are.
        if (sharedTest != null && cacheFunnyTest != null) {
            if (sharedTest.getMessage_id().equals(cacheFunnyTest.getMessage_id())) {
                sharedTest.getMessage_content().text_message = cacheFunnyTest.getMessage_content().text_message;
                sharedTextChanged = true;
            }
        }
    }

    /**
     * Does nothing unless sharedChanged is set, and it clears the flag before restarting the
     * query. With a shared test, message_id without need_equals makes the query exclude that row
     * ("_id <> ?"). Without one, the bundle is empty and any three rows may come back.
     */
    private void reloadIfChanged() {
        if (sharedChanged) {
            sharedChanged = false;
            Bundle bundle = new Bundle();
            if (null != sharedTest) {
                bundle.putString("message_id", sharedTest.getMessage_id());
            }
            restartLoader(R.id.id_query, bundle, new FunnyTestQueryLoader(getContext(), this));
        }
    }

    /**
     * Fires on any change under the funny-test URI. When a first test exists, it asks only for
     * that row ("_id = ?"), so only firstTest is refreshed and the second and third slots keep
     * their values. With no first test, the empty bundle loads three random rows.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            Bundle bundle = new Bundle();
            if(firstTest != null) {
                bundle.putString("message_id", firstTest.getMessage_id());
                bundle.putBoolean("need_equals", true);
            }
            restartLoader(R.id.id_query, bundle, new FunnyTestQueryLoader(getContext(), FunnyTestPresenter.this));
        }
    };

    /**
     * Requires an attached view; the first slot shows getCurrentTest(), not firstTest directly.
     */
    private void refreshViews() {
        getView().showFirstTest(getCurrentTest());
        getView().showSecondTest(secondTest);
        getView().showThirdTest(thirdTest);
    }

    @Override
    public void subscribeSmallClass() {
        SubscribeLoader loader = new SubscribeLoader(getContext(), this);
        // infoId comes from the "infoId" intent extra; new Long throws NumberFormatException when
        // it is null or not numeric.
        loader.setSmallClassId(new Long(infoId));
        loader.setSubscribeType(1);
        restartLoader(R.id.id_subcribe_smallclassify, null, loader);
    }

    @Override
    public void onMenuItemSelected(int itemId) {
        // Resolved once, so every menu action uses the shared test when one exists.
        final CacheFunnyTest currenfTest = getCurrentTest();
        switch (itemId) {
            case R.id.id_more_test:
                StatisticsAgentUtil.onEvent(getContext(), "E_13_12_2");
                Intent it = new Intent(getContext(), ActCampusFunnyTestMore.class);
                // Opens the full list of tests for a result, with request code 43.
                CampusActivityManager.startActivityForResultWithCheck(getContext(), it, 43);
                break;
            case R.id.id_start_test_text:
                StatisticsAgentUtil.onEvent(getContext(), "E_13_12_1");
                if (currenfTest != null) {
                    Intent intent = new Intent(getContext(), ActCampusFunnyTest.class);
                    intent.putExtra("cache_element", currenfTest);
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                }
                break;
            case R.id.id_start_test_comment:
                if (currenfTest != null) {
                    Intent intent = new Intent(getContext(), ActCampusFunnyTestResult.class);
                    intent.putExtra("cache_element", currenfTest);
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                }
                break;
            // Picking the second or third slot makes that test the shared first item. The reload
            // then draws new random tests that leave it out, so it does not appear twice.
            case R.id.id_group2:
                setSharedTest(secondTest);
                reloadIfChanged();
                break;
            case R.id.id_group3:
                setSharedTest(thirdTest);
                reloadIfChanged();
                break;
        }
    }


    /**
     * Destroys the loader so that its id can be restarted. Only as many slots as there are rows
     * are replaced: one row updates firstTest alone, and an empty list changes nothing before the
     * views are redrawn.
     */
    void onTestsLoaded(Loader<List<CacheFunnyTest>> loader, List<CacheFunnyTest> funnyTests) {
        destroyLoader(loader.getId());
        int size = funnyTests.size();
        if(size > 0) {
            firstTest = funnyTests.get(0);
        }
        if(size > 1) {
            secondTest = funnyTests.get(1);
        }
        if(size > 2) {
            thirdTest = funnyTests.get(2);
        }
        refreshViews();
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // Two loads start together: a random local query with no filter, and a network sync whose
        // new rows reach the view through contentObserver.
        restartLoader(R.id.id_query, new Bundle(), new FunnyTestQueryLoader(getContext(), this));
        restartLoader(R.id.id_data_loading, null, new FunnyTestDataLoader(getContext(), this));
        Intent intent = getContext().getIntent();
        if (intent != null) {
            infoId = intent.getStringExtra("infoId");
            if (null != infoId) {
                getView().updateSubscribeState();
            }
        }
        getView().updateSubscribeState();
        // notifyForDescendants is true, so changes to any URI under the funny-test URI also
        // trigger a reload.
        getContext().getContentResolver().registerContentObserver(ProviderUris.CAMPUS_FUNNY_TEST_URI, true, contentObserver);
    }

    @Override
    public void onDestroy() {
        // The observer is unregistered before super.onDestroy, and then the static shared state is
        // reset for the next instance.
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
        super.onDestroy();
        sharedTest = null;
        sharedChanged = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws first, to pick up edited text, and then runs any reload asked for by
        // setSharedTest while this screen was in the background.
        if (sharedTextChanged) {
            sharedTextChanged = false;
            refreshViews();
        }
        reloadIfChanged();
    }

    static class FunnyTestQueryLoader extends PresenterLoader {

        public FunnyTestQueryLoader(Context context, FunnyTestPresenter funnyTestPresenter) {
            super(context, funnyTestPresenter);
        }

        /**
         * The LIMIT clause is carried in the sort order, so the provider's SQL ends in ORDER BY
         * RANDOM() LIMIT 3 and yields at most three rows in random order. need_equals switches the
         * filter between "only this id" and "all but this id".
         */
        public List<CacheFunnyTest> queryRandomTests() {
            String messageId = getBundleArgs().getString("message_id");
            boolean needEquals = getBundleArgs().getBoolean("need_equals", false);
            String selection = null;
            String[] selectionArgs = null;
            if(!TextUtils.isEmpty(messageId)) {
                selection = "_id " + (needEquals ? "=" : "<>") + " ?";
                selectionArgs = new String[]{messageId};
            }
            Cursor cursor = AppContext.getInstance().getContentResolver().query(ProviderUris.CAMPUS_FUNNY_TEST_URI
                    , null, selection, selectionArgs, " RANDOM() LIMIT 3");
            List<CacheFunnyTest> funnyTests = new ArrayList<CacheFunnyTest>();
            // A null cursor gives an empty list. The cursor is closed only after every row has
            // been copied into CacheFunnyTest objects.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        CacheFunnyTest funny = new CacheFunnyTest();
                        funny.fromCursor(cursor);
                        funnyTests.add(funny);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return funnyTests;
        }

        public void onQueryFinished(Loader<List<CacheFunnyTest>> loader, List<CacheFunnyTest> funnyTests) {
            // The presenter may be gone once the load finishes; in that case the result is
            // dropped.
            if(getPresenter() != null) {
                ((FunnyTestPresenter)getPresenter()).onTestsLoaded(loader, funnyTests);
            }
        }

        @Override
        public Object loadInBackground() {
            return queryRandomTests();
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onQueryFinished(loader, (List<CacheFunnyTest>) data);
        }
    }

    static class FunnyTestDataLoader extends HTTPDataLoader {
        public FunnyTestDataLoader(Context context, FunnyTestPresenter funnyTestPresenter) {
            super(context, funnyTestPresenter);
        }

        /**
         * Asks the service to sync from page "0" and ignores its return value; the loader exists
         * only for this side effect.
         */
        public Void fetchData() throws ConnectException, HttpException, HttpRequestStatusException {
            ProcessorFactory.getProcessor(FunnyTestService.class).syncFunnyTest("0");
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchData();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            // The base handling runs first; the loader is then destroyed so a later restart with
            // the same id runs again.
            super.onLoadFinished(loader, data);
            if(getPresenter() != null) {
                ((FunnyTestPresenter)getPresenter()).destroyLoader(loader.getId());
            }
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper) data);
        }
    }

    /**
     * Network loader that applies a subscription. The setters must be called before the loader is
     * started, because subscribe reads both fields at load time.
     */
    static class SubscribeLoader extends HTTPDataLoader {

        int subscribeType;
        Long smallClassId;

        public SubscribeLoader(Context context, FunnyTestPresenter funnyTestPresenter) {
            super(context, funnyTestPresenter);
        }

        public void setSubscribeType(int pSubscribeType) {
            this.subscribeType = pSubscribeType;
        }

        public void setSmallClassId(Long smallClassId) {
            this.smallClassId = smallClassId;
        }

        public Void subscribe() throws ConnectException, HttpException,
                HttpRequestStatusException {
            ClassifyProcessor campusProcessor = ProcessorFactory.getProcessor(ClassifyProcessor.class);
            campusProcessor.setSubscribe(smallClassId, subscribeType);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return subscribe();
        }

        @Override
        public void onLoadFinished(Loader pLoader, EntityWrapper wrapper) {
            // The loader is destroyed whether or not the call succeeded, but only status code "0"
            // refreshes the subscribe state on the view.
            super.onLoadFinished(pLoader, wrapper);
            ((FunnyTestPresenter)getPresenter()).destroyLoader(pLoader.getId());
            if (TextUtils.equals(wrapper.getStatusCode(), String.valueOf(0))) {
                ((FunnyTestPresenter) getPresenter()).getView().updateSubscribeState();
            }
        }

        @Override
        public void onLoadFinished(Loader pLoader, Object pData) {
            onLoadFinished(pLoader, (EntityWrapper) pData);
        }
    }
}
