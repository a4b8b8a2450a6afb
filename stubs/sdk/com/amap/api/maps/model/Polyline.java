// Stand-in for the AMap 3D map SDK: a line kept on the stand-in map (not drawn).
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {

    private final PolylineOptions options;
    private final List<Object> layer;

    /** Stand-in glue: AMap makes lines, adding each to its list of map objects. */
    public Polyline(PolylineOptions options, List<Object> layer) {
        this.options = options;
        this.layer = layer;
        layer.add(this);
    }

    public void remove() {
        layer.remove(this);
    }
}
