/*
 * Picks one random recommendation category per loadNextRecommend call and shows a single card for
 * it. The category list is rebuilt on each call from login state, profile fields and location
 * validity, and the choice is dispatched after a delay through a main-thread Handler.
 * dispatchIndex starts one of the nested HTTPDataLoader subclasses, and each loader's finish
 * callback hands the result to an onXLoaded method. That method destroys the loader, turns the
 * first entry into currentRecommend and passes it to the view, or shows an empty state.
 * onRecommendClick later routes on currentRecommend, and location comes from LocationTracker
 * callbacks, refreshed when onResume finds it more than six hours old.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.ui.adapter.GroupCardHelper;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActAnonymousMain;
import com.teltano.loochadroid.campuscloud.appui.ActFallInLove;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MemeRecommendPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.MemeRecommendDisplay;
import com.teltano.loochadroid.campuscloud.ui.adapter.SearchFriendCommonAdapter;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.FirstSightLover;
import com.teltano.loochadroid.model.server.FirstSightLovers;
import com.teltano.loochadroid.model.server.UserNearBy;
import com.teltano.loochadroid.model.server.campus.GroupRecommend;
import com.teltano.loochadroid.model.server.campus.GroupRecommends;
import com.teltano.loochadroid.model.server.campus.MemeRecommend;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.loochadroid.provider.processor.CampusRemote;
import com.teltano.loochadroid.provider.processor.FirstSightLoverService;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.loochadroid.utils.location.LocationTracker;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecommendPresenter<V extends MemeRecommendDisplay> extends BasePresenter2<MemeRecommendDisplay> implements MemeRecommendPresenter<MemeRecommendDisplay>,
  LocationTracker.LocationListener{

  /**
   * Written only in onLocationUpdated, and only while still null or marked stale, so later fixes
   * are dropped until onResume marks it stale again.
   */
  private GeoLocation location;
  /**
   * Overwritten on every getSexType call, so it only holds the most recent result.
   */
  private int sexType = 0;  //1 : male 2: female
  /**
   * Set by onResume once more than six hours have passed; cleared by the next non-null fix, which
   * is then accepted.
   */
  private boolean locationStale = false;
  /**
   * Starts at 0, so the first onResume always passes the six-hour check and requests a location.
   */
  private long lastResumeMillis = 0;
  /**
   * Last card built by any load path; onRecommendClick reads its index and id to decide where a
   * tap goes.
   */
  private MemeRecommend currentRecommend;

  /**
   * Starts at -1 and is what getRecommendIndex reports.
   */
  private int pendingIndex = -1;
  /**
   * Cached batch from the last beauty load; each shown entry is removed, and the batch is
   * refetched once it runs empty or clearBeautyLovers drops it.
   */
  private FirstSightLovers beautyLovers;
  /**
   * Set by loadFellowVillagers: true when the own birth city id is not positive and the search was
   * skipped.
   */
  boolean birthCityEmpty = false;

  /**
   * Cleared and refilled by each loadNextRecommend call; each entry is equally likely, e.g. logged
   * out with no valid location gives [0,1,3], one third each.
   */
  List<Integer> recommendTypes = new ArrayList<>(); //0.美男美女 1.走一走，首页什么都没有 2.附近的人 3.热门群 4.同校同学 5.同乡老乡
  /**
   * Bound to the main looper so delayed runnables touch the view on the UI thread; onDestroy drops
   * everything still queued.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  Random random = new Random();

  /**
   * Starts the loader for a chosen category; type 1 and unknown values start nothing, since
   * loadNextRecommend handles type 1 itself.
   */
  private void dispatchIndex(int index){

    LogUtil2.log("zd", "query_index:"+index);
    switch (index){
      case 0 :
        showBeautyLover();  //美女帅哥
        break;
      case 1 :
        break;
      case 2 :
        loadNearby(); //附近的人
        break;
      case 3 :
        loadHotGroups(); //热门群
        break;
      case 4 :
        loadSchoolPeers();  //同校同学
        break;
      case 5 :
        loadFellowVillagers();//同乡老乡
        break;
      default:
        break;
    }
  }

  /**
   * Shared by the school-peer (4) and home-town (5) searches; the background fetch fills the
   * students list and the finish callback hands that same list to the presenter.
   */
  static class StudentListLoader extends HTTPDataLoader {
    private ArrayList<RecommendStudent> students = new ArrayList<>();
    int queryType;

    public StudentListLoader(final Context context, RecommendPresenter presenter, int queryType) {
      super(context, presenter);
      this.queryType = queryType;
    }

    /**
     * Returns null because results go into the students list; any queryType other than 4 or 5
     * leaves the list empty.
     */
    public Void fetchStudents() throws ConnectException, HttpException, HttpRequestStatusException {
      // Locking the loader here and in onLoadFinished keeps filling and handing over the list from
      // interleaving.
      synchronized (this) {
        String gender = getBundleArgs().getString("gender");

        // Clearing first stops a repeat run of this loader from appending to earlier results.
        students.clear();
        // Type 4 filters by the school group id; type 5 passes the birth city id in a later
        // argument instead.
        if (queryType == 4) {
          String school = getBundleArgs().getString("school");
          ProcessorFactory.getProcessor(RecommendStudentProcessor.class).searchStudents(students, "0", 2,
                  gender, school, null, null, null, null,
                  null, getContext().getString(R.string.cs_search),
                  null, null, null, null, 1);
        } else if (queryType == 5) {
          String birthCity = getBundleArgs().getString("birth");
            ProcessorFactory.getProcessor(RecommendStudentProcessor.class).searchStudents(students, "0", 3,
                    gender, null, null, null, null, null,
                    null, getContext().getString(R.string.cs_search), null,
                    null, birthCity, null, 1);

        }
      }
      return null;
    }

    @Override
    public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
      return fetchStudents();
    }

    /**
     * Calls super before passing the list so the base loader handles the result first.
     */
    @Override
    public void onLoadFinished(Loader loader, EntityWrapper data) {
      synchronized (this) {
        super.onLoadFinished(loader, data);
        ((RecommendPresenter)getPresenter()).onStudentsLoaded(loader, data, students, queryType);
      }
    }

    /**
     * The untyped overload casts and forwards; a result that is not an EntityWrapper would throw
     * ClassCastException.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
      onLoadFinished(loader, (EntityWrapper) data);
    }
  }

  /**
   * Destroys the loader so the next search starts fresh; null data shows nothing, a non-"0" status
   * or empty list shows the empty state, else only the first student becomes the card.
   */
  private void onStudentsLoaded(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data, ArrayList<RecommendStudent> students, int queryType){
    this.destroyLoader(loader.getId());
    if (data != null){
      if (!TextUtils.equals(data.getStatusCode(), "0") || students.isEmpty()) {
        getView().showEmptyState(queryType,null);
        return;
      }
      RecommendStudent rs = students.get(0);
      currentRecommend = new MemeRecommend();
      currentRecommend.id = rs.getId();
      currentRecommend.name = rs.name;
      currentRecommend.avatar = rs.avatar;
      // Students without a school get the placeholder string instead.
      if (TextUtils.isEmpty(rs.school_name)){
        currentRecommend.school = getContext().getString(R.string.str_unwrite_school);
      } else {
        currentRecommend.school = rs.school_name;
      }

      // A home-town card shows the user's own birth province followed by birth city, joined with
      // no separator.
      if (queryType == 5){
        currentRecommend.tag = getContext().getString(R.string.str_meme_recommend_same_home);
        CacheStudent selfStudent = CampusSettings.getSelfStudent();
        currentRecommend.des = selfStudent.birth_province + selfStudent.birth_city;
      } else {
        currentRecommend.tag = getContext().getString(R.string.str_meme_recommend_same_classmate);
      }
      // index keeps the query type so onRecommendClick can map 4 to route 1 and 5 to route 2.
      currentRecommend.index = queryType;
      getView().setDatas(currentRecommend);
    }
  }

  /**
   * Needs no bundle arguments; it always asks CampusRemote for group recommends with argument 1.
   */
  static class HotGroupsLoader extends HTTPDataLoader {

    public HotGroupsLoader(Context context, RecommendPresenter presenter) {
      super(context, presenter);
    }

    public GroupRecommends fetchHotGroups() throws ConnectException, HttpException, HttpRequestStatusException {
      return ProcessorFactory.getProcessor(CampusRemote.class).fetchGroupRecommends(1);
    }

    @Override
    public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
      return fetchHotGroups();
    }

    @Override
    public void onLoadFinished(Loader loader, EntityWrapper data) {
      super.onLoadFinished(loader, data);
      // Skips delivery when the presenter is gone, so a late result does not reach a released
      // presenter.
      if(getPresenter() != null) {
        ((RecommendPresenter) getPresenter()).onGroupsLoaded(loader, data);
      }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
      onLoadFinished(loader, (EntityWrapper) data);
    }
  }

  /**
   * A card is built only for status "0" with at least one group; the school slot carries the
   * description or a hint, des carries the member count.
   */
  private void onGroupsLoaded(Loader<EntityWrapper<GroupRecommends>> loader, EntityWrapper<GroupRecommends> data){
    this.destroyLoader(loader.getId());
    GroupRecommends groups = data.getEntity();
    if (TextUtils.equals(data.getStatusCode(), "0") && groups != null && groups.groups != null && !groups.groups.isEmpty()){
      GroupRecommend gp =  groups.groups.get(0);
      currentRecommend = new MemeRecommend();
      currentRecommend.id = gp.getId();
      currentRecommend.name = gp.name;
      currentRecommend.avatar = gp.logo;
      if (TextUtils.isEmpty(gp.desc)){
        currentRecommend.school = getContext().getString(R.string.group_group_description_hint);
      } else {
        currentRecommend.school = gp.desc;
      }
      currentRecommend.des = gp.mCount;
      currentRecommend.tag = getContext().getString(R.string.new_group_hot);
      // Index 3 makes a tap open the group card with this group id.
      currentRecommend.index = 3;
      getView().setDatas(currentRecommend);
    } else {
      getView().showEmptyState(3, null);
    }
  }

  /**
   * Flips the own gender 1 to 2 and 2 to 1, with anything else sent as 0; e.g. own gender 1 sends
   * "2".
   */
  private void loadSchoolPeers() {
    Bundle bundle = new Bundle();
    int sex = CampusSettings.getSelfStudent().gender;
    String school = CampusSettings.getSelfStudent().school_group_id;
    int gender = 0;
    if (sex == 1){
      gender = 2;
    } else if (sex == 2){
      gender = 1;
    }
    bundle.putString("gender",String.valueOf(gender));
    bundle.putString("school",school);
    restartLoader(R.id.id_get_coeducational, bundle, new RecommendPresenter.StudentListLoader(getContext(), this, 4));
  }

  /**
   * Same gender flip as loadSchoolPeers; without a positive birth city id it returns before
   * loading, so that round shows neither a card nor an empty state.
   */
  private void loadFellowVillagers(){
    Bundle bundle = new Bundle();
    int sex = CampusSettings.getSelfStudent().gender;

    String birth = String.valueOf(CampusSettings.getSelfStudent().getBirth_city_id());

    int gender = 0;
    if (sex == 1){
      gender = 2;
    } else if (sex == 2){
      gender = 1;
    }
    bundle.putString("gender",String.valueOf(gender));

    // E.g. birth city id 0 becomes "0", converts to 0, and takes the early return.
    if (TextUtils.isEmpty(birth) || ConvertUtil.stringToInt(birth) <= 0){
      birthCityEmpty = true;
      return;
    }
    birthCityEmpty = false;
    bundle.putString("birth", birth);

    restartLoader(R.id.id_get_fellow_villager, bundle, new RecommendPresenter.StudentListLoader(getContext(), this, 5));
  }

  /**
   * Reads sex, latitude and longitude from the bundle built by restartNearbyLoader.
   */
  static class NearbyUsersLoader extends HTTPDataLoader {
    public NearbyUsersLoader(Context context, RecommendPresenter presenter) {
      super(context, presenter);
    }

    public List<UserNearBy> fetchNearby() throws ConnectException, HttpException, HttpRequestStatusException {
      int sex = getBundleArgs().getInt("key_sex");
      double lat = getBundleArgs().getDouble("key_lat");
      double lon = getBundleArgs().getDouble("key_lon");
      // getNearbyUsers takes longitude before latitude, the reverse of the bundle order.
      return ProcessorFactory.getProcessor(RecommendStudentProcessor.class).getNearbyUsers(sex, lon, lat, 2, 1);
    }

    @Override
    public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
      return fetchNearby();
    }

    @Override
    public void onLoadFinished(Loader loader, EntityWrapper data) {
      super.onLoadFinished(loader, data);
      if(getPresenter() != null) {
        ((RecommendPresenter) getPresenter()).onNearbyLoaded(loader, data);
      }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
      onLoadFinished(loader, (EntityWrapper) data);
    }
  }

  /**
   * Takes the first user only; the distance string is parsed to a double and then formatted for
   * display.
   */
  void onNearbyLoaded(Loader<EntityWrapper<List<UserNearBy>>> loader, EntityWrapper<List<UserNearBy>> data){

    this.destroyLoader(loader.getId());
    if (data.getEntity() != null && !data.getEntity().isEmpty()){
      UserNearBy userNearBy = data.getEntity().get(0);
      currentRecommend = new MemeRecommend();
      currentRecommend.id = userNearBy.getId();
      currentRecommend.name = userNearBy.name;
      currentRecommend.avatar = userNearBy.avatar;
      if (TextUtils.isEmpty(userNearBy.school_name)){
        currentRecommend.school = getContext().getString(R.string.str_unwrite_school);
      } else {
        currentRecommend.school = userNearBy.school_name;
      }
      currentRecommend.tag = getContext().getString(R.string.nearby_person);
      currentRecommend.des = SearchFriendCommonAdapter.formatDistance(ConvertUtil.stringToDouble(userNearBy.distance));
      // Index 2 maps to route type 0 in onRecommendClick.
      currentRecommend.index = 2;
      getView().setDatas(currentRecommend);
    } else {
      getView().showEmptyState(2, null);
    }
  }

  /**
   * Reads coordinates from the presenter at fetch time, not from bundle arguments.
   */
  static class BeautyLoversLoader extends HTTPDataLoader {
    public BeautyLoversLoader(Context context, RecommendPresenter presenter){
      super(context, presenter);
    }

    public FirstSightLovers fetchBeautyLovers() throws ConnectException, HttpException, HttpRequestStatusException{
      // Without a fix, "0" and "0" are sent as coordinates.
      String lon = "0";
      String lat = "0";
      if (((RecommendPresenter)getPresenter()).location != null){
        lon = String.valueOf(((RecommendPresenter)getPresenter()).location.longitude);
        lat = String.valueOf(((RecommendPresenter)getPresenter()).location.latitude);
      }
      // Fetches up to 30 people in one batch, so later beauty rounds can be served from the cache
      // without a request.
      int requestLimit = 30;
      int index = ((RecommendPresenter)getPresenter()).pendingIndex;
      return ProcessorFactory.getProcessor(FirstSightLoverService.class).getNearbyLovers(lon, lat, -1, requestLimit);
    }

    @Override
    public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
      return fetchBeautyLovers();
    }

    @Override
    public void onLoadFinished(Loader loader, EntityWrapper data) {
      super.onLoadFinished(loader, data);
      ((RecommendPresenter)getPresenter()).onBeautyLoversLoaded(loader, data);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
      onLoadFinished(loader, (EntityWrapper)data);
    }
  }

  /**
   * Keeps the whole batch as the cache, shows its first entry at once, and removes it so
   * showBeautyLover does not repeat it; null data shows nothing.
   */
  private void onBeautyLoversLoaded(Loader<EntityWrapper<FirstSightLovers>> loader, EntityWrapper<FirstSightLovers> data){
    this.destroyLoader(loader.getId());
    if (data != null ){
      if (!TextUtils.equals(data.getStatusCode(), "0")){
        getView().showEmptyState(0,null);
        return;
      }
      beautyLovers = data.getEntity();

      if (beautyLovers != null && beautyLovers.users != null && !beautyLovers.users.isEmpty() ){

        FirstSightLover firstSightLover  = beautyLovers.users.get(0);
        currentRecommend = new MemeRecommend();
        currentRecommend.id = firstSightLover.userId;
        currentRecommend.name = firstSightLover.name;
        currentRecommend.avatar = firstSightLover.avatar;
        if (TextUtils.isEmpty(firstSightLover.schoolName)){
          currentRecommend.school = getContext().getString(R.string.str_unwrite_school);
        } else {
          currentRecommend.school = firstSightLover.schoolName;
        }
        // gender arrives as a string, so it is compared with "1" rather than the int 1.
        if (TextUtils.equals(String.valueOf(1), firstSightLover.gender)){
          currentRecommend.tag = getContext().getString(R.string.str_meme_recommend_beauty_man);
        } else {
          currentRecommend.tag = getContext().getString(R.string.str_meme_recommend_beauty_woman);
        }
        currentRecommend.des = String.valueOf(firstSightLover.state);
        currentRecommend.index = 0;
        getView().setDatas(currentRecommend);
        beautyLovers.users.remove(0);
      } else {
        getView().showEmptyState(0,null);
        return;
      }
    }
  }

  /**
   * Packs the flipped gender and the coordinates under the keys NearbyUsersLoader reads.
   */
  private void restartNearbyLoader(GeoLocation geoLocation) {
    Bundle bundle = new Bundle();
    bundle.putInt("key_sex", getSexType());
    bundle.putDouble("key_lat", geoLocation.latitude);
    bundle.putDouble("key_lon", geoLocation.longitude);
    restartLoader(R.id.id_nearby, bundle, new NearbyUsersLoader(getContext(), this));
  }

  /**
   * A null fix is ignored and leaves the stale flag set, so the next non-null fix is still taken.
   */
  @Override
  public void onLocationUpdated(GeoLocation newLocation) {
    if (location == null || locationStale) {
      if(newLocation != null){
        if(locationStale){
          locationStale = false;
        }
        location = newLocation;
      }
    }
  }

  /**
   * Only registers and starts updates; a fix is stored but starts no load, so nearby users become
   * a candidate on the next loadNextRecommend.
   */
  private void requestLocation() {
    LocationTracker.getInstance().addListener(this);
    LocationTracker.getInstance().startUpdates();
  }

  /**
   * No cached student gives 0; gender 1 gives 2, 2 gives 1, any other value gives 0.
   */
  private int getSexType(){
    CacheStudent cacheStudent = CampusSettings.getSelfStudent();
    if (cacheStudent == null) {
      sexType = 0;
    } else {
      switch (cacheStudent.gender) {
        case 1:
          sexType = 2;
          break;
        case 2:
          sexType = 1;
          break;
        default:
          sexType = 0;
          break;
      }
    }
    return sexType;
  }

  // Shows a cached beauty lover if any are left, otherwise loads a new batch
  private void showBeautyLover() {
    // More than three cached gives a random pick over the whole list, e.g. 5 left picks 0 to 4;
    // three or fewer always take the first.
    if (beautyLovers != null && beautyLovers.users != null && !beautyLovers.users.isEmpty()) {
      int position;
      if (beautyLovers.users.size() > 3) {
        position = new Random().nextInt(beautyLovers.users.size());
      } else {
        position = 0;
      }
      FirstSightLover firstSightLover = beautyLovers.users.get(position);
      currentRecommend = new MemeRecommend();
      currentRecommend.id = firstSightLover.userId;
      currentRecommend.name = firstSightLover.name;
      currentRecommend.avatar = firstSightLover.avatar;
      if (TextUtils.isEmpty(firstSightLover.schoolName)){
        currentRecommend.school = getContext().getString(R.string.str_unwrite_school);
      } else {
        currentRecommend.school = firstSightLover.schoolName;
      }
      if (TextUtils.equals(String.valueOf(1), firstSightLover.gender)){
        currentRecommend.tag = getContext().getString(R.string.str_meme_recommend_beauty_man);
      } else {
        currentRecommend.tag = getContext().getString(R.string.str_meme_recommend_beauty_woman);
      }
      currentRecommend.des = String.valueOf(firstSightLover.state);
      currentRecommend.index = 0;
      // Adds one second on top of the one-second dispatch delay; the runnable reads
      // currentRecommend when it runs, not when it is posted.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          getView().setDatas(currentRecommend);
        }
      },1000);
      // Removed at once so the next round cannot pick the same person; when the cache empties, the
      // next round refetches.
      beautyLovers.users.remove(position);
      return;
    }
    // Null args because BeautyLoversLoader takes its location from the presenter.
    restartLoader(R.id.id_beauty_lovers, null, new RecommendPresenter.BeautyLoversLoader(getContext(), this));
  }

  @Override
  public int loadNextRecommend(){
    recommendTypes.clear();
    recommendTypes.add(0);
    recommendTypes.add(1);

    // Logged in with a birth city and school gives [0,1,5,4,3], plus 2 with a valid location: six
    // entries, one sixth each.
    if(LoochaCookie.isLoginPass()){
      if (CampusSettings.getSelfStudent().getBirth_city_id() > 0){
        recommendTypes.add(5);
      }
      if (!TextUtils.isEmpty(CampusSettings.getSelfStudent().school_group_id)){
        recommendTypes.add(4);
      }
    }
    recommendTypes.add(3);

    if (isLocationValid()){
      recommendTypes.add(2);
    } else {
      // Without a valid location, nearby is left out this round and a fix is requested for later
      // rounds.
      requestLocation();
    }

    final int index = random.nextInt(recommendTypes.size());
    final int type = recommendTypes.get(index);

    // Type 1 waits two seconds, then shows the view's no-recommendation state; the other types
    // dispatch after one second.
    if (type == 1){ //停一停
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          getView().showNoRecommend();
        }
      },2000);
    } else {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          dispatchIndex(type);
        }
      },1000);
    }

    return type;
  }

  /**
   * @param userName 查询的群号
   */
  public void searchFriend(String userName) {

    // Logs the statistics event, then opens the group card for the given id.
    StatisticsAgentUtil.onEvent(getContext(), "E_15_8_2");
    GroupCardHelper.openGroupCard(getContext(), userName);
  }

  /**
   * Logs the event even when no card exists; with no currentRecommend nothing opens.
   */
  @Override
  public void onRecommendClick() {

    StatisticsAgentUtil.onEvent(getContext(), "E_38_2_3");
    if (currentRecommend != null){
      if (currentRecommend.index == 3){
        searchFriend(currentRecommend.id);
      } else if (currentRecommend.index == 0){ //美女帅哥发消息

        Intent intent = new Intent(getContext(), ActFallInLove.class);
        intent.putExtra("friendUserId",currentRecommend.id);
        intent.putExtra("from_notice", true);
        intent.putExtra("_from", 4);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
      } else {
        // Maps card index to route type: 2 to 0, 4 to 1, 5 to 2, 6 to 3; any other index passes
        // -1.
        int indexType = -1;
        switch (currentRecommend.index){
          case 6:
            indexType = 3;
            break;
          case 2:
            indexType = 0;
            break;
          case 4:
            indexType = 1;
            break;
          case 5:
            indexType = 2;
            break;
        }

        ActivityRouter.getInstance().openRoute(getContext(), currentRecommend.id, indexType);
      }
    }
  }

  /**
   * Opens the anonymous main screen marked as coming from the home page.
   */
  @Override
  public void onLotClick() {

    Intent intent = new Intent(getContext(), ActAnonymousMain.class);
    intent.putExtra("from_homepage", true);
    CampusActivityManager.startActivityWithCheck(getContext(), intent);
  }

  @Override
  public int getRecommendIndex() {
    return pendingIndex;
  }

  /**
   * Forces the next beauty round to fetch a new batch.
   */
  @Override
  public void clearBeautyLovers() {
    beautyLovers = null;
  }

  /**
   * Without a valid location it only requests one, so that call shows no card.
   */
  public void loadNearby() {
    if (isLocationValid()) {
      restartNearbyLoader(location);
    } else {
      requestLocation();
    }
  }

  /**
   * reason is not used; updates stop and this listener is removed.
   */
  @Override
  public void stopLocating(int reason) {
    LocationTracker.getInstance().stopUpdates();
    LocationTracker.getInstance().removeListener(this);
  }

  /**
   * Needs a stored fix whose coordinates pass MarkerMapPresenter's check.
   */
  public boolean isLocationValid() {
    return location != null && MarkerMapPresenter.isValidCoordinate(location.latitude, location.longitude);
  }

  public void loadHotGroups() {
    restartLoader(R.id.id_hot, null, new RecommendPresenter.HotGroupsLoader(getContext(), this));
  }

  /**
   * Removing queued runnables first keeps delayed callbacks from reaching the view after destroy.
   */
  @Override
  public void onDestroy() {
    handler.removeCallbacksAndMessages(null);
    LocationTracker.getInstance().stopUpdates();
    LocationTracker.getInstance().removeListener(this);
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    long elapseMillis = System.currentTimeMillis();
    // 1000 * 60 * 60 * 6 = 21,600,000 ms, which fits in an int.
    long SIX_HOURS_IN_MILLIS = 1000 * 60 * 60 * 6;

    if(elapseMillis - lastResumeMillis > SIX_HOURS_IN_MILLIS){
      lastResumeMillis = elapseMillis;
      // Marking it stale lets the next fix replace the stored location.
      locationStale = true;
      requestLocation();
    }
  }
}
