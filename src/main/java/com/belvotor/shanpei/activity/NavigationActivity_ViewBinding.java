/*
 * Fills a NavigationActivity's view fields from a source view, hooks two clickable views to the
 * activity's onClick, and copies two strings out of resources; unbind later undoes all of this.
 * The constructor does the binding in one pass and keeps the two click views in its own fields,
 * because unbind needs them to detach their listeners. Once unbind has cleared target, a second
 * unbind throws, so each binding can be released only once.
 */
package com.belvotor.shanpei.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.belvotor.shanpei.R;

public class NavigationActivity_ViewBinding<T extends NavigationActivity> implements Unbinder {
  protected T target;

  /**
   * The map-key image view, kept only so unbind can remove its click listener.
   */
  private View view2131230936;

  private View view2131230932;

  @UiThread
  public NavigationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mMVNavigation = Utils.findRequiredViewAsType(source, R.id.map_navigation, "field 'mMVNavigation'", MapView.class);
    target.mRLJump2Map = Utils.findRequiredViewAsType(source, R.id.rl_jump_to_map, "field 'mRLJump2Map'", RelativeLayout.class);
    target.mTVLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mTVLocation'", TextView.class);
    target.mTVDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'mTVDistance'", TextView.class);
    // This view is looked up once and then cast, because it serves both as the mIVMapKey field and
    // as a click source.
    view = Utils.findRequiredView(source, R.id.iv_map_key, "field 'mIVMapKey' and method 'onClick'");
    target.mIVMapKey = Utils.castView(view, R.id.iv_map_key, "field 'mIVMapKey'", ImageView.class);
    view2131230936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLLMapKey = Utils.findRequiredViewAsType(source, R.id.ll_map_key, "field 'mLLMapKey'", LinearLayout.class);
    target.mVShadow = Utils.findRequiredView(source, R.id.v_shadow, "field 'mVShadow'");
    // The jump-to-map view gets a click listener but is stored in no field on the target.
    view = Utils.findRequiredView(source, R.id.iv_jump_to_map, "method 'onClick'");
    view2131230932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Both strings are read once, at bind time, from the source view's resources.
    Resources res = source.getResources();
    target.mStrLocationPermissionDenied = res.getString(R.string.location_permission_denied);
    target.mStrLocationFail = res.getString(R.string.location_fail);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMVNavigation = null;
    target.mRLJump2Map = null;
    target.mTVLocation = null;
    target.mTVDistance = null;
    target.mIVMapKey = null;
    target.mLLMapKey = null;
    target.mVShadow = null;

    // Detaching the listeners releases the anonymous listener objects, which hold a reference to
    // the target.
    view2131230936.setOnClickListener(null);
    view2131230936 = null;
    view2131230932.setOnClickListener(null);
    view2131230932 = null;

    this.target = null;
  }
}
