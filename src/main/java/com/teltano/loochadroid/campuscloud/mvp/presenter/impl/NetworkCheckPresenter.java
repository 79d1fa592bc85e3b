/*
 * Runs a four-item network diagnosis and reports each item's state to the view as it goes.
 * startTest resets the items and, if the device has a network, starts a chain in which each
 * loader's finish callback shows its result, marks the next item running and starts the next
 * loader. The order is: web server test, raw HTTP request to the base URL, service URL test, then
 * local account and phone details. Without a network the three remote items fail at once and only
 * the phone details run. Items 1 to 3 are judged by showResult.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.INetworkCheckPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.NetworkTestView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.http.client.HttpMethod;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.ServerConfig;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;

public class NetworkCheckPresenter extends BasePresenter2<NetworkTestView> implements INetworkCheckPresenter<NetworkTestView> {


    /**
     * Item 1: a GET to the web server's /network/test. The response is discarded and only the
     * wrapper's HTTP and status codes are judged.
     */
    static class CloudTestLoader extends HTTPDataLoader {

        public CloudTestLoader(Context context,
                               NetworkCheckPresenter presenter) {
            super(context, presenter);
        }

        public Void queryCloudTest() throws ConnectException,
                HttpException, HttpRequestStatusException {
            NewBaseProcessor.queryFromCloud(null, new UrlConstant(LoochaCookie.getWebServerUrl() + "/network/test", HttpMethod.GET), null, ServerResponse.class);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return queryCloudTest();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            ((NetworkCheckPresenter) getPresenter()).onCloudTestFinished(loader, wrapper);
        }
    }

    /**
     * Expects a non-null wrapper, since its codes are read without a check. A null status code is
     * passed on as an empty string so showResult can compare it as text.
     */
    void onCloudTestFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> wrapper) {
        destroyLoader(loader.getId());
        showResult(wrapper.getHttpCode(), wrapper.getStatusCode() == null ? "" : wrapper.getStatusCode(), 1);
        // Item 2 is shown running before its loader starts. restartLoader reruns the test even
        // when a loader with this id remains from an earlier run.
        getView().showCheckState(2, 2, "");
        restartLoader(R.id.id_check_2, null, new ConnectivityLoader(getContext(), this));
    }

    /**
     * Item 2 bypasses the app's HTTP layer and talks to the base URL with a plain
     * HttpURLConnection, returning the response code and body as a pair.
     */
    static class ConnectivityLoader extends HTTPDataLoader {

        public ConnectivityLoader(Context context,
                                  NetworkCheckPresenter presenter) {
            super(context, presenter);
        }

        public Pair<Integer, String> runHttpTest() throws ConnectException,
                HttpException, HttpRequestStatusException {
            try {
                String strUrl = ServerConfig.getInstance().getBaseUrl() + "/test/network/test";

                URL url = new URL(strUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // 10000 / 2 gives a 5000 ms connect timeout. No read timeout is set, so reading
                // uses the connection's default.
                connection.setConnectTimeout(10000 / 2);
                connection.setRequestMethod("GET");
                int code = -1;
                String content = "";
                // The body is read only for HTTP 200; any other code is returned with no content.
                if ((code = connection.getResponseCode()) == HttpURLConnection.HTTP_OK) {
                    InputStream in = connection.getInputStream();
                    InputStreamReader reader = new InputStreamReader(in);
                    char[] buff = new char[1024];
                    int length = 0;
                    try {
                        // read returns -1 at end of stream, which ends the loop; each chunk of up
                        // to 1024 chars is appended to content.
                        while ((length = reader.read(buff)) > 0) {
                            content = content + String.copyValueOf(buff, 0, length);
                            buff = new char[1024];
                        }
                        in.close();
                    } catch (IOException e) {
                        // A read failure yields a null entity, so onConnectivityTestFinished keeps
                        // the wrapper's own codes.
                        return null;
                    }

                }

                // For example, a 200 reply whose body is "0" becomes (200, "0"), which showResult
                // then reports as passed.
                return new Pair<Integer, String>(code, content);
            } catch (Exception e) {
                e.printStackTrace();
                // connection failures are reported as negative codes in the exception message
                if (e instanceof ConnectException) {
                    throw (ConnectException) e;
                } else if (e instanceof HttpException) {
                    throw (HttpException) e;
                } else if (e instanceof HttpRequestStatusException) {
                    throw (HttpRequestStatusException) e;
                } else if (e instanceof SocketTimeoutException) {
                    // Timeouts and unknown hosts become a ConnectException carrying -8, -6, -7 or
                    // -5, the same four values that showResult groups together.
                    throw new ConnectException(String.valueOf(-8));
                } else if (e instanceof ConnectionPoolTimeoutException) {
                    throw new ConnectException(String.valueOf(-6));
                } else if (e instanceof ConnectTimeoutException) {
                    throw new ConnectException(String.valueOf(-7));
                } else if (e instanceof UnknownHostException) {
                    throw new ConnectException(String.valueOf(-5));
                }
                // Any other exception, such as a malformed URL or another I/O error, gives a null
                // entity instead of an error.
                return null;
            }
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return runHttpTest();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            NetworkCheckPresenter presenter = (NetworkCheckPresenter) getPresenter();
            presenter.onConnectivityTestFinished(loader, wrapper);
        }
    }

    /**
     * Copies the pair into the wrapper, so showResult sees the raw HTTP code and the response body
     * as the status code. A null entity leaves both codes as the loader set them.
     */
    void onConnectivityTestFinished(Loader<EntityWrapper<Pair<Integer, String>>> loader, EntityWrapper<Pair<Integer, String>> wrapper) {
        destroyLoader(loader.getId());
        if (wrapper.getEntity() != null) {
            Pair<Integer, String> entity = wrapper.getEntity();
            wrapper.setHttpCode(entity.first);
            // An empty body leaves the wrapper's existing status code in place.
            if (!TextUtils.isEmpty(entity.second)) {
                wrapper.setStatusCode(entity.second);
            }

        }
        showResult(wrapper.getHttpCode(), wrapper.getStatusCode() == null ? "" : wrapper.getStatusCode(), 2);
        // Item 3 is marked running before its loader starts.
        getView().showCheckState(3, 2, "");
        restartLoader(R.id.id_check_3, null, new ServerTestLoader(getContext(), this));
    }

    /**
     * The network check shows each failure on its own line and has no one-key result, so there
     * is no error code summary.
     */
    @Override
    public String getErrorMessage() {
        return "";
    }

    @Override
    public String getTitle() {
        // No title is supplied; callers get null.
        return null;
    }

    /**
     * Item 3 is the same GET as item 1 but against the service URL from ServerConfig; only the
     * codes in the wrapper are judged.
     */
    static class ServerTestLoader extends HTTPDataLoader {

        public ServerTestLoader(Context context,
                                NetworkCheckPresenter presenter) {
            super(context, presenter);
        }

        public Void queryServerTest() throws ConnectException,
                HttpException, HttpRequestStatusException {
            NewBaseProcessor.queryFromCloud(null, new UrlConstant(ServerConfig.getInstance().getServiceUrl() + "/network/test", HttpMethod.GET), null,
                    ServerResponse.class);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return queryServerTest();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            NetworkCheckPresenter presenter = (NetworkCheckPresenter) getPresenter();
            presenter.onServerTestFinished(loader, wrapper);
        }
    }

    void onServerTestFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> wrapper) {
        // This is the last remote item. Afterwards item 4 is marked running, and showPhoneInfo
        // fills it in and re-enables the check.
        destroyLoader(loader.getId());
        showResult(wrapper.getHttpCode(), wrapper.getStatusCode() == null ? "" : wrapper.getStatusCode(), 3);
        getView().showCheckState(4, 2, "");
        showPhoneInfo();
    }

    /**
     * Maps an HTTP code and status to a state for item id. HTTP 200 passes with status "0", fails
     * with "997" using the safeguard message, and for any other status still shows state 0 with
     * str_check_other naming it; for example, (200, "12") gives state 0 with "12" in the text.
     */
    void showResult(int code, String statusCode, int id) {
        if (code == 200) {
            if (TextUtils.equals("0", statusCode)) {
                getView().showCheckState(id, 0, "");
                return;
            }
            if (TextUtils.equals("997", statusCode)) {
                getView().showCheckState(id, 1, getContext().getString(R.string.str_check_safeguard));
                return;
            } else {
                getView().showCheckState(id, 0, getContext().getString(R.string.str_check_other, statusCode));
                return;
            }
        } else if (code == -1) {
            // -1 gets the time-out message, while -5 to -8 share str_un_known_error with the code
            // shown.
            getView().showCheckState(id, 1, getContext().getString(R.string.str_check_time_out));
        } else if (code == -5 || code == -6 || code == -7 || code == -8) {
            getView().showCheckState(id, 1, getContext().getString(R.string.str_un_known_error, String.valueOf(code)));
        } else {
            // Anything else fails with str_check_fail formatted with both values; for example,
            // (404, "") passes 404 and an empty status.
            getView().showCheckState(id, 1, getContext().getString(R.string.str_check_fail, code, statusCode));
        }
    }

    @Override
    public void startTest() {
        // check item states: 0 passed, 1 failed, 2 running, 3 not started
        getView().setCheckEnabled(false);
        // All four items are reset to not started so results from an earlier run are cleared; the
        // control stays disabled until showPhoneInfo runs at the end of either branch.
        getView().showCheckState(1, 3, "");
        getView().showCheckState(2, 3, "");
        getView().showCheckState(3, 3, "");
        getView().showCheckState(4, 3, "");
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            getView().showCheckState(1, 2, "");
            restartLoader(R.id.id_check_1, null, new CloudTestLoader(getContext(), this));
        } else {
            // With no network, items 1 to 3 fail with the same message without any request, and
            // item 4 is still filled in.
            String result = getContext().getString(R.string.str_network_not_open);
            getView().showCheckState(1, 1, result);
            getView().showCheckState(2, 1, result);
            getView().showCheckState(3, 1, result);
            showPhoneInfo();
        }
    }

    /**
     * Always ends with setCheckEnabled(true), so every path through startTest must reach here.
     */
    void showPhoneInfo() {
        // If the user is not logged in, item 4 fails with no text.
        if (!LoochaCookie.isLoginPass()) {
            getView().showCheckState(4, 1, "");
        } else {
            StringBuilder phoneInfo = new StringBuilder();
            User user = LoochaCookie.getLoginUser();
            // The text is built from up to three parts: city, carrier and a third-login note.
            if (user != null && user.city_id > 0) {
                if (user.city_id > 0) {
                    try {
                        Properties properties = new Properties();
                        InputStream stream = getContext().getAssets().open("text/city.properties");
                        properties.load(stream);
                        // Properties.load(InputStream) reads bytes as ISO-8859-1, so turning the
                        // value back into those bytes and decoding them as UTF-8 recovers city
                        // names stored as raw UTF-8. A missing entry makes getProperty return
                        // null, and the resulting exception is caught, so only the city part is
                        // skipped.
                        String city = new String(properties.getProperty(String.valueOf(user.city_id)).getBytes("ISO-8859-1"), "UTF-8");
                        if (!TextUtils.isEmpty(city)) {
                            phoneInfo.append(getContext().getString(R.string.str_phone_number_city, city));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // At most one carrier line is added, and a carrier field equal to "4" is checked
                // only after the two user methods.
                if (user.isTelecomUser()) {
                    phoneInfo.append(getContext().getString(R.string.str_phone_number_carrier_telecom));
                } else if (user.isUnicomUser()) {
                    phoneInfo.append(getContext().getString(R.string.str_phone_number_carrier_unicom));
                } else if (String.valueOf(4).equals(user.carrier)) {
                    phoneInfo.append(getContext().getString(R.string.str_phone_number_carrier_mobile));
                }
            }
            // A "_" anywhere in the stored mobile appends the third-login text.
            if (LoochaCookie.getUserMobile().indexOf("_") != -1) {
                phoneInfo.append(getContext().getString(R.string.str_third_login));
            }
            // Item 4 is shown as passed even when phoneInfo stayed empty.
            getView().showCheckState(4, 0, phoneInfo.toString());
        }
        getView().setCheckEnabled(true);
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // Opening the screen starts the test straight away.
        startTest();
    }
}
