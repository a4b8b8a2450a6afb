// Stand-in for the AMap 3D map SDK: a camera move (the stand-in map has no camera).
package com.amap.api.maps;

public class CameraUpdate {
}
