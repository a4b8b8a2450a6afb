// Stand-in for the AMap search SDK: DriveRouteResult, which the stand-in route search never produces.
package com.amap.api.services.route;

public class DriveRouteResult {
}
