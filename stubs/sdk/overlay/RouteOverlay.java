// Stand-in for the route overlay sample code shipped with the AMap SDK demos: the common base.
package overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a route on the map as a start marker, an end marker and a line through the given points
 * (start, the points between, end); subclasses choose icons and colour through the hooks.
 */
public class RouteOverlay {

    protected Context mContext;
    protected AMap mAMap;
    private final List<LatLng> points = new ArrayList<>();
    private Marker startMarker;
    private Marker endMarker;
    private Polyline line;

    protected RouteOverlay(Context context, AMap amap, LatLonPoint start, List<LatLonPoint> between, LatLonPoint end) {
        mContext = context;
        mAMap = amap;
        points.add(toLatLng(start));
        if (between != null) {
            for (LatLonPoint point : between) {
                points.add(toLatLng(point));
            }
        }
        points.add(toLatLng(end));
    }

    public void addToMap() {
        startMarker = mAMap.addMarker(new MarkerOptions().position(points.get(0)).icon(getStartBitmapDescriptor()));
        endMarker = mAMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).icon(getEndBitmapDescriptor()));
        line = mAMap.addPolyline(new PolylineOptions().addAll(points).color(getDriveColor()));
    }

    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
            endMarker.remove();
            line.remove();
        }
    }

    /** The stand-in map has no camera to fit to the route. */
    public void zoomToSpan() {
    }

    /** The straight stand-in paths have no turn nodes to show or hide. */
    public void setNodeIconVisibility(boolean visible) {
    }

    protected BitmapDescriptor getStartBitmapDescriptor() {
        // The AMap demo loads a start icon from a drawable resource; this returns null.
        return null;
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        // Likewise null, where the demo loads an end icon.
        return null;
    }

    protected int getDriveColor() {
        return Color.BLUE;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
