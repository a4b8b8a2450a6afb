// Stand-in for the AMap SDK demos' DrivingRouteOverlay: a driving path on the map.
package overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.List;

/** The line runs from start through the through-points (may be null) to end. */
public class DrivingRouteOverlay extends RouteOverlay {

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        // path is dropped; the AMap demo traces the path's steps.
        super(context, amap, start, throughPointList, end);
    }
}
