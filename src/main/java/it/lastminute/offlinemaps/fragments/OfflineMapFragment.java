/*
 * Shows points of interest and itineraries on a Mapbox map and lets the user save a map area for
 * offline use. Android lifecycle calls drive the setup in order: onCreate fetches the map addon,
 * onCreateView builds the MapView with the addon's key and style URL, onActivityCreated finds the
 * presenter from the activity or parent fragment and requests the map, and onMapReady applies
 * settings, requests the style and draws the data. Helper objects handle loading, camera moves and
 * item lookup, while the map, the style and the data lists are shared fields that many methods
 * check for null first. Downloading needs the presenter to supply a progress dialog and a download
 * button; startMapDownload then asks the download helper to prepare a region, and
 * onOfflineRegionCreation either starts it or first warns about Wi-Fi.
 */
package it.lastminute.offlinemaps.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.fenlara.m2acore.M2aGlobalConstants;
import com.fenlara.m2acore.addons.M2AddonsConstants;
import com.fenlara.m2acore.addons.M2AddonsFactory;
import com.fenlara.m2acore.addons.OfflineMapAddon;
import com.fenlara.m2acore.helpers.M2ALog;
import com.fenlara.m2acore.helpers.M2ANetworkHelper;
import com.fenlara.m2acore.helpers.M2APreferenceHelper;
import com.fenlara.m2acore.helpers.M2AToastHelper;
import com.fenlara.m2acore.maps.LMMapInfoViewHolder;
import com.fenlara.m2acore.maps.LMMapOfflineControllerFragment;
import com.fenlara.m2acore.maps.LMOfflineMapProgressDelegate;
import com.fenlara.m2acore.maps.models.LMItineraryItem;
import com.fenlara.m2acore.maps.models.LMMapDatas;
import com.fenlara.m2acore.maps.models.LMMapStyle;
import com.fenlara.m2acore.maps.models.LMPoiItem;
import com.fenlara.m2acore.maps.presenters.MapOfflinePresenter;
import com.fenlara.m2acore.maps.presenters.MapPresenterRecoverable;
import com.squareup.picasso.Picasso;

import it.lastminute.offlinemaps.LMOfflineRegionDownloadObserver;
import it.lastminute.offlinemaps.OffPoisLoadable;
import it.lastminute.offlinemaps.R;
import it.lastminute.offlinemaps.adapters.OffMapLatLngAdapter;
import it.lastminute.offlinemaps.business.OffMapBusiness;
import it.lastminute.offlinemaps.business.OffMapCameraBusiness;
import it.lastminute.offlinemaps.business.OffMapDownloadBusiness;
import it.lastminute.offlinemaps.business.OffMapPoisAndItinerariesLoadBusiness;
import it.lastminute.offlinemaps.business.OffMapSelectedItemBusiness;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own map-ready callback, info-window adapter, click listener, POI-loaded receiver
 * and region-creation callback, so each helper that is handed `this` reports back through the
 * methods below.
 */
