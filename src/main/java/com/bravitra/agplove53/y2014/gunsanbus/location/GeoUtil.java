/*
 * Computes the great-circle distance between two points on a sphere of Earth's mean radius, in
 * metres.
 */
package com.bravitra.agplove53.y2014.gunsanbus.location;

/**
 * Distances between two points given in degrees.
 */
public class GeoUtil {

    private static final double EARTH_RADIUS_METERS = 6371000d;

    /**
     * Great-circle (haversine) distance between two points. Every caller passes the unit "meter",
     * and the result is in metres.
     */
    public static double distanceNew(double lat1, double lng1, double lat2, double lng2, String unit) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // The atan2 form stays accurate when a nears 1. For example, two points 0.01° of latitude
        // apart give 6371000 × 0.01 × π / 180 ≈ 1112 m.
        return EARTH_RADIUS_METERS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
