/*
 * Mapbox implementation of the core camera logic. It turns points, zoom levels and bounds into
 * CameraUpdate values and animates the map to fit POIs and itineraries, a style's region or point,
 * or the user's location. Instance methods use the injected adapter to convert core coordinates.
 * The static helpers keep the camera inside an offline region while the device is offline and an
 * offline map has been downloaded. Whenever a touch ends or a fling occurs and the visible region
 * has left the bounds, they ease the camera back.
 */
package it.lastminute.offlinemaps.business;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.fenlara.m2acore.helpers.LocationHelper;
import com.fenlara.m2acore.helpers.M2ANetworkHelper;
import com.fenlara.m2acore.helpers.M2APreferenceHelper;
import com.fenlara.m2acore.helpers.M2AToastHelper;
import com.fenlara.m2acore.maps.business.MapAlertBusiness;
import com.fenlara.m2acore.maps.business.MapCameraBusiness;
import com.fenlara.m2acore.maps.business.MapPOIsCoordsBusiness;
import com.fenlara.m2acore.maps.models.LMItineraryItem;
import com.fenlara.m2acore.maps.models.LMMapStyle;
import com.fenlara.m2acore.maps.models.LMPoiCoord;
import com.fenlara.m2acore.maps.models.LMPoiItem;

import it.lastminute.offlinemaps.R;
import it.lastminute.offlinemaps.adapters.OffMapLatLngAdapter;
import it.lastminute.offlinemaps.fragments.OfflineMapFragment;

import java.util.ArrayList;

public class OffMapCameraBusiness extends MapCameraBusiness<CameraUpdate, MapboxMap, LatLngBounds> {

    private static final String TAG = OffMapCameraBusiness.class.getName();
    /**
     * Used by correctCameraBounds and centerMapInBounds to turn core coordinates and styles into
     * Mapbox bounds.
     */
    private final OffMapLatLngAdapter offMapLatLngAdapter;

    public OffMapCameraBusiness(OffMapLatLngAdapter offMapLatLngAdapter) { this.offMapLatLngAdapter = offMapLatLngAdapter; }

    @Override
    public CameraUpdate buildCameraMovement(double lat, double lon, int zoomLevel) {
        CameraPosition cameraPos = new CameraPosition.Builder().zoom(zoomLevel).target(new LatLng(lat, lon)).build();
        return CameraUpdateFactory.newCameraPosition(cameraPos);
    }

    @Override
    public CameraUpdate buildCameraMovement(double lat, double lon) {
        // No zoom is set on the builder, unlike the three-argument overload.
        CameraPosition cameraPos = new CameraPosition.Builder().target(new LatLng(lat, lon)).build();
        return CameraUpdateFactory.newCameraPosition(cameraPos);
    }

    @Override
    public CameraUpdate buildCameraMovement(LatLngBounds latLngBounds) {
        // 100 is the padding passed to newLatLngBounds around the fitted bounds.
        return CameraUpdateFactory.newLatLngBounds(latLngBounds, 100);
    }

    @Override
    public void correctCameraBounds(@Nullable final MapboxMap mapboxMap,
                                               final ArrayList<LMPoiItem> poiList,
                                               final ArrayList<LMItineraryItem> itineraryList,
                                               int zoomLevel) {
        // Coordinates are gathered and the update is built in doInBackground, off the UI thread.
        // The camera is animated in onPostExecute, which AsyncTask runs on the main thread.
        new AsyncTask<Void, Void, CameraUpdate>() {
            @Override
            protected CameraUpdate doInBackground(Void... params) {
                CameraUpdate cameraUpdate = null;
                ArrayList<LMPoiCoord> lmPoisCoords = MapPOIsCoordsBusiness.retrievePOIsAndItinerariesCoordinates(poiList, itineraryList);
                if (lmPoisCoords != null && lmPoisCoords.size() > 0) {
                    // Two or more coordinates fit the camera to their bounds. Exactly one
                    // coordinate centers on it at OfflineMapFragment.MAP_ZOOM_LEVEL, because
                    // bounds of one point have no extent.
                    if (lmPoisCoords.size() > 1) {
                        LatLngBounds latLngBounds = offMapLatLngAdapter.buildLatLngBoundsFromPoiCoordsList(lmPoisCoords);
                        cameraUpdate = buildCameraMovement(latLngBounds);
                    } else {
                        LMPoiCoord lmPoiCoord = lmPoisCoords.get(0);
                        cameraUpdate = buildCameraMovement(lmPoiCoord.latitude, lmPoiCoord.longitude, OfflineMapFragment.MAP_ZOOM_LEVEL);
                    }
                }
                return cameraUpdate;
            }

            @Override
            protected void onPostExecute(CameraUpdate cameraUpdate) {
                super.onPostExecute(cameraUpdate);
                // The update is null when no coordinates were found, and in that case the camera
                // is left as it is. Otherwise the move is animated over 2000 ms.
                if (cameraUpdate != null && mapboxMap != null) {
                    mapboxMap.animateCamera(cameraUpdate, 2000);
                }
            }
        }.execute();
    }

    @Override
    public void centerMapFromStyle(LMMapStyle mapStyle, MapboxMap mapBoxMap) {
        // Region bounds take precedence over a latitude/longitude pair. A style with neither, or a
        // null map or style, changes nothing.
        if (mapBoxMap != null && mapStyle != null) {
            if (mapStyle.hasRegionBounds()) {
                centerMapInBounds(mapStyle, mapBoxMap);
            } else if (!TextUtils.isEmpty(mapStyle.getLatitude()) && !TextUtils.isEmpty(mapStyle.getLongitude())) {
                centerMapInPoint(mapStyle, mapBoxMap);
            }
        }
    }

