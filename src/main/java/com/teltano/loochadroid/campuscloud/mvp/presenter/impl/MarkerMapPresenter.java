/*
 * Draws avatar markers for map overlays on a Baidu map, merges markers that sit close together,
 * and follows the device location. addMarkerInfo keeps one MarkerIconTarget per overlay key in an
 * LRU cache. refreshMarkers projects the cached overlays onto the screen and merges nearby ones in
 * a background loader. onMarkersLoaded then has each target load its avatar through Picasso, build
 * an icon with a background and count badge, and add it to the map, with markerInfoMap recording
 * which overlay each Marker shows for click lookup. Location fixes from LocationTracker are posted
 * to a Handler and applied only while the presenter is resumed.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MapPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ICommonMapView;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.picasso.Target;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.ui.widget.MapOverlay;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.loochadroid.utils.location.LocationTracker;
import com.teltano.loochadroid.utils.location.LocationTracker.LocationListener;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarkerMapPresenter extends BasePresenter2<ICommonMapView> implements MapPresenter<ICommonMapView>,
        BaiduMap.OnMarkerClickListener, LocationListener {
	public LocationListener locationListener;
	public MarkerClickListener markerClickListener;
	/**
	 * Holds at most 110 targets, one per overlay key. Removing a target by eviction, replacement
	 * or evictAll destroys it.
	 */
	private LruCache<String, MarkerIconTarget> markerCache;
	private static final String TAG = MarkerMapPresenter.class.getSimpleName();
	private Map<Marker, MapOverlay> markerInfoMap;
	private int avatarSize;
	private BitmapDescriptor cachedIcon;
	private BitmapDescriptor locationIcon;
	private boolean started = true;
	boolean resumed;
	/**
	 * 0 centres on the first valid fix and then switches to -1; 1 centres on every fix; -1 never
	 * centres.
	 */
	private int autoCenterMode = 0;

	private Handler handler = new Handler();

	/**
	 * Example: (39.9, 116.4) is valid; (1.5, 1.9) is rejected because neither value reaches 2;
	 * (95, 10) is out of range.
	 */
	public static boolean isValidCoordinate(double lat, double lng){
		// 经纬度都小于2的坐标视为无效
		if (lng > -180 && lng < 180 && lat > -90 && lat < 90 && (lat >= 2 || lng >= 2))
			return true;
		return false;
	}

	/**
	 * Builds and holds the map icon for one overlay. It acts as the Picasso target for that
	 * overlay's avatar, and it pushes the finished icon to the presenter.
	 */
	static class MarkerIconTarget implements Target{
		MapOverlay markerInfo;
		private BitmapDescriptor icon;
		private boolean attached = false;
		private int minWidth;
		private int minHeight;
		private int avatarSize;
		private int paddingExtra;
		private int paddingLarge;
		private NinePatchDrawable background;
		private Rect paddingRect = new Rect();
		private Rect destRect;
		private Rect sourceRect;
		private int totalWidth;
		private int totalHeight;
		private Paint textPaint;
		/**
		 * Weak, so cached or in-flight targets do not keep the presenter alive. If it is gone,
		 * applyIcon adds nothing.
		 */
		private WeakReference<MarkerMapPresenter> presenterRef;

		public MarkerIconTarget(MarkerMapPresenter presenter,MapOverlay object) throws IllegalArgumentException {
			// An empty key would make the LRU cache entry meaningless, so construction fails;
			// addMarkerInfo catches this and caches nothing.
			if(object == null || TextUtils.isEmpty(object.getKey())){
				throw new IllegalArgumentException("object mark can not be null!");
			}
			presenterRef = new WeakReference<MarkerMapPresenter>(presenter);
			Resources resources = presenter.getContext().getResources();
			minWidth = resources.getDimensionPixelSize(R.dimen.min_image_height);
			minHeight = resources.getDimensionPixelSize(R.dimen.min_image_height);
			avatarSize = resources.getDimensionPixelSize(R.dimen.campus_avatar_size);
			paddingExtra = resources.getDimensionPixelSize(R.dimen.padding_extra);
			paddingLarge = resources.getDimensionPixelSize(R.dimen.padding_large);
			background = (NinePatchDrawable) resources.getDrawable(R.drawable.bg_popup_loc);
			background.getPadding(paddingRect);
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setFilterBitmap(true);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(StringUtil.dpToPx(presenter.getContext(),8));
			// Example: avatar 40, nine-patch padding 4 on each side, extra 2 gives width 40+8+4=52
			// and height 40+8+2=50. The avatar box is then (6,6,46,46). The extra padding is added
			// only at the top vertically.
			totalWidth = avatarSize+paddingRect.left+paddingRect.right+paddingExtra*2;
			totalHeight = avatarSize+paddingRect.top+paddingRect.bottom+paddingExtra;
			destRect = new Rect(paddingRect.left+paddingExtra, paddingRect.top+paddingExtra,
					avatarSize+paddingRect.left+paddingExtra, avatarSize+paddingRect.top+paddingExtra);
			bindMarker(object);
		}


		private Bitmap composeIcon(Bitmap bitmap) {
			Bitmap bmpResult = Bitmap.createBitmap(totalWidth, totalHeight,Bitmap.Config.ARGB_8888);
			Canvas icanvas = new Canvas(bmpResult);

			// With the numbers above, the background spans (2,2,50,50). Its own padding of 4 then
			// lines up with the avatar box starting at 6.
			background.setBounds(paddingExtra, paddingExtra, totalWidth - paddingExtra , totalHeight);
			background.draw(icanvas);
			if (bitmap != null)
				icanvas.drawBitmap(bitmap, sourceRect, destRect, textPaint);

			// draw markerInfo count
			if (markerInfo.getCount() > 1){
				Drawable d = AppContext.getInstance().getResources().getDrawable(R.drawable.bg_circle_corner_right);
				d.setBounds(totalWidth - paddingLarge, 0, totalWidth, paddingLarge);
				d.draw(icanvas);
				String text = String.valueOf(markerInfo.getCount());
				Rect rtTxt = new Rect();
				textPaint.getTextBounds(text, 0, text.length(), rtTxt);
				float fontheight = rtTxt.height();
				float fontwidth = rtTxt.width();
				icanvas.drawText(text, totalWidth - paddingLarge / 2 - fontwidth / 2.0f - 2,
						(paddingLarge - fontheight) / 2.0f - rtTxt.top , textPaint);
			}
			return bmpResult;
		}

		private void onIconReady(Bitmap bmp){
			if(markerInfo != null){
				// With no downloaded bitmap, the overlay's default icon resource is used when one
				// is set. If that is also missing, no icon is built and nothing is drawn.
				if(bmp == null && markerInfo.getDefaultIconRes() != 0){
					bmp = Picasso.getInstance().load(markerInfo.getDefaultIconRes()).get().first;
				}
				if(bmp != null && !bmp.isRecycled()){
					int w = bmp.getWidth();
					int h = bmp.getHeight();
					// Takes a centred square crop. Example: 100x60 gives x=50, y=30, r=30, so the
					// source rect is (20,0,80,60).
					int x = w/2;
					int y = h/2;
					int r = Math.min(x, y);
					sourceRect = new Rect(x - r, y - r, x + r, y + r);
					icon = BitmapDescriptorFactory.fromBitmap(composeIcon(bmp));
					// Only a target that refresh has already asked to show adds itself to the map.
					// An icon that arrives late for such a target is still applied.
					if(attached){
						applyIcon();
					}
				}
			}
		}

		private void releaseIcon(){
			// Clearing attached stops a bitmap that arrives later from adding a marker, until
			// applyIcon runs again.
			attached  = false;
			if (icon != null) {
				icon.recycle();
				icon = null;
			}
		}

		public void destroy() {
			if(markerInfo != null){
				markerInfo.release();
				markerInfo = null;
			}
			background.setCallback(null);
			releaseIcon();
		}

		public boolean bindMarker(MapOverlay marker){
			// A matching overlay keeps the current data. Otherwise the new overlay replaces it,
			// and the icon is rebuilt only on the next refresh.
			if(marker.isSame(markerInfo)){
				return false;
			}
			markerInfo = marker;
			return true;
		}
		public void refresh() {
			// For an empty avatar URL, the icon is built at once and applyIcon below adds it. For
			// a URL, applyIcon only marks the target attached, and onIconReady adds the marker
			// when the bitmap arrives.
			releaseIcon();
			if(markerInfo != null && markerInfo.isVisible()){
				if(TextUtils.isEmpty(markerInfo.getAvatarUrl())){
					onIconReady(null);
				}else {
					loadIconUrl();
				}
				applyIcon();
			}
		}
		public void applyIcon(){
			attached = true;
			if(icon != null && presenterRef != null && presenterRef.get() != null){
				MarkerMapPresenter presenter = presenterRef.get();
				presenter.addMarker(markerInfo,icon);
	    	}
		}
		protected void loadIconUrl(){
			Picasso.getInstance().load(markerInfo.getAvatarUrl()).noPlaceholder().into(this);
		}

		@Override
		public void onBitmapFailed(Drawable arg0) {
			onIconReady(null);
		}

		@Override
		public void onBitmapLoaded(Drawable arg0, Bitmap arg1,
				Picasso.LoadedFrom arg2) {
			onIconReady(arg1);
		}

		@Override
		public void onPrepareLoad(Drawable arg0) {


		}
	}

	@Override
	public void stopLocating() {
		LocationTracker.getInstance().stopUpdates();
		LocationTracker.getInstance().removeListener(this);
	}

	@Override
	public void locate(int autoCenterMode, LocationListener listener) {
		this.locationListener = listener;
		this.autoCenterMode = autoCenterMode;
		LocationTracker.getInstance().addListener(this);
		if (autoCenterMode == 0) { // 请求定位
			LocationTracker.getInstance().requestLocation();
		} else {// 需要刷新
			LocationTracker.getInstance().requestLocation();
		}
	}

	@Override
	public void setOnOverlayShowCallback(OnOverlayShowCallback markerClearListener) {
		// Stored as clearListener, which onMarkersLoaded calls after each merge pass, before the
		// markers are redrawn.
		this.clearListener = markerClearListener;

	}

	public MarkerClearListener clearListener;
	/**
	 * clearView is the refreshData flag passed to refreshMarkers. The loader is destroyed so the
	 * next restartLoader with R.id.id_date runs a new merge.
	 */
	void onMarkersLoaded(Loader<List<MarkerIconTarget>> loader, List<MarkerIconTarget> result, boolean clearView) {
		destroyLoader(loader.getId());
		if (clearView) {
			getView().clearMap();
		}
		if (clearListener != null)
			clearListener.onClear();

		for (MarkerIconTarget marker : result) {
			marker.refresh();
		}
	}
	@Override
	public void showLocationMarker(LatLng center) {
		// Created once and recycled in onDestroy.
		if(locationIcon == null) {
			locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_pos);
		}
		try {
			// Clears the map first, so the location marker is the only overlay left.
			getView().clearMap();
			MarkerOptions ooA = new MarkerOptions().position(center).icon(locationIcon).zIndex(0);
			getView().addOverlay(ooA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setOnOverlayClickListener(OnOverlayClickListener markerClickListener) {
		this.markerClickListener = markerClickListener;
	}

	@Override
	public void addMarkerInfo(final MapOverlay markerInfo) {
		// Overlays without an avatar URL or with a missing or invalid position are ignored. This
		// only caches the target; markers appear after refreshMarkers.
		if(markerInfo == null || TextUtils.isEmpty(markerInfo.getAvatarUrl())){
			return;
		}
		LatLng position = markerInfo.getLocation();
		if(position == null || !isValidCoordinate(position.latitude, position.longitude)){
			return;
		}
		if(markerCache == null){
			markerCache = new LruCache<String, MarkerIconTarget>(110){
				protected void onEntryRemoved(boolean evicted, String key, MarkerIconTarget oldValue, MarkerIconTarget newValue) {
					super.entryRemoved(evicted, key, oldValue, newValue);
					if(oldValue != null){
						oldValue.destroy();
					}
				}
				@Override
				protected void entryRemoved(boolean evicted, String key, MarkerIconTarget oldValue, MarkerIconTarget newValue) {
					this.onEntryRemoved(evicted, key, oldValue, newValue);
				}


			};
		}
		MarkerIconTarget target = markerCache.get(markerInfo.getKey());
		if(target == null){
			try {
				target = new MarkerIconTarget(MarkerMapPresenter.this,markerInfo);
				markerCache.put(markerInfo.getKey(),target);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}else{
			// A key that is already cached keeps its target and icon state and takes the new
			// overlay data.
			target.bindMarker(markerInfo);
		}
	}

	void addMarker(MapOverlay markerInfo,BitmapDescriptor bitmap){
		if(markerInfo.isVisible()){
			// Only visible overlays become markers. If the view returns no Marker, nothing is
			// recorded, so a click on it cannot be mapped back.
			if (markerInfoMap == null)
				markerInfoMap = new HashMap<>();
			try {
				MarkerOptions ooA = new MarkerOptions().position(markerInfo.getLocation()).icon(bitmap).zIndex(0);
				Marker marker = (Marker) getView().addOverlay(ooA);
				if (marker == null)
					return;
				markerInfoMap.put(marker, markerInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onLocationReceived(GeoLocation loc) {
		// Fixes can arrive off the main thread. Posting moves handling onto the Handler's thread,
		// and fixes received while paused are dropped.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (resumed)
					handleLocation(loc);
			}
		});
	}

	@Override
	public void refreshMarkers(boolean refreshData) {

		if (markerCache != null) {

			// snapshot gives a copy, so the background merge iterates a stable collection even if
			// the cache changes meanwhile.
			Collection<MarkerIconTarget> cMarkers = markerCache.snapshot().values();
			if(cMarkers != null){
				Projection projection = getView().getProjection();
				for (MarkerIconTarget markerInfo : cMarkers) {
					 // Each overlay gets its screen position for the current projection, and its
					 // merge state is reset, so every merge pass starts from the current zoom and
					 // pan.
					 markerInfo.markerInfo.updateScreenPosition(projection);
					 markerInfo.markerInfo.resetMerge();
				}
				restartLoader(R.id.id_date, null, new MarkerMergeLoader(getContext(), this, cMarkers, avatarSize, refreshData));
			}
		}
	}
	@Override
	public void reset() {
		stopLocating();
		clearAll();
	}

	@Override
	public void moveTo(LatLng latLng) {
		getView().animateToZoom(latLng.latitude, latLng.longitude, 13.5f);
	}

	/** Tracking recentres the map on every fix; otherwise it stays where the user moved it. */
	@Override
	public void setTracking(boolean track) {
		autoCenterMode = track ? 1 : -1;
	}

	@Override
	public void setMapOverlay(MapOverlay overlay) {
		addMarkerInfo(overlay);
	}

	@Override
	public void clearMap() {
		clearMarkers();
	}

	@Override
	public void clearAll() {
		if (markerCache != null) {
			markerCache.evictAll();
		}
		clearMarkers();
	}

	/**
	 * An invalid fix is not shown and does not move the map, but the outer listener still receives
	 * it. Zoom level 13.5 matches moveTo.
	 */
	void handleLocation(GeoLocation geoLoc) {
		if (isValidCoordinate(geoLoc.latitude, geoLoc.longitude)) {

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(geoLoc.accuracy).latitude(geoLoc.latitude)
					.longitude(geoLoc.longitude).build();
			getView().setMyLocationData(locData);

			if (autoCenterMode != -1) {
				if (autoCenterMode == 0)
					autoCenterMode = -1;
				getView().animateToZoom(geoLoc.latitude, geoLoc.longitude, 13.5f);
			}
		}
		if (locationListener != null)
			locationListener.onLocationReceived(geoLoc);

	}

	@Override
	public void clearMarkers() {
		// Only the drawn markers are removed. The cached targets remain, so refreshMarkers can
		// draw them again.
		if (markerInfoMap != null) {
			Set<Marker> markers = markerInfoMap.keySet();
			for (Marker m : markers) {
				try {
					if (m != null) {
						m.remove();
					}
				} catch (Exception e) {
				}
			}
			markerInfoMap.clear();
			markerInfoMap = null;
		}
	}

	static class MarkerMergeLoader extends PresenterLoader {

		public MarkerMergeLoader(Context context, MarkerMapPresenter presenter, Collection<MarkerIconTarget> markers, int size, boolean clearView) {
			super(context, presenter);
			this.markers = markers;
			// The presenter passes avatarSize here, so markers closer than one avatar are merged.
			this.mergeDistance = size;
			this.clearView = clearView;
		}

		private Collection<MarkerIconTarget> markers;
		private boolean clearView;
		private int mergeDistance;

		/**
		 * Merges the marker into the first visible target already collected that lies closer than
		 * mergeDistance, then returns the marker itself. Every non-null marker therefore reaches
		 * the result, and visibility decides what is drawn.
		 */
		private MarkerIconTarget mergeMarker(List<MarkerIconTarget> merged, MarkerIconTarget marker) {
			for (MarkerIconTarget mg : merged) {
				if (mg == null || mg.markerInfo == null || !mg.markerInfo.isVisible())
					continue;
				int d = mg.markerInfo.distanceTo(marker.markerInfo);
				if (d < mergeDistance) {
					mg.markerInfo.merge(marker.markerInfo);
					break;
				}
			}

			return marker;
		}

		public List<MarkerIconTarget> mergeMarkers() {
			List<MarkerIconTarget> rtMarkers = new ArrayList<>();
			if ( markers == null || markers.isEmpty()) {
				return rtMarkers;
			}
			for (MarkerIconTarget marker : markers) {
				if (marker == null)
					continue;
				rtMarkers.add(mergeMarker(rtMarkers, marker));
			}
			return rtMarkers;
		}

		public void onMergeFinished(Loader<List<MarkerIconTarget>> loader, List<MarkerIconTarget> result) {
			if (getPresenter() != null) {
				((MarkerMapPresenter) getPresenter()).onMarkersLoaded(
					loader,
					result, clearView);
			}


		}

		@Override
		public Object loadInBackground() {
			return mergeMarkers();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onLoadFinished(Loader loader, Object result) {
			onMergeFinished(loader, (List<MarkerIconTarget>) result);
		}

	}

	@Override
	public void onLocationError(int status) {
		// A location error ends tracking before it is reported, so no further fixes follow.
		stopLocating();
		if (locationListener != null)
			locationListener.onLocationError(status);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// Sets the merge distance used by every later refreshMarkers call.
		avatarSize = getContext().getResources().getDimensionPixelSize(R.dimen.campus_avatar_size);

	}

	@Override
	public void onDestroy() {
		// The outer listeners are dropped first, so callbacks that arrive during teardown reach
		// nothing outside the presenter.
		markerClickListener = null;
		clearListener = null;
		locationListener = null;

		stopLocating();
		getView().onDestroy();

		if (cachedIcon != null)
			cachedIcon.recycle();

		if (locationIcon != null)
			locationIcon.recycle();
		// evictAll destroys every cached target through the cache's removal hook, and the drawn
		// markers are removed as well.
		clearAll();

		super.onDestroy();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// Markers that this presenter did not record, such as the location marker, are passed to
		// the listener as null.
		if (markerInfoMap != null && markerClickListener != null)
			markerClickListener.onMarkerClick(markerInfoMap.get(marker));

		return false;
	}

	@Override
	public void onPause() {
		// Clearing this makes any location runnable still queued do nothing.
		resumed = false;

		super.onPause();
		getView().getMapView().onPause();

	}

	@Override
	public void onResume() {
		resumed = true;
		getView().getMapView().onResume();
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!started) {
			getView().getMapView().onResume();

		}

	}



}
