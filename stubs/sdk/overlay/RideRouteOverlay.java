// Stand-in for the AMap SDK demos' RideRouteOverlay: a riding path from start to end on the map.
package overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;

/** The stand-in's riding paths are straight, so the line runs from start to end. */
public class RideRouteOverlay extends RouteOverlay {

    public RideRouteOverlay(Context context, AMap amap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, amap, start, null, end);
    }
}
