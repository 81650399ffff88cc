/*
 * Turns itinerary and point-of-interest models into Mapbox map objects. Each itinerary's
 * coordinates become a LatLng array, which is styled with the itinerary's own color and width, or
 * defaults, and added to the map as a polyline. buildMarkerOptions, an override marked for worker
 * threads, supplies the base class with one MarkerOptions per item. A tapped marker is mapped back
 * to its item by matching its position and title.
 */
package it.lastminute.offlinemaps.business;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.fenlara.m2acore.helpers.M2ALog;
import com.fenlara.m2acore.maps.business.MapPOIsAndItinerariesLoadBusiness;
import com.fenlara.m2acore.maps.models.LMItineraryItem;
import com.fenlara.m2acore.maps.models.LMPoiCoord;
import com.fenlara.m2acore.maps.models.LMPoiItem;

import it.lastminute.offlinemaps.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OffMapPoisAndItinerariesLoadBusiness extends MapPOIsAndItinerariesLoadBusiness<MarkerOptions> {
    private static final String TAG = OffMapPoisAndItinerariesLoadBusiness.class.getName();

    @UiThread
    public void loadItineraries(ArrayList<LMItineraryItem> itineraryItemArrayList, MapboxMap mapboxMap, @Nullable ProgressBar progressBar) {
        // When either the map or the list is null, nothing is drawn and the progress bar is left
        // untouched.
        if (mapboxMap == null || itineraryItemArrayList == null) {
            return;
        }

        // The bar is shown and hidden within this same call, so it is visible only while the loop
        // below runs.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Each itinerary adds its own polyline and nothing is removed first, so calling this twice
        // with the same list draws every line twice.
        for (LMItineraryItem itinerary : itineraryItemArrayList) {
            // create list of LatLng positions
            LatLng[] latlngList = buildLatLngListFromPoiCoordList(itinerary);
            // build PolylineOptions to draw into MapboxMap
            PolylineOptions polylineOptions = buildPolylineOptions(itinerary, latlngList);
            // draw it
            mapboxMap.addPolyline(polylineOptions);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @NonNull
    public static LatLng[] buildLatLngListFromPoiCoordList(LMItineraryItem itinerary) {
        ArrayList<LMPoiCoord> pointList = itinerary.getPointList();
        // The array length equals the point count and the points keep their order; an itinerary
        // with no points gives an empty array.
        LatLng[] latlngList = new LatLng[pointList.size()];
        for (int i = 0; i < pointList.size(); i++) {
            latlngList[i] = new LatLng(pointList.get(i).latitude, pointList.get(i).longitude);
        }
        return latlngList;
    }

    @NonNull
    public static PolylineOptions buildPolylineOptions(@NonNull LMItineraryItem itinerary, @NonNull LatLng[] latlngList) {
        PolylineOptions polylineOptions = new PolylineOptions().add(latlngList);
        // Red is used when no color is set. Otherwise the stored value gets a leading '#' before
        // parsing, so "00FF00" becomes "#00FF00", and the value must be in a form Color.parseColor
        // accepts.
        int itineraryColor = Color.RED;
        if (itinerary.color != null) {
            itineraryColor = Color.parseColor("#" + itinerary.color);
        }
        polylineOptions.color(itineraryColor);
        // A thickness of zero or below falls back to width 2: thickness 0 gives 2f, while
        // thickness 5 gives 5.
        if (itinerary.thickness > 0) {
            polylineOptions.width(itinerary.thickness);
        } else {
            polylineOptions.width(2f);
        }
        return polylineOptions;
    }

    /**
     * @param poiItem with a non-empty image
     * @return {@link MarkerOptions} where
     * {@link MarkerOptions#icon} will be the favourite icon or the poi marker bitmap
     * {@link MarkerOptions#position} will be the coordinate related to the poi
     * {@link MarkerOptions#title} will be the poi item title
     */
    @Nullable
    @WorkerThread
    @Override
    protected MarkerOptions buildMarkerOptions(Context context, LMPoiItem poiItem) {
        // Items without an image yield null even when they are favourites, so they get no marker.
        if (context == null || poiItem == null || TextUtils.isEmpty(poiItem.getImage())) {
            return null;
        }
        MarkerOptions options = null;

        try {
            IconFactory iconFactory = IconFactory.getInstance(context);
            Icon icon;
            // Favourites show the fixed favourite drawable instead of the item's own bitmap.
            if (poiItem.isFavourite()) {
                icon = iconFactory.fromResource(R.drawable.icon_favorite);
            } else {
                icon = iconFactory.fromBitmap(getMarkerBitmap(context, poiItem));
            }

            options = new MarkerOptions()
                    .position(new LatLng(poiItem.getLatitudeD(), poiItem.getLongitudeD()))
                    .title(poiItem.getTitle())
                    .icon(icon);
        } catch (IOException e) {
            // The error is logged and options stays null, so the caller receives null just as it
            // would for an invalid item.
            M2ALog.e(TAG, Log.getStackTraceString(e));
        }
        return options;
    }

    @Nullable
    public LMPoiItem getPoiItemFromMarker(List<LMPoiItem> itemsPoiList, Marker marker) {
        LMPoiItem res = null;

        // The result is null for a null or empty list, or when no item matches. The marker is read
        // only inside the loop, so it must be non-null whenever the list has items.
        if (itemsPoiList != null && !itemsPoiList.isEmpty()) {
            for (LMPoiItem lmPoiItem : itemsPoiList) {
                LatLng markerPos = marker.getPosition();
                double markerLat = markerPos.getLatitude();
                double markerLong = markerPos.getLongitude();
                double poiLat = lmPoiItem.getLatitudeD();
                double poiLon = lmPoiItem.getLongitudeD();
                String poiTitle = lmPoiItem.getTitle();
                String markerTitle = marker.getTitle();

                // Coordinates are compared with exact double equality, and the loop does not stop
                // at a match, so when several items share a position and title, the last one wins.
                if (markerLat == poiLat && markerLong == poiLon && poiTitle.equals(markerTitle)) {
                    res = lmPoiItem;
                }
            }
        }
        return res;
    }
}
