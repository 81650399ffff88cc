/*
 * Binds a "center" button to a fixed offline-map bounds. Clicking the button eases the camera back
 * inside the bounds through OffMapCameraBusiness.redirectCameraInBounds. A camera-change listener
 * shows or hides the button with a 300 ms scale animation depending on whether the visible region
 * lies outside the bounds. Visibility is updated only while the device is offline and an offline
 * map has been downloaded.
 */
package it.lastminute.offlinemaps.business;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.fenlara.m2acore.helpers.M2AAnimationHelper;
import com.fenlara.m2acore.helpers.M2ANetworkHelper;
import com.fenlara.m2acore.helpers.M2APreferenceHelper;

public class OffMapBusiness {

    public static void setShowCenterButtonWhenOutOfBounds(final Activity activity,
                                                          final MapboxMap mapboxMap,
                                                          @NonNull final View centerOfflineMapButton,
                                                          @NonNull final LatLngBounds bounds) {
        // The click listener is set even when mapboxMap is null, because redirectCameraInBounds
        // itself does nothing for a null map.
        centerOfflineMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OffMapCameraBusiness.redirectCameraInBounds(mapboxMap, bounds);
            }
        });

        // Without a map no camera listener is registered, so the button's visibility is never
        // updated here.
        if (mapboxMap != null) {
            mapboxMap.setOnCameraChangeListener(new MapboxMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition position) {
                    // When online, or when no offline map is downloaded, the button keeps whatever
                    // visibility it already has.
                    if (!M2ANetworkHelper.isOnline(activity) && M2APreferenceHelper.isOfflineMapDownloaded(activity)) {
                        VisibleRegion visibleRegion = mapboxMap.getProjection().getVisibleRegion();
                        LatLngBounds actualBounds = visibleRegion.latLngBounds;
                        // The visibility checks mean the show animation runs only on the switch
                        // from inside to outside, and the hide animation only on the switch back.
                        // This keeps the animation from restarting on every camera-change event
                        // while the camera moves.
                        if (OffMapLatLngBusiness.isActualLocationOutsideBounds(actualBounds, bounds)
                                && centerOfflineMapButton.getVisibility() != View.VISIBLE) {
                            M2AAnimationHelper.showHideWithScaleAnimation(centerOfflineMapButton, 300, true);
                        } else if (!OffMapLatLngBusiness.isActualLocationOutsideBounds(actualBounds, bounds)
                                && centerOfflineMapButton.getVisibility() == View.VISIBLE) {
                            M2AAnimationHelper.showHideWithScaleAnimation(centerOfflineMapButton, 300, false);
                        }
                    }
                }
            });
        }
    }
}
