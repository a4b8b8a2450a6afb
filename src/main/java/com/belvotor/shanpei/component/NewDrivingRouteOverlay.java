package com.belvotor.shanpei.component;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import overlay.DrivingRouteOverlay;

/**
 * 高德地图默认的更改
 *
 */
public class NewDrivingRouteOverlay extends DrivingRouteOverlay {
  private Context mContext;
  public NewDrivingRouteOverlay(Context context, AMap amap, DrivePath path,
                                LatLonPoint start, LatLonPoint end) {
    super(context, amap, path, start, end,null);
    this.mContext = context;
  }

  /**
   * ARGB value: alpha ff (opaque), red 00, green 00, blue ff.
   */
  @Override
  protected int getDriveColor() {
    return 0xff0000ff;
  }

  /**
   * Both marker overrides return null instead of a bitmap descriptor.
   */
  @Override
  protected BitmapDescriptor getEndBitmapDescriptor() {
    return null;
  }

  @Override
  protected BitmapDescriptor getStartBitmapDescriptor() {
    return null;
  }
}
