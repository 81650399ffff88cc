/*
 * Converts the core map module's coordinate models into Mapbox LatLng and LatLngBounds values, so
 * the shared map code can drive a Mapbox map. Single points map one to one. Bounds come either
 * from a map style's region box or from the extent of a list of POI coordinates. Both bounds
 * methods return null when there is nothing to bound.
 */
package it.lastminute.offlinemaps.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.fenlara.m2acore.maps.adapters.LatLngAdapter;
import com.fenlara.m2acore.maps.models.LMMapBounds;
import com.fenlara.m2acore.maps.models.LMMapStyle;
import com.fenlara.m2acore.maps.models.LMPoiCoord;

import java.util.ArrayList;

public class OffMapLatLngAdapter extends LatLngAdapter<LatLng, LatLngBounds> {

    @Override
    @NonNull
    public LatLng getLatLngFromPoiCoord(@NonNull LMPoiCoord lmPoiCoord) {
        // Latitude and longitude are copied in the same order, so LatLng(lat, lon) matches the
        // model field for field. The other methods here build every point through this call.
        return new LatLng(lmPoiCoord.latitude, lmPoiCoord.longitude);
    }

    @Override
    @Nullable
    public LatLngBounds getLatLngBoundsFromMapStyle(@NonNull LMMapStyle mapStyle) {
        LatLngBounds res = null;
        // A style without region bounds gives null, and callers must handle that.
        if (mapStyle.getRegionBounds() != null) {
            LMMapBounds regionBounds = mapStyle.getRegionBounds();
            // Including the north-west and south-east corners spans the whole box. For example,
            // north 45, west 9, south 44 and east 10 give bounds from (44, 9) to (45, 10).
            res = new LatLngBounds.Builder()
                    .include(new LatLng(regionBounds.getLatNorth(), regionBounds.getLonWest()))
                    .include(new LatLng(regionBounds.getLatSouth(), regionBounds.getLonEast()))
                    .build();
        }
        return res;
    }

    @Override
    @Nullable
    public LatLngBounds buildLatLngBoundsFromPoiCoordsList(ArrayList<LMPoiCoord> lmPoisCoords) {
        LatLngBounds.Builder latlngBuilder = new LatLngBounds.Builder();
        LatLngBounds latLngBounds = null;

        // A null or empty list returns null instead of building bounds from no points.
        if (lmPoisCoords != null && !lmPoisCoords.isEmpty()) {
            for (int i = 0; i < lmPoisCoords.size(); i++) {
                LMPoiCoord lmPoiCoord = lmPoisCoords.get(i);
                LatLng latLng = getLatLngFromPoiCoord(lmPoiCoord);
                latlngBuilder.include(latLng);
            }
            // The result is the smallest box that holds every included point, so a single
            // coordinate gives bounds with no extent.
            latLngBounds = latlngBuilder.build();
        }

        return latLngBounds;
    }
}
