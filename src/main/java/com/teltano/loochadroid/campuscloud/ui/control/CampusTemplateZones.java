/*
 * Shows a list of telecom zones loaded through a content-provider URI, filtered by an optional
 * province, city and type, and paged by the index the server returns. Tapping the province or city
 * label starts a background task that posts to the cloud, or reuses a finished one, and then opens
 * one shared selection dialog. Picking an entry sets forceRefresh and calls startUpdate("0"). The
 * query arguments for the next load are built in clearSelectionArgs, and results are merged into
 * the list in onUpdateResult, which also refreshes the labels. Both tasks hold the control only
 * through a weak reference.
 */
package com.teltano.loochadroid.campuscloud.ui.control;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.adapter.AdapterTemplateZone;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponseArea;
import com.teltano.loochadroid.model.server.campus.City;
import com.teltano.loochadroid.model.server.campus.Province;
import com.teltano.loochadroid.model.server.campus.TelecomZone;
import com.teltano.loochadroid.model.server.campus.TelecomZones;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.campus.TelecomProcessor;
import com.teltano.loochadroid.ui.controls.AbstractControl;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CampusTemplateZones extends AbstractControl implements View.OnClickListener{

    protected AdapterTemplateZone adapter;
    protected TelecomZones telecomZones;
    /**
     * Whether the next result replaces the current list (true) or is appended to it (false); it is
     * decided in clearSelectionArgs and used in onUpdateResult.
     */
    protected boolean clearExisting = true;

    protected int template;
    protected String activityTitle;
    /**
     * One-shot flag: clearSelectionArgs sets it back to false after it has forced a restart from
     * index "0".
     */
    boolean forceRefresh = false;
    private View searchArea;
    private TextView provinceView;
    private TextView cityView;
    private CustomProgressDialog progressDialog;
    private CustomDialog dialog;
    protected String type;
    Province province;
    City city;
    /**
     * Weak, so this control does not keep the caller's view alive.
     */
    private WeakReference<View> defaultView;
    /**
     * Finished tasks are kept so their loaded lists act as a cache for later taps; a task with a
     * null list is replaced on the next request.
     */
    ProvinceLoadTask provinceTask;
    CityLoadTask cityTask;
    public CampusTemplateZones(Context context) {
        super(context);
    }

    public CampusTemplateZones(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    /**
     * A running task makes the call a no-op. A finished task that holds provinces reopens the
     * dialog without a network call. A missing or failed task is replaced. With silent set, a
     * successful load only reveals the search area and opens no dialog.
     */
    private void loadProvinces(boolean silent){
        if(provinceTask != null){
            if(provinceTask.getStatus() != AsyncTasks.BaseAsyncTask.TaskStatus.FINISHED){
                return;
            }else if(provinceTask.getProvinces() != null){
                showSelectionDialog(false);
                return;
            }
        }

        provinceTask = new ProvinceLoadTask(this,silent);
        provinceTask.execute(2,new Void[0]);
    }

    /**
     * Needs cityTask to hold a loaded list. It is reached only from showSelectionDialog(true),
     * which runs after a successful load or when the cache exists. Names keep list order, so the
     * dialog's index maps straight back to cities.
     */
    private String[] getCityArray(){
        List<City> cities = cityTask.getCities();
        String[] arrays = new String[cities.size()];
        for(int i=0;i<cities.size();i++){
            arrays[i] = cities.get(i).name;
        }
        return arrays;
    }

    private String[] getProvinceArray(){
        List<Province> provinces = provinceTask.getProvinces();
        String[] arrays = new String[provinces.size()];
        for(int i=0;i<provinces.size();i++){
            arrays[i] = provinces.get(i).name;
        }
        return arrays;
    }

    /**
     * Cities depend on the chosen province, so nothing loads until one is set. The cache works as
     * in loadProvinces, and its province id is passed as the task's only parameter. The task is
     * cleared when the province changes: after province A and a city in A, picking province B
     * drops cityTask, and the next tap loads B's cities.
     */
    private void loadCities(){
        if(province == null) {
            ToastUtil.show(getContext(), R.string.select_province_first, Toast.LENGTH_SHORT, 1);
            return;
        }

        if(cityTask != null){
            if(cityTask.getStatus() != AsyncTasks.BaseAsyncTask.TaskStatus.FINISHED){
                return;
            }else if(cityTask.getCities() != null){
                showSelectionDialog(true);
                return;
            }
        }
        cityTask = new CityLoadTask(this);
        cityTask.execute(2,province.getId());
    }

    /**
     * Returns null until setupAdapter has created the adapter.
     */
    public TelecomZone getZone(int position){
        if(adapter != null){
            return adapter.getItem(position);
        }
        return null;
    }

    public void showSearchArea(){
        if(searchArea != null){
            searchArea.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void inflateContent(Context context) {
        super.inflateContent(context);
        searchArea = findViewById(R.id.id_top_ten_zone_search_area);
        provinceView = findViewById(R.id.id_top_ten_zone_province);
        cityView = findViewById(R.id.id_top_ten_zone_city);
        if(provinceView != null){
            provinceView.setOnClickListener(this);
        }
        if(cityView != null){
            cityView.setOnClickListener(this);
        }
        loadProvinces(true);
    }

    @Override
    protected void onUpdateResult(Object data) {
        super.onUpdateResult(data);
        if(data instanceof TelecomZones){
            if(telecomZones != null) {
                if(clearExisting) {
                    telecomZones.getList().clear();
                }
            }
            telecomZones = mergeCollections(telecomZones, (TelecomZones) data,"0".equals(pageIndex));
            fillAdapter(telecomZones, adapter);
            if (telecomZones != null) {
                adapter.setZones(telecomZones.getList());
            }

            if(provinceView != null){
                provinceView.setText(province == null ? getContext().getString(R.string.select_province):province.name);
            }

            if(cityView != null){
                cityView.setText(city == null ? getContext().getString(R.string.select_city) :city.name);
            }

            if(defaultView != null && defaultView.get() != null){
                defaultView.get().setVisibility(province == null && city == null ? View.INVISIBLE:View.VISIBLE);
            }
        }
    }

    /**
     * One dialog is built once and reused. Title and items are replaced on every call, and the
     * builder's null listener is replaced by the one set here. The index passed to onClick refers
     * to the same task list that the items were built from.
     */
    void showSelectionDialog(final boolean city){
        int titleId = city?R.string.select_city:R.string.select_province;
        String[] items = city?getCityArray():getProvinceArray();
        if(dialog == null) {
            dialog = new CustomDialog.Builder(getContext())
                    .setTitle(titleId)
                    .setItems(items, null)
                    .create();
        }
        dialog.setTitle(titleId);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(city){
                    // Choosing a city leaves the province as it is.
                    CampusTemplateZones.this.city = cityTask.getCities().get(which);
                }else{
                    CampusTemplateZones.this.province = provinceTask.getProvinces().get(which);
                    // a city from another province no longer applies
                    if(CampusTemplateZones.this.city ==null || !CampusTemplateZones.this.city.province_id.equals(CampusTemplateZones.this.province.getId())) {
                        CampusTemplateZones.this.cityTask = null;
                        CampusTemplateZones.this.city = null;
                    }
                }
                // forceRefresh makes clearSelectionArgs restart from index "0" with the new filters
                // rather than continuing from the last returned index.
                forceRefresh = true;
                startUpdate("0");
            }
        });
        dialog.show();
    }

    @Override
    protected void setupAdapter() {
        // Created only once, so repeated setup keeps the same adapter and its listener.
        if(adapter == null){
            adapter = new AdapterTemplateZone(getContext());
        }
        listView.setAdapter(adapter);
    }

    @Override
    protected boolean shouldQuery() {
        return false;
    }


    @Override
    protected boolean showEmptyView() {
        return false;
    }

    @Override
    public void clearSelectionArgs() {
        selectionArgs.clear();
        // start over from index 0 unless continuing from the last returned index
        if(forceRefresh || "0".equals(pageIndex)||telecomZones == null||StringUtil.isEmpty(telecomZones.getIndex())){
            selectionArgs.add("0");
            selectionArgs.add(String.valueOf(500));
            clearExisting = true;
            forceRefresh = false;
        }else{
            selectionArgs.add(telecomZones.getIndex());
            selectionArgs.add(telecomZones.getLimit());
            clearExisting = false;
        }
        selectionArgs.add(province == null?null:province.getId());
        selectionArgs.add(city == null?null:city.getId());
        selectionArgs.add(type);
    }

    @Override
    protected int getAsyncUpdateToken() {
        return 1340;
    }

    @Override
    protected Uri getAsyncUpdateUri() {
        return ProviderUris.TOP_ZONES;
    }

    @Override
    public int getInflateLayout() {
        return R.layout.layout_top_ten_zone_search;
    }

    @Override
    protected int getListViewId() {
        return R.id.id_top_zone_list;
    }

    public String getType() {
        return type;
    }

    /**
     * Clears both filters and restarts from index "0". cityTask stays, but the next province pick
     * finds city null and drops it, so stale cities are never shown.
     */
    public void reset(){
        this.province = null;
        this.city = null;
        forceRefresh = true;
        startUpdate("0");
    }
    /**
     * Created lazily and shared by both load tasks, which show it in onPreExecute and hide it in
     * onResult.
     */
    void showProgressDialog(){
        if(progressDialog == null){
            progressDialog = new CustomProgressDialog(getContext());
            progressDialog.setMessage(this.getContext().getString(R.string.loading_more));
        }
        progressDialog.show();
    }

    void hideProgressDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_top_ten_zone_province){
            StatisticsAgentUtil.onEvent(getContext(),"E_22_3_1");
            loadProvinces(false);
        }else if(v.getId() == R.id.id_top_ten_zone_city){
            StatisticsAgentUtil.onEvent(getContext(),"E_22_3_2");
            loadCities();
        }
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setDefaultView(View view){
        defaultView = new WeakReference<>(view);
    }

    /**
     * Only takes effect when the adapter already exists, that is after setupAdapter; before that
     * the listener is dropped.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        if(adapter != null){
            adapter.setItemClickListener(onItemClickListener);
        }
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Static with a weak reference, so a pending request does not keep the control alive; each
     * step checks that the control is still there.
     */
    private static class ProvinceLoadTask extends AsyncTasks.BaseAsyncTask<Void, Void, Integer>{
        private WeakReference<CampusTemplateZones> zonesRef;
        private List<Province> provinces;
        private boolean silent = false;
        public ProvinceLoadTask(CampusTemplateZones campusTemplateZones,boolean silent){
            zonesRef = new WeakReference<CampusTemplateZones>(campusTemplateZones);
            this.silent = silent;
        }

        /**
         * Result codes are 0 for a non-empty list, -2 for a response whose province list is null
         * or empty, -1 for no usable response or any other exception, and 1 for ConnectException
         * or HttpException. The type is sent only if the control is still reachable; otherwise
         * params1 stays null. Provinces stay null on every non-zero result, so the next request
         * starts a new task.
         */
        protected Integer loadProvinces(Void... params) {
            try {
                HashMap<String,String> urlParams = new HashMap<String,String>();
                urlParams.put("user_id", LoochaCookie.getLoochaUserId());

                ArrayList<ParamEntity> params1 = null;
                if(zonesRef != null && zonesRef.get() != null){
                    List<ParamEntity> arrayList = new ArrayList<>();
                    ParamEntity wxid = new ParamSendEntity();
                    wxid.setParaName("type");
                    wxid.setContenBody(zonesRef.get().getType());
                    arrayList.add(wxid);
                    params1 = (ArrayList<ParamEntity>) arrayList;
                }

                ServerResponseArea serverResponseArea = TelecomProcessor.getInstance().postListToCloud(urlParams, ApiUrls.ZONE_PROVINCES, params1, ServerResponseArea.class);
                if (serverResponseArea != null && serverResponseArea.provinces != null) {
                    if (serverResponseArea.provinces.provinces == null || serverResponseArea.provinces.provinces.isEmpty()) {
                        return -2;
                    }
                    this.provinces = serverResponseArea.provinces.provinces;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof ConnectException || e instanceof HttpException) {
                    return 1;
                }
                return -1;
            }
            return 0;
        }

        public List<Province> getProvinces() {
            return provinces;
        }

        /**
         * The search area appears whenever provinces exist, even in silent mode. The dialog opens
         * only on success when not silent, and failures show no message, unlike the city task.
         */
        protected void onResult(Integer result){
            if(zonesRef != null && zonesRef.get() != null) {
                zonesRef.get().hideProgressDialog();
                if(null != this.provinces && !provinces.isEmpty()){
                    zonesRef.get().showSearchArea();
                }
            }

            switch (result) {
                case 0:
                    if(!this.silent) {
                        if (zonesRef != null && zonesRef.get() != null) {
                            zonesRef.get().showSelectionDialog(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return this.loadProvinces(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            onResult(integer);
        }

        @Override
        protected void onPreExecute() {
            if (zonesRef != null && zonesRef.get() != null) {
                zonesRef.get().showProgressDialog();
            }
        }
    }

    /**
     * Mirrors ProvinceLoadTask, but always opens the city dialog on success and reports failures
     * with a toast.
     */
    private static class CityLoadTask extends AsyncTasks.BaseAsyncTask<String,Void,Integer>{
        private WeakReference<CampusTemplateZones> zonesRef;
        private List<City> cities;
        public CityLoadTask(CampusTemplateZones campusTemplateZones){
            zonesRef = new WeakReference<CampusTemplateZones>(campusTemplateZones);
        }

        /**
         * params[0] is the province id passed by loadCities. The result codes match the province
         * task: 0, -2, -1 and 1.
         */
        protected Integer loadCities(String... params) {
            try {
                HashMap<String,String> urlParams = new HashMap<String,String>();
                urlParams.put("user_id", LoochaCookie.getLoochaUserId());
                urlParams.put("province_id",params[0]);

                ArrayList<ParamEntity> params1 = null;
                if(zonesRef != null && zonesRef.get() != null){
                    List<ParamEntity> arrayList = new ArrayList<>();
                    ParamEntity wxid = new ParamSendEntity();
                    wxid.setParaName("type");
                    wxid.setContenBody(zonesRef.get().getType());
                    arrayList.add(wxid);
                    params1 = (ArrayList<ParamEntity>) arrayList;
                }

                ServerResponseArea serverResponseArea = TelecomProcessor.getInstance().postListToCloud(urlParams, ApiUrls.ZONE_CITIES, params1, ServerResponseArea.class);
                if (serverResponseArea != null && serverResponseArea.citys != null) {
                    if (serverResponseArea.citys.cities == null || serverResponseArea.citys.cities.isEmpty()) {
                        return -2;
                    }
                    this.cities = serverResponseArea.citys.cities;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof ConnectException || e instanceof HttpException) {
                    return 1;
                }
                return -1;
            }
            return 0;
        }

        public List<City> getCities() {
            return cities;
        }

        /**
         * Toasts use the application context, so they still appear if the control has been
         * collected. Codes 1 and -1 give the same network message.
         */
        protected void onResult(Integer result){
            if(zonesRef != null && zonesRef.get() != null) {
                zonesRef.get().hideProgressDialog();
            }
            switch (result) {
                case 0:
                    if(zonesRef != null && zonesRef.get() != null) {
                        zonesRef.get().showSelectionDialog(true);
                    }
                    break;
                case 1:
                case -1:
                    ToastUtil.show(AppContext.getInstance(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                    break;
                case -2:
                    ToastUtil.show(AppContext.getInstance(), R.string.top_ten_city_none,Toast.LENGTH_SHORT,1);
                    break;
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            return this.loadCities(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            onResult(integer);
        }

        @Override
        protected void onPreExecute() {
            if(zonesRef != null && zonesRef.get() != null) {
                zonesRef.get().showProgressDialog();
            }
        }
    }

}
