/*
 * Fixed bounding boxes for offline map regions. Each is built by adding two opposite corners to a
 * LatLngBounds builder, which spans the extremes of the points it includes.
 */
package it.lastminute.offlinemaps;

import android.support.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class M2AOfflineConstants {

    /**
     * Uses the north-east and south-west corners.
     */
    public static LatLngBounds getLuccaBounds() {
        final LatLng ne = new LatLng(43.857224383229266, 10.52000527521841);
        final LatLng sw = new LatLng(43.83104616911319, 10.491722067446972);
        return new LatLngBounds.Builder()
                .include(ne)
                .include(sw)
                .build();
    }

    @NonNull
    public static LatLngBounds getLondonBounds() {
        LatLngBounds.Builder latLonBuilder = new LatLngBounds.Builder();
        // North-west and south-east corners yield the same box as the other diagonal, since only
        // the extreme latitudes and longitudes count.
        latLonBuilder.include(new LatLng(51.72694, -0.546575)); //nw
        latLonBuilder.include(new LatLng(51.260966, 0.277399)); //se

        return latLonBuilder.build();
    }

    @NonNull
    public static LatLngBounds getMonteKukkoBounds() {
        LatLngBounds.Builder latLonBuilder = new LatLngBounds.Builder();
        latLonBuilder.include(new LatLng( 43.479880,  12.595825)); //nw
        latLonBuilder.include(new LatLng( 43.266256,  12.862244)); //se

        return latLonBuilder.build();
    }
}
