// Stand-in for the AMap search SDK: a riding path (the stand-in's is a straight segment).
package com.amap.api.services.route;

/**
 * RidePath is empty here, while the SDK's RidePath gives distance, duration and steps.
 */
public class RidePath {
}
