// Stand-in for the AMap 3D map SDK: a marker kept on the stand-in map (not drawn).
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

    private final MarkerOptions options;
    private final List<Object> layer;

    /** Stand-in glue: AMap makes markers, adding each to its list of map objects. */
    public Marker(MarkerOptions options, List<Object> layer) {
        this.options = options;
        this.layer = layer;
        layer.add(this);
    }

    public LatLng getPosition() {
        return options.position;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void remove() {
        layer.remove(this);
    }
}
