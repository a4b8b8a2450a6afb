package com.belvotor.shanpei.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.belvotor.shanpei.R;

import overlay.RideRouteOverlay;

public class NewRideRouteOverlay extends RideRouteOverlay{
  /**
   * Kept so the marker overrides can load drawable resources.
   */
  private Context mContext;

  public NewRideRouteOverlay(Context context, AMap amap, RidePath path,
                                 LatLonPoint start, LatLonPoint end) {
    super(context, amap, path, start, end);
    this.mContext = context;
  }

  /**
   * Start and end use the same drawable, so both ends of the route look alike. The bitmap is
   * decoded again on every call.
   */
  @Override
  protected BitmapDescriptor getEndBitmapDescriptor() {

    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.shape_amap_point);

    return BitmapDescriptorFactory.fromBitmap(bitmap);
  }

  @Override
  protected BitmapDescriptor getStartBitmapDescriptor() {

    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.shape_amap_point);

    return BitmapDescriptorFactory.fromBitmap(bitmap);
  }

  /**
   * The colour is parsed from "#14C769" on every call. It must stay a valid hex string, or
   * parseColor throws.
   */
  @Override
  protected int getDriveColor() {
    return Color.parseColor("#14C769");
  }
}
