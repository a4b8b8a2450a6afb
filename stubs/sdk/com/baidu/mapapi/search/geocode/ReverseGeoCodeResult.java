// Stand-in for the Baidu search SDK: ReverseGeoCodeResult, which the stand-in never produces.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
}
