/*
 * Decides whether a single point or a visible map area lies beyond a bounding box. Each public
 * overload runs four side checks and returns true if any one of them fires. The bounds overload
 * reduces the visible area to one edge per side and passes that edge to the matching coordinate
 * check, so both overloads share the same comparisons. Every check logs its inputs and result at
 * debug level, and no state is kept between calls.
 */
package it.lastminute.offlinemaps.business;

import android.support.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.fenlara.m2acore.helpers.M2ALog;

public class OffMapLatLngBusiness {
    private static final String TAG = OffMapLatLngBusiness.class.getName();

    /**
     * The comparisons are strict, so a point lying exactly on an edge counts as inside. For
     * example, with bounds latitudes 45 to 46, a latitude of 44.9 is below the south edge and
     * gives true, while 45.0 gives false.
     */
    public static boolean isActualLocationOutsideBounds(double actualLat, double actualLon,
                                                        @NonNull LatLngBounds boundsCoordinates) {

        boolean isTooFarFromRightSide = isTooFarFromRightSide(actualLon, boundsCoordinates);
        boolean isTooFarFromLeftSide = isTooFarFromLeftSide(actualLon, boundsCoordinates);
        boolean isTooFarFromTopSide = isTooFarFromTopSide(actualLat, boundsCoordinates);
        boolean isTooFarFromBottomSide = isTooFarFromBottomSide(actualLat, boundsCoordinates);

        return (isTooFarFromRightSide || isTooFarFromLeftSide || isTooFarFromTopSide || isTooFarFromBottomSide);
    }

    /**
     * The view counts as outside only when it lies wholly past some side of the bounds, so any
     * overlap on both axes returns false. For example, with a bounds south edge of 45 and a view
     * whose north edge is 44.99, the bottom check gives true.
     */
    public static boolean isActualLocationOutsideBounds(LatLngBounds actualBounds, LatLngBounds boundsCoordinates) {
        boolean isTooFarFromRightSide = isTooFarFromRightSide(actualBounds, boundsCoordinates);
        boolean isTooFarFromLeftSide = isTooFarFromLeftSide(actualBounds, boundsCoordinates);
        boolean isTooFarFromTopSide = isTooFarFromTopSide(actualBounds, boundsCoordinates);
        boolean isTooFarFromBottomSide = isTooFarFromBottomSide(actualBounds, boundsCoordinates);

        return (isTooFarFromRightSide || isTooFarFromLeftSide || isTooFarFromTopSide || isTooFarFromBottomSide);
    }

    private static boolean isTooFarFromBottomSide(LatLngBounds actualBounds, LatLngBounds boundsCoordinates) {
        // The view's north edge is used here, so the result is true only when even that edge lies
        // south of the bounds, which puts the whole view below them.
        double cameraLatNorth = actualBounds.getLatNorth();
        return isTooFarFromBottomSide(cameraLatNorth, boundsCoordinates);
    }

    private static boolean isTooFarFromBottomSide(double actualLat, LatLngBounds boundsCoordinates) {
        // since WGS 84 system refers to Lat from South to North, to see if we are too far from bottom side, then we have to compare our
        // current lat with the LatSouth coordinate of bounds
        double boundsBottomSide = boundsCoordinates.getLatSouth();
        boolean result = (actualLat < boundsBottomSide);
        M2ALog.d(TAG, String.format("CAMERA VIEW LON WEST: %s, BOUND LON EST %s, CAMERA IS OUTSIDE FROM BOTTOM SIDE: %s", actualLat, boundsBottomSide, result));
        return result;
    }

    private static boolean isTooFarFromTopSide(LatLngBounds actualBounds, LatLngBounds boundsCoordinates) {
        // The view's south edge is used here, so the result is true only when even that edge lies
        // north of the bounds, which puts the whole view above them.
        double cameraLatSouth = actualBounds.getLatSouth();
        return isTooFarFromTopSide(cameraLatSouth, boundsCoordinates);
    }

    private static boolean isTooFarFromTopSide(double actualLat, LatLngBounds boundsCoordinates) {
        // since WGS 84 system refers to Lat from South to North, to see if we are too far from top side, then we have to compare our
        // current lat with the LatNorth coordinate of bounds
        double boundsTopSide = boundsCoordinates.getLatNorth();
        boolean result = (actualLat > boundsTopSide);
        M2ALog.d(TAG, String.format("CAMERA VIEW LON WEST: %s, BOUND LON EST %s, CAMERA IS OUTSIDE FROM TOP SIDE: %s", actualLat, boundsTopSide, result));
        return result;
    }

    private static boolean isTooFarFromRightSide(LatLngBounds actualBounds, @NonNull LatLngBounds boundsCoordinates) {
        // The view's west edge is used here, so the result is true only when even that edge lies
        // east of the bounds' east edge.
        double cameraLonWest = actualBounds.getLonWest();
        return isTooFarFromRightSide(cameraLonWest, boundsCoordinates);
    }

    private static boolean isTooFarFromRightSide(double actualLon, @NonNull LatLngBounds boundsCoordinates) {
        double boundsRightSide = boundsCoordinates.getLonEast();
        // Longitudes are compared as plain numbers, so a value equal to the east edge still counts
        // as inside.
        boolean result = (actualLon > boundsRightSide);
        M2ALog.d(TAG, String.format("CAMERA VIEW LON WEST: %s, BOUND LON EST %s, CAMERA IS OUTSIDE FROM RIGHT SIDE: %s", actualLon, boundsRightSide, result));
        return result;
    }

    private static boolean isTooFarFromLeftSide(LatLngBounds actualBounds, @NonNull LatLngBounds boundsCoordinates) {
        // The view's east edge is used here, so the result is true only when even that edge lies
        // west of the bounds' west edge.
        double cameraLonEast = actualBounds.getLonEast();
        return isTooFarFromLeftSide(cameraLonEast, boundsCoordinates);
    }

    private static boolean isTooFarFromLeftSide(double actualLon, @NonNull LatLngBounds boundsCoordinates) {
        double boundsLeftSide = boundsCoordinates.getLonWest();
        boolean result = (actualLon < boundsLeftSide);
        M2ALog.d(TAG, String.format("CAMERA VIEW LON WEST: %s, BOUND LON EST %s, CAMERA IS OUTSIDE FROM LEFT SIDE: %s", actualLon, boundsLeftSide, result));
        return result;
    }
}