    @Override
    protected void centerMapInBounds(LMMapStyle mapStyle, MapboxMap mapBoxMap) {
        // centerMapFromStyle calls this only after hasRegionBounds() is true. The adapter returns
        // null when getRegionBounds() is null.
        LatLngBounds regionLatLonBounds = offMapLatLngAdapter.getLatLngBoundsFromMapStyle(mapStyle);
        CameraUpdate cameraUpdate = buildCameraMovement(regionLatLonBounds);
        mapBoxMap.animateCamera(cameraUpdate, 2000);
    }

    @Override
    public void centerMapInPoint(LMMapStyle mapStyle, MapboxMap mapBoxMap) {
        // Only emptiness is checked before this, so a non-numeric string makes parseDouble throw
        // NumberFormatException.
        double lat = Double.parseDouble(mapStyle.getLatitude());
        double lon = Double.parseDouble(mapStyle.getLongitude());
        // The camera zooms one level wider than the style's level. For example, a style zoom of 14
        // gives 13.
        int zoom = mapStyle.getZoomLevel() - 1;
        CameraUpdate cameraUpdate = buildCameraMovement(lat, lon, zoom);
        // No duration is passed here, so the SDK's default animation duration applies, unlike the
        // 2000 ms used elsewhere.
        mapBoxMap.animateCamera(cameraUpdate);
    }

    public void checksAndCenterOnMyLocation(FragmentActivity activity, MapboxMap mapBoxMap) {
        // With GPS off, the user gets a toast and the camera does not move. A null activity skips
        // both branches.
        if (activity != null && !LocationHelper.isGPSEnabled(activity)) {
            MapAlertBusiness.buildAlertMessageNoGpsToast(activity);
        } else if (activity != null && mapBoxMap != null) {
            centerOnMyLocation(activity, mapBoxMap);
        }
    }

    public void checksAndCenterOnMyLocationInsideOfflineBounds(FragmentActivity activity, MapboxMap mapBoxMap, LatLngBounds bounds) {
        if (activity != null && !LocationHelper.isGPSEnabled(activity)) {
            MapAlertBusiness.buildAlertMessageNoGpsToast(activity);
        } else if (activity != null && mapBoxMap != null) {
            // While offline with a downloaded map, the camera centers only if the location is
            // inside the bounds or still unknown. An unknown location leads centerOnMyLocation to
            // show the "looking for GPS" toast. When online, the bounds are ignored. When offline
            // without a downloaded map, nothing happens.
            if (!M2ANetworkHelper.isOnline(activity) && M2APreferenceHelper.isOfflineMapDownloaded(activity)) {
                Location actualLocation = mapBoxMap.getMyLocation();
                if (actualLocation != null
                        && (OffMapLatLngBusiness.isActualLocationOutsideBounds(actualLocation.getLatitude(),
                        actualLocation.getLongitude(),
                        bounds))) {
                    M2AToastHelper.showToast(activity, activity.getString(R.string.warn_your_position_outside_map));
                } else {
                    centerOnMyLocation(activity, mapBoxMap);
                }
            } else if (M2ANetworkHelper.isOnline(activity)) {
                centerOnMyLocation(activity, mapBoxMap);
            }
        }
    }

    @Override
    protected void centerOnMyLocation(FragmentActivity activity, MapboxMap mapBoxMap) {
        // getMyLocation gives null until the map has a location fix.
        Location myLocation = mapBoxMap.getMyLocation();
        if (myLocation != null) {
            mapBoxMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())), 2000);
        } else {
            M2AToastHelper.showToast(activity, activity.getString(R.string.looking_for_gps));
        }
    }

    public static void blockCameraViewWithinBounds(final Activity activity,
                                                   @NonNull MapView mapView,
                                                   final MapboxMap mapboxMap,
                                                   @NonNull final LatLngBounds bounds) {
        // Returning false lets the MapView still handle the touch, so panning works normally. The
        // bounds are checked only on ACTION_UP, once the finger lifts.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                switch (action) {
                    case (MotionEvent.ACTION_UP):
                        if (!M2ANetworkHelper.isOnline(activity) && M2APreferenceHelper.isOfflineMapDownloaded(activity)) {
                            redirectCameraInBounds(mapboxMap, bounds);
                        }
                        break;
                }
                return false;
            }
        });

        // Flings are covered as well, so a swipe that carries the camera out of the bounds is also
        // corrected.
        mapboxMap.setOnFlingListener(new MapboxMap.OnFlingListener() {
            @Override
            public void onFling() {
                if (!M2ANetworkHelper.isOnline(activity) && M2APreferenceHelper.isOfflineMapDownloaded(activity)) {
                    redirectCameraInBounds(mapboxMap, bounds);
                }
            }
        });
    }

    public static void redirectCameraInBounds(MapboxMap mapboxMap, @NonNull LatLngBounds bounds) {
        if (mapboxMap != null) {
            VisibleRegion visibleRegion = mapboxMap.getProjection().getVisibleRegion();
            LatLngBounds actualBounds = visibleRegion.latLngBounds;
            // Nothing moves while the visible region is inside the bounds. Otherwise the camera
            // eases to the bounds with padding 10 over 3000 ms.
            if (OffMapLatLngBusiness.isActualLocationOutsideBounds(actualBounds, bounds)) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 10);
                mapboxMap.easeCamera(cameraUpdate, 3000);
            }
        }
    }
}
