package com.belvotor.shanpei.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MapComponent;
import com.belvotor.shanpei.util.SPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 后台定位 Service
 *
 */

public class LocationService extends Service implements AMapLocationListener, HttpUtil.HttpCallback {
	/**
	 * Identifies the position upload in the HttpCallback methods. It only needs to differ from
	 * other tags this service sends.
	 */
	private static final int TAG_UPDATE_POSITION = 0x1;
	public AMapLocationClient mLocationClient = null;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	/**
	 * Location starts only when checkAMapPermission passes. Each start command that passes builds
	 * and starts a new client and replaces mLocationClient, after destroying the one it replaces.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (MapComponent.checkAMapPermission()) {//checkAMapPermission 高德定位
			configAMapGetLocation();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The 5000 ms interval gives roughly one fix every 5 s, and each fix is uploaded while logged
	 * in. Network lookups may take up to 30 s.
	 */
	private void configAMapGetLocation() {
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
		mLocationClient = new AMapLocationClient(getApplicationContext());
		//创建定位参数
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(5000);
		//数值为true时表示允许模拟位置
		mLocationOption.setMockEnable(true);
		//设置联网超时时间,单位毫秒
		mLocationOption.setHttpTimeOut(30 * 1000);
		//设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// The listener is attached before startLocation so that the first fix reaches
		// onLocationChanged.
		mLocationClient.setLocationListener(this);
		//开启定位
		mLocationClient.startLocation();
		LogUtil.d("get location");
	}

	@Override
	public void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Error code 0 marks a usable fix. Null results and any other code are dropped without an
		// upload.
		if (null != aMapLocation && 0 == aMapLocation.getErrorCode()) {
			double lat = aMapLocation.getLatitude();//获取纬度
			double lng = aMapLocation.getLongitude();//获取经度
			boolean successLogin = SPUtil.getBoolean(this, "login_success");
			LogUtil.d("location(" + lng + "," + lat + ")" + ", login_success=" + successLogin);
			// Uploads happen only after the "login_success" flag has been stored as true.
			if (successLogin) {//登录成功后，才会更新位置
				updateMyPosition(lat, lng);//上传位置给服务器
			}
		}
	}

	/**
	 * 上传位置给服务器
	 * @param lat
	 * @param lng
	 */
	private void updateMyPosition(double lat, double lng) {
		Map<String, String> map = new HashMap<>();
		map.put("lng",String.valueOf(lng));
		map.put("lat",String.valueOf(lat));

		Map<String,String> headers = new HashMap<>();
		// The header is token_type, one space, then token. For example, "T" and "x" give "T x".
		headers.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
		LogUtil.d(Constants.Url.UPDATE_MY_POSITION);
		HttpUtil.getInstance().postContent(Constants.Url.UPDATE_MY_POSITION, map, this, TAG_UPDATE_POSITION, headers);
	}

	@Override
	public void onSuccess(String content, int tag) {
		if(tag == TAG_UPDATE_POSITION){
			LogUtil.json(content);
		}
	}

	/**
	 * Failures are only logged with no retry. The next fix triggers a new upload.
	 */
	@Override
	public void onFailed(String msg, int tag) {
		LogUtil.d("onFailed:msg="+msg);
	}

	@Override
	public void onWrong(String msg, int tag) {
		LogUtil.d("onWrong:msg="+msg);
	}
}
