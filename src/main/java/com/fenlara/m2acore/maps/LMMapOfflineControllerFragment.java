/*
 * The base class of a map screen that works offline, kept free of any one map library. onCreate
 * reads the POIs, style JSON, itineraries and the selected POI key from the arguments. The key is
 * turned into an item from the POI list that was just read. A subclass sets up the helpers through
 * the init methods and gets the parsed style back through retrieveMapTypeCallback. It also
 * implements the abstract operations: centring, refreshing, clearing, and starting or stopping the
 * download.
 */
package com.fenlara.m2acore.maps;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

import com.fenlara.m2acore.maps.business.MapPOIsCoordsBusiness;
import com.fenlara.m2acore.maps.business.MapSelectedItemBusiness;
import com.fenlara.m2acore.maps.business.MapTypeBusiness;
import com.fenlara.m2acore.maps.models.LMItineraryItem;
import com.fenlara.m2acore.maps.models.LMMapDatas;
import com.fenlara.m2acore.maps.models.LMMapStyle;
import com.fenlara.m2acore.maps.models.LMPoiItem;

import java.util.ArrayList;

/**
 * The base of a map screen that can work offline. It reads the POIs, itineraries, style and
 * selected POI from the arguments that the subclass's newInstance writes.
 */
public abstract class LMMapOfflineControllerFragment extends Fragment implements LMMapCustomizable {

    /**
     * The zoom used to centre on a single point, and to zoom on a selected item.
     */
    public static final int MAP_ZOOM_LEVEL = 14;
    public static final int MAP_ZOOM_SELECTED_ITEM_LEVEL = 16;

    protected ArrayList<LMPoiItem> poiList;
    protected ArrayList<LMItineraryItem> itineraryList;
    /**
     * This is the raw style JSON, and mapStyle holds it once parsed.
     */
    protected String mapStyleJson;
    protected LMMapStyle mapStyle;
    protected LMPoiItem selectedItem;
    protected ProgressBar progressBar;
    protected LMMapInfoWindowHelper mapInfoWindowHelper;
    protected LMItemDetailLinkHelper itemDetailLinkHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field stays null, and the subclass has to cope with null lists.
        if (args != null) {
            poiList = args.getParcelableArrayList("arg_pois");
            mapStyleJson = args.getString("arg_map_style_json");
            itineraryList = args.getParcelableArrayList("arg_itineraries");
            // This must run after poiList is read, because the selected key is looked up in that
            // list.
            selectedItem = new MapSelectedItemBusiness().retrieveSelectedItemFromPoiList(poiList,
                    args.getString("arg_selected_poi"));
        }
    }

    protected void initItemDetailLinkator() {
        // The helper asks for the activity or parent fragment each time it is used, so it can be
        // built before the fragment is attached.
        itemDetailLinkHelper = new LMItemDetailLinkHelper(this);
    }

    protected void initMapInfoOverlayStructures() {
        // The activity at this moment becomes the helper's context, so call this only while the
        // fragment is attached.
        mapInfoWindowHelper = new LMMapInfoWindowHelper(getActivity());
    }

    protected void retrieveMapStyleAsync(LMMapCustomizable mapCustomizable, String mapStyleJson) {
        // The parse runs asynchronously and its result goes to the given customizable's
        // retrieveMapTypeCallback, not to this method.
        MapTypeBusiness.retrieveTypeFromJsonAsync(mapStyleJson, mapCustomizable);
    }

    /**
     * True when there are no POIs or itinerary points to fit the camera to.
     */
    protected boolean isToCenterDefaultPoint() {
        // The POI and itinerary coordinates are gathered into one list, so this is true only when
        // both give nothing.
        return MapPOIsCoordsBusiness.retrievePOIsAndItinerariesCoordinates(poiList, itineraryList).isEmpty();
    }

    /**
     * Subclasses switch their map's style; the base keeps no map type of its own.
     */
    public void setSatelliteType() {
    }

    public void setNormalType() {
    }

    public abstract void centerOnMyLocation();

    public abstract void refreshPOIs(ArrayList<LMPoiItem> poiList, boolean hasCameraToMove,
                                     @Nullable ProgressBar progressBar);

    public abstract void refreshItineraries(ArrayList<LMItineraryItem> itineraryItemArrayList, boolean hasCameraToMove,
                                            @Nullable ProgressBar progressBar);

    public abstract void refreshData(@NonNull LMMapDatas data, boolean hasCameraToMove,
                                     @Nullable ProgressBar progressBar);

    public abstract void clearPOIList();

    public abstract void clearItineraryList();

    public abstract void showDownloadMapButton();

    public abstract void startMapDownload();

    public abstract void stopMapDownload();

    public abstract void initializeOfflineStructures(@NonNull DialogFragment downloadProgressDialog,
                                                     View downloadMapButton);

    public abstract void onInfoWindowClick(String poiID);
}