public class OfflineMapFragment extends LMMapOfflineControllerFragment implements OnMapReadyCallback, MapboxMap
		.InfoWindowAdapter, MapboxMap.OnInfoWindowClickListener, OffPoisLoadable, OffMapDownloadBusiness
		.OfflineRegionCreationCallback {

	/**
	 * Zoom range passed to the offline download; startMapDownload can replace the maximum with the
	 * style's value.
	 */
	private final static double DEFAULT_MIN_ZOOM = 0.0;
	private final static double DEFAULT_MAX_ZOOM = 21.0;

	// Log
	public static final String TAG = OfflineMapFragment.class.getName();

	// Map
	public MapboxMap mapBoxMap;
	/**
	 * Set in initMapView; each lifecycle override below relays its event to it.
	 */
	private MapView mapView;

	// Biz
	private OffMapPoisAndItinerariesLoadBusiness offMapPoisAndItinerariesLoadBusiness;
	private OffMapCameraBusiness offMapCameraBusiness;
	private OffMapSelectedItemBusiness selectedItemBusiness;
	/**
	 * Converts style bounds into LatLngBounds; the camera helper built in the constructor shares
	 * this same instance.
	 */
	private OffMapLatLngAdapter offMapLatLngAdapter = new OffMapLatLngAdapter();

	// Addons
	private OfflineMapAddon offlineMapAddon;

	// Presenters
	private MapOfflinePresenter externalMapPresenter;

	// Views
	private View view;
	/**
	 * Comes from initializeOfflineStructures, or lazily from the presenter in
	 * showDownloadMapButton; stays null when neither supplies one.
	 */
	private View downloadMapButton;

	// Download
	private OffMapDownloadBusiness offlineMapDownloadBusiness;

	/**
	 * Helpers are built here rather than in onCreate, so they exist before any lifecycle call.
	 */
	public OfflineMapFragment() {
		offMapPoisAndItinerariesLoadBusiness = new OffMapPoisAndItinerariesLoadBusiness();
		offMapCameraBusiness = new OffMapCameraBusiness(offMapLatLngAdapter);
		selectedItemBusiness = new OffMapSelectedItemBusiness();
	}

	/**
	 * Packs the data into the argument bundle; unlike the overload below, it stores no
	 * selected-item key.
	 */
	public static OfflineMapFragment newInstance(ArrayList<LMPoiItem> poiList, ArrayList<LMItineraryItem>
			itineraryList, @Nullable String
			mapStyleString) {
		M2ALog.d(TAG, "newInstance");
		OfflineMapFragment offlineMapFragment = new OfflineMapFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList("arg_pois", poiList);
		args.putString("arg_map_style_json", mapStyleString);
		args.putParcelableArrayList("arg_itineraries", itineraryList);
		offlineMapFragment.setArguments(args);
		return offlineMapFragment;
	}

	/**
	 * Same as above, but also stores the data's selectedItemKey under "arg_selected_poi".
	 */
	public static OfflineMapFragment newInstance(@NonNull LMMapDatas datas, @Nullable String mapStyleString) {
		M2ALog.d(TAG, "newInstance");
		OfflineMapFragment offlineMapFragment = new OfflineMapFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList("arg_pois", datas.poiList);
		args.putString("arg_map_style_json", mapStyleString);
		args.putParcelableArrayList("arg_itineraries", datas.itineraryItemArrayList);
		args.putString("arg_selected_poi", datas.selectedItemKey);
		offlineMapFragment.setArguments(args);
		return offlineMapFragment;
	}

	// Lifecycle
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		M2ALog.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// The addon supplies the access key and style URL that initMapView needs; onCreate runs
		// before onCreateView, so it is ready in time.
		offlineMapAddon = (OfflineMapAddon) new M2AddonsFactory<>().get(M2AddonsConstants.ADDONS_NAMES.mapbox);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		M2ALog.d(TAG, "onCreateView");
		view = inflater.inflate(R.layout.fragment_offline_map, container, false);
		// Set before the map is ready because onMapReady passes this bar on to refreshData.
		setProgressBar((ProgressBar) view.findViewById(R.id.progress_bar));
		// The saved state goes to MapView.onCreate so the map can restore itself.
		initMapView(savedInstanceState);
		initItemDetailLinkator();
		initMapInfoOverlayStructures();
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		M2ALog.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		externalMapPresenter = retrieveExternalMapPresenter();
		// The presenter is fetched before the map is requested, so onMapReady and the download
		// setup can use it.
		mapView.getMapAsync(this);
	}

	@Override
	public void onResume() {
		M2ALog.d(TAG, "onResume");
		super.onResume();
		// The Mapbox MapView expects its host's lifecycle events to be forwarded; the same holds
		// for pause, destroy and low memory below.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		M2ALog.d(TAG, "onPause");
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		M2ALog.d(TAG, "onDestroy");
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		M2ALog.d(TAG, "onLowMemory");
		super.onLowMemory();
		mapView.onLowMemory();
	}

	// MapBox callbacks
	@Override
	public void onMapReady(@NonNull MapboxMap mapboxMap) {
		M2ALog.i(TAG, "onMapReady");
		// Stored first because the helpers called below read this field, not the parameter.
		mapBoxMap = mapboxMap;
		if (M2aGlobalConstants.IS_IN_DEBUG) {
			zoomViewsDebug(mapboxMap);
		}
		mapGeneralSettings(mapboxMap);
		personalizeMap(mapStyleJson, mapBoxMap);
		// Rebuilds the key from any item selected earlier so the camera zooms back onto it; with
		// none, refreshData fits the camera to all data.
		String selectedItemKey = null;
		if (selectedItem != null) {
			selectedItemKey = selectedItem.getMyId();
		}
		refreshData(new LMMapDatas(poiList, itineraryList, selectedItemKey), true, progressBar);
		// Runs after the map exists, since startMapDownload reads the camera position from it.
		initOfflineStructuresBehaviours();
	}

	private void initOfflineStructuresBehaviours() {
		M2ALog.d(TAG, "initOfflineStructuresBehaviours");
		// Download support is set up only when a presenter exists and it returns both a dialog and
		// a button; otherwise the download business stays null and startMapDownload does nothing.
		if (externalMapPresenter != null) {
			DialogFragment pDialog = buildOfflineMapProgressDialog();
			if (pDialog != null && externalMapPresenter.getDownloadButton() != null) {
				initializeOfflineStructures(pDialog, externalMapPresenter.getDownloadButton());
			}
		}
	}

	/**
	 * Debug label showing current, maximum and minimum zoom; the listener replaces any
	 * camera-change listener already set on the map.
	 */
	public void zoomViewsDebug(@NonNull final MapboxMap mapboxMap) {
		M2ALog.d(TAG, "zoomViewsDebug");
		final TextView testZoomView = (TextView) view.findViewById(R.id.tv_test_zoomlevel);
		testZoomView.setVisibility(View.VISIBLE);
		testZoomView.setText(String.format("Acual zoom: %s, Max zoom: %s, Min zoom: %s", mapboxMap.getCameraPosition
				().zoom, mapboxMap.getMaxZoom(), mapboxMap.getMinZoom()));
		mapBoxMap.setOnCameraChangeListener(new MapboxMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				testZoomView.setText(String.format("Acual zoom: %s, Max zoom: %s, Min zoom: %s", position.zoom,
						mapboxMap.getMaxZoom(),
						mapboxMap.getMinZoom()));
			}
		});
	}

	private void initMapView(Bundle savedInstanceState) {
		M2ALog.d(TAG, "initMapView");
		FragmentActivity activity = getActivity();
		// Without an activity nothing is set up and mapView stays null.
		if (activity != null) {
			mapView = (MapView) view.findViewById(R.id.mapboxMapView);
			mapView.setAccessToken(offlineMapAddon.key);
			mapView.setStyleUrl(offlineMapAddon.getStyleUrl());
			mapView.onCreate(savedInstanceState);
		}
	}

	@Override
	public void centerOnMyLocation() {
		M2ALog.d(TAG, "centerOnMyLocation");
		// Style region bounds take priority; plain centering is used only when the style has none.
		if (!centerMyLocationIfThereAreRegionBounds(mapStyle, mapBoxMap, offMapLatLngAdapter,
				offMapCameraBusiness)) {
			offMapCameraBusiness.checksAndCenterOnMyLocation(getActivity(), mapBoxMap);
		}
	}

	private boolean centerMyLocationIfThereAreRegionBounds(LMMapStyle mapStyle, @NonNull MapboxMap map,
														   @NonNull OffMapLatLngAdapter offMapLatLngAdapter,
														   OffMapCameraBusiness offMapCameraBusiness) {
		M2ALog.d(TAG, "centerMyLocationIfThereAreRegionBounds");
		boolean hasBounds = false;
		// Example: a style with region bounds centres inside them and returns true; a null style
		// or one without bounds returns false and moves nothing.
		if (mapStyle != null && mapStyle.hasRegionBounds()) {
			LatLngBounds latLngBounds = offMapLatLngAdapter.getLatLngBoundsFromMapStyle(mapStyle);
			offMapCameraBusiness.checksAndCenterOnMyLocationInsideOfflineBounds(getActivity(), map, latLngBounds);
			hasBounds = true;
		}
		return hasBounds;
	}

	@Override
	public void refreshPOIs(ArrayList<LMPoiItem> poiList, boolean hasCameraToMove, @Nullable ProgressBar
			progressBar) {
		M2ALog.d(TAG, "refreshPOIs");
		// Markers are cleared even when the new list is null or empty, so such a call leaves the
		// map with no POIs.
		clearPOIList();
		if (mapBoxMap != null && poiList != null && !poiList.isEmpty()) {
			M2ALog.d(TAG, String.format("refreshPOIs: poiSize=%s", poiList.size()));
			// The field is replaced only by a non-empty list; getInfoWindow and onInfoWindowClick
			// look markers up in it.
			this.poiList = poiList;
			// The helper gets this fragment as its OffPoisLoadable receiver, whose
			// poisLoadedCallback adds the markers.
			offMapPoisAndItinerariesLoadBusiness.loadPOIs(getActivity(), poiList, this, progressBar);
			if (hasCameraToMove) {
				offMapCameraBusiness.correctCameraBounds(mapBoxMap, poiList, null, MAP_ZOOM_LEVEL);
			}
		} else {
			M2ALog.d(TAG, "refreshPOIs: no POIs");
		}
	}

	@Override
	public void refreshItineraries(ArrayList<LMItineraryItem> itineraryItemArrayList, boolean hasCameraToMove, @Nullable
	ProgressBar progressBar) {
		M2ALog.d(TAG, "refreshItineraries");
		// Same pattern as refreshPOIs: all polylines go first, and a null or empty list leaves no
		// itineraries; here the helper draws straight onto the map.
		clearItineraryList();
		if (mapBoxMap != null && itineraryItemArrayList != null && !itineraryItemArrayList.isEmpty()) {
			M2ALog.d(TAG, String.format("refreshItineraries: itinerairiesSize=%s", itineraryItemArrayList.size()));
			itineraryList = itineraryItemArrayList;
			offMapPoisAndItinerariesLoadBusiness.loadItineraries(itineraryItemArrayList, mapBoxMap, progressBar);
			if (hasCameraToMove) {
				offMapCameraBusiness.correctCameraBounds(mapBoxMap, null, itineraryItemArrayList, MAP_ZOOM_LEVEL);
			}
		} else {
			M2ALog.d(TAG, "refreshItineraries: no Itineraries");
		}
	}

	@Override
	public void refreshData(@NonNull LMMapDatas data, boolean hasCameraToMove, @Nullable ProgressBar progressBar) {
		// Before the map is ready this does nothing; onMapReady calls it again with the stored
		// lists.
		if (mapBoxMap != null) {
			if (hasCameraToMove) {
				// Example: with an empty key the camera fits all POIs and itineraries; with key
				// "p1" found among the POIs, it animates to that POI at
				// MAP_ZOOM_SELECTED_ITEM_LEVEL.
				if (TextUtils.isEmpty(data.selectedItemKey)) {
					offMapCameraBusiness.correctCameraBounds(mapBoxMap, data.poiList, data
							.itineraryItemArrayList, MAP_ZOOM_LEVEL);
				} else {
					zoomOnSelectedItem(data, data.selectedItemKey);
				}
			}

			// The camera is already placed, so both refreshes are told not to move it again.
			refreshPOIs(data.poiList, false, progressBar);
			refreshItineraries(data.itineraryItemArrayList, false, progressBar);

		}
	}

	private void zoomOnSelectedItem(@NonNull LMMapDatas datas, String selectedItemKey) {
		// Overwrites the shared selectedItem; if no POI matches the key or it has no latitude, the
		// camera stays put.
		selectedItem = selectedItemBusiness.retrieveSelectedItemFromPoiList(datas.poiList, selectedItemKey);
		if (selectedItem != null && selectedItem.getLatitude() != null) {
			CameraUpdate cameraUpdate = offMapCameraBusiness.buildCameraMovement(selectedItem.getLatitudeD(),
					selectedItem.getLongitudeD(), MAP_ZOOM_SELECTED_ITEM_LEVEL);
			mapBoxMap.animateCamera(cameraUpdate);
		}
	}

	@Override
	public void showDownloadMapButton() {
		M2ALog.d(TAG, "showDownloadMapButton");
		// Falls back to the presenter's button when initializeOfflineStructures never ran; the
		// instanceof test also fails on a null presenter.
		if (downloadMapButton == null && externalMapPresenter instanceof MapOfflinePresenter) {
			downloadMapButton = externalMapPresenter.getDownloadButton();
		}
		if (downloadMapButton != null) {
			downloadMapButton.setVisibility(View.VISIBLE);
		}
	}

	// Properties
	// ----------------------------
	@Nullable
	private MapOfflinePresenter retrieveExternalMapPresenter() {
		M2ALog.d(TAG, "retrieveExternalMapPresenter");
		MapOfflinePresenter result = null;
		// The activity is checked first; the parent fragment is consulted only when the activity
		// is not a MapPresenterRecoverable. A presenter of another type makes the cast throw
		// ClassCastException.
		if (getActivity() instanceof MapPresenterRecoverable) {
			MapPresenterRecoverable activity = (MapPresenterRecoverable) this.getActivity();
			result = (MapOfflinePresenter) activity.getMapPresenter();
		} else {
			if (getParentFragment() instanceof MapPresenterRecoverable) {
				MapPresenterRecoverable parentFragment = (MapPresenterRecoverable) this.getParentFragment();
				result = (MapOfflinePresenter) parentFragment.getMapPresenter();
			}
		}
		return result;
	}

	// Interfaces
	// ----------------------------
	@Override
	public void startMapDownload() {
		M2ALog.d(TAG, "startMapDownload");
		// Nothing happens until initializeOfflineStructures has built the download business.
		if (offlineMapDownloadBusiness != null) {
			double actualZoom = mapBoxMap.getCameraPosition().zoom;
			// The minimum zoom is always 0. The maximum comes from the style and stays at 21 when
			// there is no style value or it is not a number.
			double minZoom = DEFAULT_MIN_ZOOM;
			double maxZoom = DEFAULT_MAX_ZOOM;
			try {
				if (mapStyle != null && mapStyle.getMaximumZoom() != null) {
					// Example: a maximum of "16" gives 16.0, while "abc" throws, is logged and
					// leaves 21.0.
					maxZoom = Double.valueOf(mapStyle.getMaximumZoom());
				}
			} catch (NumberFormatException e) {
				M2ALog.e(TAG, Log.getStackTraceString(e));
			}
			M2ALog.d(TAG, String.format("Downloading map with ACTUAL ZOOM: %s, MIN ZOOM: %s, and MAX ZOOM: %s",
					actualZoom, minZoom, maxZoom));
			// With style bounds that fixed area is saved, otherwise the area on screen; both calls
			// pass this fragment so the result arrives in onOfflineRegionCreation, though they
			// take the style URL and callback in different orders.
			if (mapStyle != null && mapStyle.hasRegionBounds()) {
				offlineMapDownloadBusiness.preparesOfflineMapFromBounds(getActivity(), "DefaultRegion",
						offMapLatLngAdapter.getLatLngBoundsFromMapStyle(mapStyle), minZoom, maxZoom, mapView
								.getStyleUrl(),
						this);
			} else {
				offlineMapDownloadBusiness.preparesOfflineMapFromVisibleRegion(getActivity(), "DefaultRegion",
						mapBoxMap, minZoom, maxZoom,
						this, mapView.getStyleUrl());
			}
		}
	}

	@Override
	public void onOfflineRegionCreation(final OfflineRegion offReg, final OfflineRegionStatus status) {
		M2ALog.d(TAG, "onOfflineRegionCreation");
		FragmentActivity activity = getActivity();
		// The user may have left while the region was being created.
		if (activity == null) {
			return;
		}
		// Only whether Wi-Fi is switched on is checked; when it is off, the user is asked before
		// any download starts.
		final WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		boolean enabled = wifiManager.isWifiEnabled();
		if (!enabled) {
			showWifiAlertDialog(offReg, status, activity);
		} else {
			offlineMapDownloadBusiness.startDownload(offReg);
		}
	}

	@SuppressLint("StringFormatMatches")
	public void showWifiAlertDialog(final OfflineRegion offReg, final OfflineRegionStatus status,
									final FragmentActivity activity) {
		M2ALog.d(TAG, "showWifiAlertDialog");
		long offlineMapLength = status.getRequiredResourceCount();
		// Fixed estimate of bytes per resource
		long mapSize = OffMapDownloadBusiness.TILE_WEIGHTS_CONSTANT;
		int byteToMegaByte = 1024 * 1024;
		// Example: if resource count times the per-resource estimate is 3,145,728 bytes, 3 is
		// shown; integer division makes anything under 1,048,576 bytes show 0.
		long sizeToShow = (mapSize * offlineMapLength) / byteToMegaByte;
		// Prepare the internal message string
		String offmapAlertMessage = activity.getString(R.string.offmap_wifi_alert);
		// The string resource takes the size as its format argument, which the lint suppression on
		// this method covers.
		String wifiAlertString = String.format(offmapAlertMessage, sizeToShow);
		externalMapPresenter.showWifiAlertToDownloadOfflineMap(getFragmentManager(), wifiAlertString, new
						DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case Dialog.BUTTON_POSITIVE:
										// Scarica
										if (M2ANetworkHelper.isOnline(getContext())) {
											offlineMapDownloadBusiness.startDownload(offReg);
										} else {
											M2AToastHelper.showWarningToast(activity, getString(R.string
													.off_map_noconnection_alert));
											showDownloadMapButton();
										}
										break;
									case Dialog.BUTTON_NEGATIVE:
										// Scelta rete wifi
										activity.startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
										break;
								}
							}
						},
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling restores the button and clears the shown flag, so
						// retrieveMapTypeCallback offers the download prompt again later.
						showDownloadMapButton();
						M2APreferenceHelper.saveOfflineMapDownloadPopupIsShowed(getContext(), false);
					}
				});
	}

	@Override
	public void stopMapDownload() {
		M2ALog.d(TAG, "stopMapDownload");
		// Does nothing if download support was never set up.
		if (offlineMapDownloadBusiness != null) {
			offlineMapDownloadBusiness.stopDownload();
		}
	}

	private void personalizeMap(final String mapStyleString, final MapboxMap mapBoxMap) {
		M2ALog.d(TAG, "personalizeMap");
		// The style is requested only once a map exists.
		if (mapBoxMap != null) {
			retrieveMapStyleAsync(this, mapStyleString);
		}
	}

	@Nullable
	private DialogFragment buildOfflineMapProgressDialog() {
		M2ALog.d(TAG, "buildOfflineMapProgressDialog");
		// Reads externalMapPresenter directly, so callers check it for null first, as
		// initOfflineStructuresBehaviours does.
		return this.externalMapPresenter.buildOfflineMapProgressDialog(this, getFragmentManager());
	}

	private void mapGeneralSettings(@NonNull MapboxMap mapboxMap) {
		M2ALog.d(TAG, "mapGeneralSettings");
		// Registers this fragment for info-window views and clicks, then enables all gestures and
		// the location layer.
		mapBoxMap.setInfoWindowAdapter(this);
		mapBoxMap.setOnInfoWindowClickListener(this);
		mapBoxMap.getUiSettings().setRotateGesturesEnabled(true);
		mapBoxMap.getUiSettings().setAllGesturesEnabled(true);
		mapboxMap.setMyLocationEnabled(true);
	}

	@Override
	public void initializeOfflineStructures(@NonNull DialogFragment downloadProgressDialog, View downloadMapButton) {
		M2ALog.d(TAG, "initializeOfflineStructures");
		// Keeps the button so showDownloadMapButton can reveal it; the observer gets the same
		// button and the progress delegate to report download progress.
		this.downloadMapButton = downloadMapButton;
		LMOfflineMapProgressDelegate progressDelegate = LMOfflineMapProgressDelegate.Builder.build(downloadProgressDialog,
				getFragmentManager());
		LMOfflineRegionDownloadObserver downLoadObserver = new LMOfflineRegionDownloadObserver(getActivity(), progressDelegate,
				downloadMapButton);
		// Each call replaces any earlier download business together with its observer.
		offlineMapDownloadBusiness = new OffMapDownloadBusiness(downLoadObserver, offlineMapAddon.key);
	}

	@Override
	public void clearPOIList() {
		M2ALog.d(TAG, "clearPOIList");
		if (mapBoxMap != null) {
			// Removes every marker on the map, whatever added it.
			List<Marker> markers = mapBoxMap.getMarkers();
			if (!markers.isEmpty()) {
				for (Marker marker : markers) {
					mapBoxMap.removeMarker(marker);
				}
			}
		}
	}

	@Override
	public void clearItineraryList() {
		M2ALog.d(TAG, "clearItineraryList");
		if (mapBoxMap != null) {
			// Removes every polyline on the map, whatever added it.
			List<Polyline> polyLineList = mapBoxMap.getPolylines();

			if (!polyLineList.isEmpty()) {
				for (Polyline polyLine : polyLineList) {
					mapBoxMap.removePolyline(polyLine);
				}
			}
		}
	}

	// Overrides 4 rotation
	// --------------------------------------------------------------------------
	@Override
	public void onSaveInstanceState(Bundle outState) {
		M2ALog.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		// Lets the MapView keep its camera and state across rotation.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	@Nullable
	public View getInfoWindow(@NonNull Marker marker) {
		M2ALog.d(TAG, "getInfoWindow");
		// The POI is matched from the current poiList; without a match no custom view is built and
		// null is returned.
		LMPoiItem poiItem = offMapPoisAndItinerariesLoadBusiness.getPoiItemFromMarker(poiList, marker);
		View infoWindowView = null;
		if (poiItem != null) {
			LMMapInfoViewHolder infoViewHolder = mapInfoWindowHelper.getInfoWindow(poiItem);
			if (infoViewHolder != null) {
				infoWindowView = infoViewHolder.viewContainer;
				// Picasso loads the popup image asynchronously into the holder's image view.
				Picasso.with(getContext()).load(poiItem.getPopupImage()).into(infoViewHolder.image);
			}
		}
		// Each request for an info window also recentres the camera on the marker over 2000 ms.
		CameraUpdate cameraUpdate = offMapCameraBusiness.buildCameraMovement(marker.getPosition().getLatitude
				(), marker.getPosition().getLongitude());
		int durationForMapInfoWindow = 2000;
		mapBoxMap.animateCamera(cameraUpdate, durationForMapInfoWindow);
		return infoWindowView;
	}

	@Override
	public boolean onInfoWindowClick(@NonNull Marker marker) {
		M2ALog.d(TAG, "onInfoWindowClick");
		// Returns true only when the marker matches a known POI, after linking to its detail.
		boolean ret = false;
		LMPoiItem poiItem = offMapPoisAndItinerariesLoadBusiness.getPoiItemFromMarker(poiList, marker);
		if (poiItem != null) {
			onInfoWindowClick(poiItem.getMyId());
			ret = true;
		}
		return ret;
	}

	@Override
	public void onInfoWindowClick(String poiID) {
		M2ALog.d(TAG, "onInfoWindowClick");
		itemDetailLinkHelper.linkOnItemDetail(poiID);
	}

	@Override
	public void poisLoadedCallback(ArrayList<MarkerOptions> markerOptionsLMPoiItemList) {
		M2ALog.d(TAG, "poisLoadedCallback");
		// Markers that arrive once the view or map is gone are dropped, and null entries are
		// skipped.
		if (mapView != null && mapBoxMap != null && markerOptionsLMPoiItemList != null && !markerOptionsLMPoiItemList
				.isEmpty()) {
			for (MarkerOptions markerOptions : markerOptionsLMPoiItemList) {
				if (markerOptions != null) {
					mapBoxMap.addMarker(markerOptions);
				}
			}
		}
	}

	@Override
	public void retrieveMapTypeCallback(LMMapStyle mapStyle) {
		M2ALog.d(TAG, "retrieveMapTypeCallback");
		// Stored even when null, so later downloads use the visible region and default zoom, and
		// centering skips the bounds path.
		this.mapStyle = mapStyle;
		if (mapStyle != null) {
			LatLngBounds mapBounds = offMapLatLngAdapter.getLatLngBoundsFromMapStyle(mapStyle);
			// Show the center button when the camera leaves the style bounds
			if (mapBounds != null && externalMapPresenter != null) {
				OffMapBusiness.setShowCenterButtonWhenOutOfBounds(getActivity(), mapBoxMap,
						externalMapPresenter.getCenterOfflineMapButton(), mapBounds);
			}

			// Zona + Poi centering
			if (isToCenterDefaultPoint()) {
				// When isToCenterDefaultPoint is true the camera uses the style's centre;
				// otherwise it fits the current POIs and itineraries.
				offMapCameraBusiness.centerMapFromStyle(mapStyle, mapBoxMap);
			} else {
				offMapCameraBusiness.correctCameraBounds(mapBoxMap, poiList, itineraryList, MAP_ZOOM_LEVEL);
			}
			// Dialog popup download
			if (externalMapPresenter != null && !M2APreferenceHelper.isOfflineMapDownloadPopupShowed(getActivity())) {
				externalMapPresenter.showDialogToDownloadOfflineMap(this, getFragmentManager());
			}
		}
	}

	// Tipo di mappa
	@Override
	public void setSatelliteType() {
		M2ALog.d(TAG, "setSatelliteType");
		super.setSatelliteType();
		// Both type setters swap the whole style URL on the map after the superclass call; before
		// the map is ready only the superclass runs.
		if (mapBoxMap != null) {
			mapBoxMap.setStyle("mapbox://styles/mapbox/satellite-hybrid-v8");
		}
	}

	@Override
	public void setNormalType() {
		M2ALog.d(TAG, "setNormalType");
		super.setNormalType();
		if (mapBoxMap != null) {
			mapBoxMap.setStyle("mapbox://styles/mapbox/streets-v8");
		}
	}

	/**
	 * onMapReady passes whichever bar is stored here on to refreshData.
	 */
	public void setProgressBar(@Nullable ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
}
