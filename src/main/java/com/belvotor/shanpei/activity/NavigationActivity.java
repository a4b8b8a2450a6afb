/*
 * Shows a list of delivery points on an AMap map with one point highlighted, draws a riding route
 * from the device's current location to the selected point, and can hand navigation off to an
 * external AMap or Baidu Maps app. The intent supplies parallel lists indexed alike:
 * "longitude,latitude" strings, weights, addresses and distances, plus the selected index.
 * locationMap places the markers; then onMapLoaded or a marker tap sets mEndPoint and starts an
 * asynchronous ride query, and onRideRouteSearched swaps in the new route overlay. Separately,
 * Baidu location fixes fill the start coordinates and a Baidu geocode of the selected address
 * fills the end coordinates used by jump2BMap.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.component.NewRideRouteOverlay;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MapComponent;
import com.belvotor.shanpei.util.TitleViewUtil;
import com.belvotor.shanpei.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import overlay.RideRouteOverlay;

public class NavigationActivity extends Activity implements AMap.OnMyLocationChangeListener, AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener, OnGetGeoCoderResultListener, BDLocationListener, AMap.OnMapLoadedListener {

    /**
     * Each entry is "longitude,latitude" and is split on the comma, longitude first; index i here
     * matches index i in the weight, address and distance lists.
     */
    private List<String> sListOfLocation = new ArrayList<>();
    /**
     * Weight strings pick the marker color: empty or at most 5 gives green, above 5 up to 10 gives
     * orange, above 10 gives red; a non-empty value must parse as a double.
     */
    private List<String> sListOfWeight = new ArrayList<>();
    private List<String> sListOfAddress = new ArrayList<>();
    private List<String> sListOfDistance = new ArrayList<>();
    /**
     * Markers kept in the same order as the data lists, so onMarkerClick can map a tapped marker
     * back to its address and distance by index.
     */
    private ArrayList<Marker> sListOfMarkers = new ArrayList<>();
    /**
     * Selected index from the intent; onMapLoaded passes it straight to List.get, so it must be a
     * valid index by then.
     */
    private int sPosition = -1;
    private boolean isMapKeyShowing = false;

    @BindView(R.id.map_navigation)
    MapView mMVNavigation;
    @BindView(R.id.iv_map_key)
    ImageView mIVMapKey;
    @BindView(R.id.ll_map_key)
    LinearLayout mLLMapKey;
    /**
     * Starts true and is only cleared in onRequestPermissionsResult when a location permission is
     * denied; it decides whether the own-location layer is shown and how onMapLoaded moves the
     * camera.
     */
    private boolean isLocationGranted = true;
    private RouteSearch mRouteSearch;
    private LatLonPoint mStartPoint;
    private LatLonPoint mEndPoint;
    /**
     * Index of the marker drawn with a large icon; -1 means none, and initMarker reads it to
     * choose icon sizes and fill the info panel.
     */
    private int shouldLarge = -1;
    /**
     * Every overlay added by onRideRouteSearched, so the next result can remove earlier routes
     * from the map.
     */
    private List<RideRouteOverlay> sListOfRoute = new ArrayList<>();
    @BindString(R.string.location_permission_denied)
    String mStrLocationPermissionDenied;
    private AMap aMAP;
    @BindString(R.string.location_fail)
    String mStrLocationFail;
    @BindView(R.id.tv_distance)
    TextView mTVDistance;
    @BindView(R.id.tv_location)
    TextView mTVLocation;
    @BindView(R.id.rl_jump_to_map)
    RelativeLayout mRLJump2Map;
    @BindView(R.id.v_shadow)
    View mVShadow;
    /**
     * Baidu coordinates are kept as strings because they are only concatenated into the Baidu Maps
     * intent URI; start values come from onReceiveLocation, end values from the geocoder or from
     * mEndPoint.
     */
    private String bdStartPointLongitude;
    private String bdStartPointLatitude;
    private String bdEndPointLongitude;
    private String bdEndPointLatitude;
    public static final String AMAP_PACKAGE_NAME = "com.autonavi.minimap";
    private GeoCoder sGeoCoder;
    /**
     * Address of the selected point; BMapGeoCode rewrites it in place before geocoding, and
     * jump2BMap uses that rewritten form as the destination name.
     */
    private String address;
    private String city;
    private PopupWindow sPopupWindow;
    private LocationClient sLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        try {
            ButterKnife.bind(this);
            TitleViewUtil.initTitleView(this, R.drawable.scan_back, R.string.title_navigation);
            mMVNavigation.onCreate(savedInstanceState);
            Intent data = getIntent();
            sListOfLocation = data.getStringArrayListExtra("locationList");
            sListOfWeight = data.getStringArrayListExtra("weightList");
            sListOfAddress = data.getStringArrayListExtra("addressList");
            sListOfDistance = data.getStringArrayListExtra("distanceList");
            sPosition = data.getIntExtra("position", -1);
            // When permission is already granted the map is set up here; otherwise the same setup
            // runs later in onRequestPermissionsResult under MapComponent.TAG_LOCATION.
            boolean isGranted = MapComponent.checkAMapPermission(NavigationActivity.this);
            if (isGranted) {//当所需权限为空或者已授权时，加载地图
                locationMap(isLocationGranted);
                //初始化百度SDK
                SDKInitializer.initialize(this.getApplicationContext());
                // The Baidu SDK must be initialized before LocationClient and GeoCoder are
                // created, so this order must stay.
                initBMapLocation();
            }
        } catch (Exception e) {
            // Any setup failure, such as a malformed coordinate string, is only printed, leaving
            // the activity open with a partly set up map.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the geocoder and stops the location client and its callbacks into this activity.
        if (sGeoCoder != null) {
            sGeoCoder.destroy();
        }
        if (sLocationClient != null) {
            sLocationClient.unRegisterLocationListener(NavigationActivity.this);
            sLocationClient.stop();
        }
        super.onDestroy();
    }

    @OnClick({R.id.iv_map_key, R.id.iv_jump_to_map})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_map_key:
                // isMapKeyShowing tracks the legend state so one button both opens and closes it
                // and swaps its icon to match.
                if (!isMapKeyShowing) {
                    mLLMapKey.setVisibility(View.VISIBLE);
                    mIVMapKey.setImageResource(R.drawable.icon_down);
                    isMapKeyShowing = true;
                } else {
                    mLLMapKey.setVisibility(View.GONE);
                    mIVMapKey.setImageResource(R.drawable.icon_notice);
                    isMapKeyShowing = false;
                }
                break;
            case R.id.iv_jump_to_map:
                initPopupWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Configures the map and its own-location layer, registers the load, location and marker
     * listeners, and draws the first set of markers with the intent's selected index shown large.
     */
    private void locationMap(boolean isGranted) {
        MapComponent.operateMapViewInLife(NavigationActivity.this, mMVNavigation);
        aMAP = mMVNavigation.getMap();
        if (isGranted) {
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            // Location style only when permission was granted; the marker icon replaces the
            // default dot, and the fully transparent stroke and fill colors hide the accuracy
            // circle.
            myLocationStyle.myLocationType(1);
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pic_courier)));
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            // Location updates every 2000 ms, each one reaching onMyLocationChange.
            myLocationStyle.interval(2000);
            aMAP.setMyLocationStyle(myLocationStyle);
            aMAP.setMyLocationEnabled(true);// 可触发定位并显示定位层
        }
        UiSettings uiSettings = aMAP.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        uiSettings.setZoomControlsEnabled(false);
        aMAP.setOnMapLoadedListener(this);
        //设置自定义的定位监听
        aMAP.setOnMyLocationChangeListener(this);
        //添加标记
        ArrayList<MarkerOptions> lstMarkerOptions = new ArrayList<>();
        for (int i = 0; i < sListOfLocation.size(); i++) {
            String[] strLocation = sListOfLocation.get(i).split(",");
            String strLongitude = strLocation[0];
            String strLatitude = strLocation[1];
            // LatLng takes latitude first, so the two halves of the stored "longitude,latitude"
            // string are swapped here.
            LatLng latLng = new LatLng(Double.valueOf(strLatitude), Double.valueOf(strLongitude));
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            String strWeight = sListOfWeight.get(i);
            Bitmap bitmap;
            if (sPosition == i) {
                shouldLarge = sPosition;
                LogUtil.d("sPosition=" + sPosition);
                LogUtil.d("weight=" + strWeight);
                // Example: weight "7" skips the green branch because 7 is above 5, then passes the
                // at-most-10 test and gets the large orange icon; "5" and "" both get green, and
                // "12" gets red.
                if (!TextUtils.isEmpty(strWeight) && !(Double.valueOf(strWeight) <= 5)) {
                    if (Double.valueOf(strWeight) <= 10) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_package_orange_large);
                    } else {
                        //大红色图标
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_package_red_large);
                    }
                } else {
                    //大绿色图标
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_package_green_large);
                }
            } else {
                if (!TextUtils.isEmpty(strWeight) && !(Double.valueOf(strWeight) <= 5)) {
                    if (Double.valueOf(strWeight) <= 10) {
                        //小橙色图标
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_package_orange_small);
                    } else {
                        //小红色图标
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_package_red_small);
                    }
                } else {
                    //小绿色图标
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_package_green_small);
                }
            }
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            lstMarkerOptions.add(markerOption);
        }
        // Clearing before addAll keeps list indices aligned with the data lists; addMarkers is
        // passed true here and false in initMarker.
        sListOfMarkers.clear();
        List<Marker> markers = aMAP.addMarkers(lstMarkerOptions, true);
        sListOfMarkers.addAll(markers);
        aMAP.setOnMarkerClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MapComponent.TAG_LOCATION:
                // Any single denied result clears isLocationGranted. The map still loads, but without
                // the own-location layer.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        isLocationGranted = false;
                        ToastUtil.showShortToastCenter(mStrLocationPermissionDenied);
                        break;
                    }
                }
                // Runs the same setup as onCreate once the user has answered the permission
                // request, with or without the location layer.
                locationMap(isLocationGranted);
                //初始化百度SDK
                SDKInitializer.initialize(this.getApplicationContext());
                initBMapLocation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapLoaded() {
        // Without location permission the camera is centered on the selected point; with it only
        // the zoom level is set to 15.
        if (!isLocationGranted) {
            String strLocation = sListOfLocation.get(sPosition);
            String[] strCoordinate = strLocation.split(",");
            double longitude = Double.valueOf(strCoordinate[0]);
            double latitude = Double.valueOf(strCoordinate[1]);
            LatLng latLng = new LatLng(latitude, longitude);
            aMAP.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        } else {
            aMAP.moveCamera(CameraUpdateFactory.zoomTo(15));
        }
        // The selected point becomes the route's end point, with latitude and longitude read from
        // the "longitude,latitude" string.
        String[] strLocation = sListOfLocation.get(sPosition).split(",");
        double longitude = Double.valueOf(strLocation[0]);
        double latitude = Double.valueOf(strLocation[1]);
        LogUtil.d("latitude=" + latitude + ",longitude=" + longitude);
        mEndPoint = new LatLonPoint(latitude, longitude);
        // 初始化路线查询对象
        mRouteSearch = new RouteSearch(this);
        //设置数据回调监听器
        mRouteSearch.setRouteSearchListener(this);
        //设置起点和终点
        searchRouteResult();
        // Fills the info panel for the selected point and shows the jump-to-map button.
        shouldLarge = sPosition;
        address = sListOfAddress.get(sPosition);
        mTVLocation.setText(address);
        mTVDistance.setText(sListOfDistance.get(sPosition));
        mRLJump2Map.setVisibility(View.VISIBLE);
        //JUMP TO BAIDU
        BMapGeoCode();
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Each update replaces the start point but does not query a new route; the new start is
        // used on the next marker tap.
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        LogUtil.d("start:position(" + longitude + "," + latitude + ")");
        mStartPoint = new LatLonPoint(latitude, longitude);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        //取得点击标记的地理位置
        LatLng latLng = marker.getPosition();
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        LogUtil.d("onclick: marker=" + latitude + "," + longitude);
        // A tap on a marker at exactly the current start position is consumed with no change;
        // coordinates are compared with exact double equality.
        if (mStartPoint != null && latitude == mStartPoint.getLatitude() && longitude == mStartPoint.getLongitude()) {
            return true;
        }
        // Finds the tapped marker's index to highlight it and update the panel and address; the
        // loop has no break and keeps scanning after a match.
        for (int i = 0; i < sListOfMarkers.size(); i++) {
            if (marker.equals(sListOfMarkers.get(i))) {
                LogUtil.d("marker is same");
                shouldLarge = i;
                address = sListOfAddress.get(i);
                mTVLocation.setText(address);
                mTVDistance.setText(sListOfDistance.get(i));
                mRLJump2Map.setVisibility(View.VISIBLE);
                //JUMP TO BAIDU
                BMapGeoCode();
            }
        }
        // clear removes every marker and the route drawn so far; initMarker then redraws all
        // markers, with the one at shouldLarge drawn large.
        aMAP.clear();
        //初始化标记
        initMarker();
        LogUtil.d("onclick (" + longitude + ","
                + latitude + ")");
        // 初始化路线查询对象
        mRouteSearch = new RouteSearch(this);
        // The tapped marker's own position is the new end point, so jump2AMap and jump2BMap also
        // head there.
        mEndPoint = new LatLonPoint(latitude, longitude);
        //设置数据回调监听器
        mRouteSearch.setRouteSearchListener(this);
        //设置起点和终点
        searchRouteResult();
        // Returning false leaves the tap to the map's default marker handling as well.
        return false;
    }

    /**
     * Redraws every marker after a clear, using the same weight-to-color rule as locationMap, with
     * the shouldLarge index drawn large and shown in the info panel.
     */
    private void initMarker() {
        //添加标记
        ArrayList<MarkerOptions> lstMarkerOptions = new ArrayList<>();
        for (int i = 0; i < sListOfLocation.size(); i++) {
            String[] strLocation = sListOfLocation.get(i).split(",");
            String strLongitude = strLocation[0];
            String strLatitude = strLocation[1];
            LatLng latLng = new LatLng(Double.valueOf(strLatitude), Double.valueOf(strLongitude));
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            Bitmap bitmap;
            String strWeight = sListOfWeight.get(i);
            if (!TextUtils.isEmpty(strWeight) && !(Double.valueOf(strWeight) <= 5)) {
                if (Double.valueOf(strWeight) <= 10) {
                    //橙色
                    if (shouldLarge == i) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_package_orange_large);
                    } else {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_package_orange_small);
                    }
                } else {
                    //红色
                    if (shouldLarge == i) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_package_red_large);
                    } else {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_package_red_small);
                    }
                }
            } else {
                //绿色
                if (shouldLarge == i) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_package_green_large);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_package_green_small);
                }
            }
            // The panel is refreshed for the highlighted index as a side effect of redrawing.
            if (shouldLarge == i) {
                mTVLocation.setText(sListOfAddress.get(i));
                mTVDistance.setText(sListOfDistance.get(i));
                mRLJump2Map.setVisibility(View.VISIBLE);
            }
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            lstMarkerOptions.add(markerOption);
        }
        //清空已存在的小标记
        sListOfMarkers.clear();
        //添加小标记
        List<Marker> markers = aMAP.addMarkers(lstMarkerOptions, false);
        //将添加的标记放到list里
        sListOfMarkers.addAll(markers);
        //设置箭头
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pic_courier)));
        myLocationStyle.interval(2000);
        aMAP.setMyLocationStyle(myLocationStyle);
    }

    //绘制导航的路线
    public void searchRouteResult() {
        // Stops with a permission toast when the no-argument permission check fails; no query is
        // sent.
        if (!MapComponent.checkAMapPermission()) {
            ToastUtil.showShortToastCenter(mStrLocationPermissionDenied);
            return;
        }
        if (mStartPoint == null) {
            ToastUtil.showShortToastCenter("起点未设置");
            return;
        }

        if (mEndPoint == null) {
            ToastUtil.showShortToastCenter("终点未设置");
        }
        LogUtil.d("mStartPoint=" + mStartPoint.toString() + ",mEndPoint=" + mEndPoint.toString());
        // Builds a riding query from start to end; calculateRideRouteAsyn returns at once and the
        // result arrives in onRideRouteSearched.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        // 参数表示路径规划的起点和终点
        RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(
                fromAndTo);
        mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        // Earlier overlays are removed before the result is checked, so a null or empty result
        // leaves the map with no route; errorCode is not read.
        for (RideRouteOverlay rideRouteOverlay : sListOfRoute) {
            rideRouteOverlay.removeFromMap();
        }
        if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
            return;
        }
        // Only the first path is drawn, then the camera is zoomed to fit it with turn nodes
        // hidden.
        RidePath ridePath = result.getPaths().get(0);
        NewRideRouteOverlay rideRouteOverlay = new NewRideRouteOverlay(this, aMAP,
                ridePath, result.getStartPos(), result.getTargetPos());
        rideRouteOverlay.removeFromMap();
        rideRouteOverlay.addToMap();
        rideRouteOverlay.zoomToSpan();
        rideRouteOverlay.setNodeIconVisibility(false);//隐藏转弯的节点
        // Kept so the next result can remove it from the map.
        sListOfRoute.add(rideRouteOverlay);
    }

    /**
     * 判断指定包名的客户端是否安装
     *
     * @param packagename 包名
     */
    public static boolean isAMapAvailable(Context context, String packagename) {
        // Collects every installed package name (flags 0) and searches it linearly; a null package
        // list yields false.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<String> listPackages = new ArrayList<>();
        if (packages != null) {
            int size = packages.size();
            for (int i = 0; i < size; i++) {
                String pn = packages.get(i).packageName;
                listPackages.add(pn);
            }
        }
        return listPackages.contains(packagename);
    }

    /**
     * 跳转高德地图客户端导航
     */
    public static void goToNavActivity(Context context, String sourceApplication, String poiName, String lat, String lon, String dev, String style) throws Exception {
        StringBuilder stringBuffer = new StringBuilder("androidamap://navi?sourceApplication=").append(sourceApplication);
        if (!TextUtils.isEmpty(poiName)) {
            stringBuffer.append("&poiname=").append(poiName);
        }
        stringBuffer.append("&lat=").append(lat).append("&lon=").append(lon).append("&dev=").append(dev).append("&style=").append(style);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
        // Limiting the intent to the AMap package keeps any other app from handling the URI; if
        // nothing can handle it startActivity throws, which the caller catches.
        intent.setPackage(AMAP_PACKAGE_NAME);
        context.startActivity(intent);
    }

    //define popup window
    protected void initPopupWindow() {
        //获得layout inflater对象
        LayoutInflater inflater = LayoutInflater.from(NavigationActivity.this);
        // A new popup is inflated on every button press; it is focusable, and its background lets
        // it close on an outside touch or back press.
        View pop = inflater.inflate(R.layout.pop_navigation, null);
        sPopupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sPopupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        // A background drawable lets the popup be dismissed by touching outside it or pressing
        // back.
        ColorDrawable cd = new ColorDrawable(Color.WHITE);
        sPopupWindow.setBackgroundDrawable(cd);
        // The shadow view dims the screen while the popup is open; each button hides it and so
        // does popupDismissListener.
        mVShadow.setVisibility(View.VISIBLE);
        sPopupWindow.showAtLocation(inflater.inflate(R.layout.activity_navigation, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The dismiss listener hides the shadow when the popup closes without a button press, such
        // as from an outside touch or back press.
        sPopupWindow.setOnDismissListener(new popupDismissListener());
        Button openAmap = (Button) pop.findViewById(R.id.pop_amap);
        Button openBmap = (Button) pop.findViewById(R.id.pop_bmap);
        Button openCancel = (Button) pop.findViewById(R.id.pop_cancel);
        openAmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选中之后跳转
                jump2AMap();
                mVShadow.setVisibility(View.GONE);
                sPopupWindow.dismiss();
            }
        });
        openBmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选中之后跳转
                jump2BMap();
                mVShadow.setVisibility(View.GONE);
                sPopupWindow.dismiss();
            }
        });
        openCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVShadow.setVisibility(View.GONE);
                sPopupWindow.dismiss();
            }
        });
    }

    //当popuWindow消失时屏幕变亮
    private class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Also runs after each button's own dismiss, so hiding the shadow twice is expected
            // and harmless.
            mVShadow.setVisibility(View.GONE);
        }

    }

    private void jump2AMap() {
        // Checks the installed package list first, so the toast is shown instead of a failed
        // startActivity; the panel's address text is passed as the POI name and mEndPoint as the
        // destination.
        boolean isAMapAvailable = isAMapAvailable(NavigationActivity.this, AMAP_PACKAGE_NAME);
        if (isAMapAvailable) {
            try {
                goToNavActivity(NavigationActivity.this, "闪配", mTVLocation.getText().toString(), String.valueOf(mEndPoint.getLatitude()), String.valueOf(mEndPoint.getLongitude()), "0", "3");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToastCenter("您尚未安装高德地图");
        }
    }

    private void jump2BMap() {
        try {
            LogUtil.i("jump2BMap:bdStartPointLongitude=" + bdStartPointLongitude + ",bdStartPointLatitude=" + bdStartPointLatitude);
            LogUtil.i("jump2BMap:bdEndPointLongitude=" + bdEndPointLongitude + ",bdEndPointLatitude=" + bdEndPointLatitude);
            // When mEndPoint is set its coordinates replace the geocoded Baidu end values, so the
            // geocode result is used only while mEndPoint is null.
            if (mEndPoint != null) {
                bdEndPointLatitude = "" + mEndPoint.getLatitude();
                bdEndPointLongitude = "" + mEndPoint.getLongitude();
            }
            // All four coordinates are required, and the start coordinates come only from Baidu
            // location fixes, so the hand-off fails until the first onReceiveLocation.
            if (TextUtils.isEmpty(bdEndPointLatitude) || TextUtils.isEmpty(bdEndPointLongitude) ||
                    TextUtils.isEmpty(bdStartPointLatitude) || TextUtils.isEmpty(bdStartPointLongitude)) {
                ToastUtil.showShortToastCenter("百度地图无法获取您的位置");
                return;
            }
            // Intent.getIntent parses an intent: URI that names the bdapp scheme and Baidu Maps
            // package, asking for a riding route between the two latlng points; any exception
            // here, including a missing app, shows the not-installed toast.
            startActivity(Intent.getIntent("intent://map/direction?" +
                    "origin=latlng:" + bdStartPointLatitude + "," + bdStartPointLongitude + "|name:我的位置&" +
                    "destination=latlng:" + bdEndPointLatitude + "," + bdEndPointLongitude + "|name:" + address +
                    "&mode=riding&" +
                    "src=闪配#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToastCenter("您尚未安装百度地图");
        }
    }

    private void initBMapLocation() {
        // Uses the application context; onDestroy unregisters this activity and stops the client.
        sLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        sLocationClient.registerLocationListener(this);
        //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setScanSpan(5000);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(false);
        //可选，设置是否需要设备方向结果
        sLocationClient.setLocOption(option);
        // After start, fixes arrive in onReceiveLocation until onDestroy stops the client.
        sLocationClient.start();
    }

    public void BMapGeoCode() {
        try {
            // Normalizes the address and derives a city, then sends an asynchronous Baidu geocode
            // whose result lands in onGetGeoCodeResult.
            if (address != null && !TextUtils.isEmpty(address)) {
                //去除详细地址中可能存在的"-"
                if (address.contains("-")) {
                    address = address.replaceAll("-", "");
                }
                //去除区县以下级别地址
                if (address.contains(" ")) {
                    // Keeps only the second space-separated token, so "X Y Z" becomes "Y".
                    address = address.split(" ")[1];
                }
                //将城市提取出来
                if (address.contains("省")) {
                    // Example: "A省B市C区" gives "B市C区" after the first 省, then city "B市"; a 县 or 区
                    // suffix is used when no 市 appears, and without 省 the city keeps its earlier
                    // value, which starts as null.
                    String str = address.split("省")[1];
                    if (str.contains("市")) {
                        String str1 = str.split("市")[0];
                        city = str1 + "市";
                    } else if (str.contains("县")) {
                        String str1 = str.split("县")[0];
                        city = str1 + "县";
                    } else if (str.contains("区")) {
                        String str1 = str.split("区")[0];
                        city = str1 + "区";
                    }
                }
                // A new GeoCoder is created for each lookup and stored in the field that onDestroy
                // releases.
                sGeoCoder = GeoCoder.newInstance();
                LogUtil.d("sGeoCoder=" + sGeoCoder);
                sGeoCoder.setOnGetGeoCodeResultListener(NavigationActivity.this);
                LogUtil.i("address=" + address + ",city=" + city);
                GeoCodeOption mGeoOption = new GeoCodeOption().address(address).city(city);
                LogUtil.d("mGeoOption=" + mGeoOption);
                sGeoCoder.geocode(mGeoOption);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        LogUtil.i("result=" + result);
        // A null result or location leaves any earlier Baidu end coordinates in place.
        if (result == null) {
            return;
        }
        com.baidu.mapapi.model.LatLng location = result.getLocation();
        if (location == null) {
            return;
        }
        bdEndPointLatitude = String.valueOf(location.latitude);
        bdEndPointLongitude = String.valueOf(location.longitude);
        LogUtil.d("bdEndPointLongitude=" + bdEndPointLongitude + ",bdEndPointLatitude=" + bdEndPointLatitude);
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        LogUtil.d("bdLocation=" + bdLocation.toString());
        // Each fix overwrites the Baidu start coordinates read by jump2BMap.
        bdStartPointLatitude = String.valueOf(bdLocation.getLatitude());
        bdStartPointLongitude = String.valueOf(bdLocation.getLongitude());
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
    }
}
