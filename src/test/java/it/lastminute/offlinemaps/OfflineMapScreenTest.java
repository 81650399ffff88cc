/*
 * Robolectric tests that start the offline map fragment inside a host activity and check the
 * resulting state of the map: markers, lines, camera, dialogs, toasts and the labels the fragment
 * shows. Most tests get their host from ExampleRun.start or MapHost.start and read the MapboxMap
 * through MapHost.map, then assert on it. Some tests call fragment methods directly and then
 * ExampleRun.settle, so that queued main-thread work runs before the checks. The download popup
 * flag and the downloaded-map flag are stored through M2APreferenceHelper, so a later start in the
 * same test reads what an earlier one saved.
 */
package it.lastminute.offlinemaps;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlara.m2acore.helpers.M2APreferenceHelper;
import com.fenlara.m2acore.maps.models.LMItineraryItem;
import com.fenlara.m2acore.maps.models.LMMapDatas;
import com.fenlara.m2acore.maps.models.LMPoiItem;
import com.fenlara.m2acore.maps.presenters.MapOfflinePresenter;
import com.google.gson.reflect.TypeToken;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import it.lastminute.offlinemaps.business.OffMapLatLngBusiness;
import it.lastminute.offlinemaps.example.ExampleMapActivity;
import it.lastminute.offlinemaps.example.ExampleRun;
import it.lastminute.offlinemaps.fragments.OfflineMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static it.lastminute.offlinemaps.MapHost.IMAGES;
import static it.lastminute.offlinemaps.MapHost.LUCCA_STYLE;
import static it.lastminute.offlinemaps.MapHost.map;
import static it.lastminute.offlinemaps.MapHost.poi;
import static it.lastminute.offlinemaps.MapHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapScreenTest {

    /**
     * True when OffMapLatLngBusiness does not judge the point to be outside the bounds, so it uses
     * the same test the fragment's own location check relies on.
     */
    private static boolean inside(LatLng point, LatLngBounds bounds) {
        return !OffMapLatLngBusiness.isActualLocationOutsideBounds(point.getLatitude(), point.getLongitude(), bounds);
    }

    /**
     * The region that the map's projection reports for the current camera; tests compare it with
     * expected points after the camera has been fitted.
     */
    private static LatLngBounds visible(MapboxMap map) {
        return map.getProjection().getVisibleRegion().latLngBounds;
    }

    @Test
    public void showsPoisAsMarkersItinerariesAsLinesAndFitsThemAll() throws Exception {
        MapboxMap map = map(ExampleRun.start("example/sample.json"));

        // The sample has three shown POIs; the checks below identify each one by the pixel width
        // of its icon bitmap.
        assertEquals(3, map.getMarkers().size());
        // The favourite gets the favourite icon (48 px), the others their own image (32 and 40 px).
        assertEquals(48, map.getMarkers().get(0).getIcon().getBitmap().getWidth());
        // Markers 1 and 2 keep the sizes of their own images, which shows that only the favourite
        // had its icon replaced.
        assertEquals(32, map.getMarkers().get(1).getIcon().getBitmap().getWidth());
        assertEquals(40, map.getMarkers().get(2).getIcon().getBitmap().getWidth());
        assertEquals("Torre Guinigi", map.getMarkers().get(1).getTitle());
        Polyline line = map.getPolylines().get(0);
        // An opaque ARGB colour int, with a width of 4 and three points, all taken from the sample
        // itinerary.
        assertEquals(0xFF1976D2, line.getColor());
        assertEquals(4f, line.getWidth(), 0);
        assertEquals(3, line.getPoints().size());
        // Every marker must lie inside the visible region, which shows the camera was fitted to
        // all of the items.
        for (Marker marker : map.getMarkers()) {
            assertTrue(inside(marker.getPosition(), visible(map)));
        }
        // The sample items lie close together, so fitting them gives a zoom above 14.
        assertTrue(map.getCameraPosition().zoom > 14);
    }

    @Test
    public void poiWithoutImageGetsNoMarkerAndASinglePointIsCentred() throws Exception {
        // The POI has an empty image, so it gets no marker, yet its point alone still decides the
        // camera: it is centred exactly at MAP_ZOOM_LEVEL, not fitted to bounds.
        MapboxMap map = map(start(poi("a", "45.5", "9.2", "", false), "", null, null));

        assertTrue(map.getMarkers().isEmpty());
        assertEquals(45.5, map.getCameraPosition().target.getLatitude(), 1e-9);
        assertEquals(9.2, map.getCameraPosition().target.getLongitude(), 1e-9);
        assertEquals(OfflineMapFragment.MAP_ZOOM_LEVEL, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void preselectedItemIsZoomedOn() throws Exception {
        String pois = poi("a", "45.5", "9.2", IMAGES + "/poi_blue.png", false) + ","
                + poi("b", "45.6", "9.3", IMAGES + "/poi_blue.png", false);
        // The third argument names item 'b', so the camera ends on b's coordinates at the
        // selected-item zoom and ignores a.
        MapboxMap map = map(start(pois, "", "'b'", null));

        assertEquals(45.6, map.getCameraPosition().target.getLatitude(), 1e-9);
        assertEquals(9.3, map.getCameraPosition().target.getLongitude(), 1e-9);
        assertEquals(OfflineMapFragment.MAP_ZOOM_SELECTED_ITEM_LEVEL, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void styleCentresOnItsRegionAndPromptsForTheDownloadOnce() throws Exception {
        // There are no POIs or itineraries here, only a style, so the camera can follow nothing
        // but the style's region.
        ExampleMapActivity host = start("", "", null, LUCCA_STYLE);
        MapboxMap map = map(host);

        LatLngBounds shown = visible(map);
        // Both corners of the style's region must be in view. The centre latitude is their
        // midpoint: (43.857224 + 43.831046) / 2 ≈ 43.8441, which is within 0.001 of 43.844.
        assertTrue(inside(new LatLng(43.857224, 10.491722), shown));
        assertTrue(inside(new LatLng(43.831046, 10.520005), shown));
        assertEquals(43.844, map.getCameraPosition().target.getLatitude(), 0.001);
        // Dismissing the download dialog with the negative button still leaves the download button
        // visible and records that the popup was shown.
        MapHost.click(MapHost.dialog("Download the map"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, ((MapOfflinePresenter) host.getMapPresenter()).getDownloadButton().getVisibility());
        assertTrue(M2APreferenceHelper.isOfflineMapDownloadPopupShowed(host));

        // A second start in the same test reads the saved flag, so no dialog appears this time.
        start("", "", null, LUCCA_STYLE);
        assertNull(MapHost.dialog("Download the map"));
    }

    @Test
    public void aMalformedStyleIsSkippedAndAHostWithoutPresenterStillTakesTheStyle() throws Exception {
        // A one-element array lets the anonymous handler record an uncaught exception from another
        // thread while the malformed style is being loaded.
        final Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                crash[0] = e;
            }
        });
        MapboxMap map = map(start(poi("a", "45.5", "9.2", IMAGES + "/poi_blue.png", false), "", null, "{'view':'x'}"));
        // The handler is reset before the assertions, so a failing assert cannot leave it
        // installed.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash[0]);
        // The malformed style is skipped: the POI marker still appears and no download dialog is
        // shown.
        assertEquals(1, map.getMarkers().size());
        assertNull(MapHost.dialog("Download the map"));

        // A bare FragmentActivity has no map presenter; the fragment is added to it directly and
        // must still apply the Lucca style.
        FragmentActivity plainHost = Robolectric.setupActivity(FragmentActivity.class);
        OfflineMapFragment fragment = OfflineMapFragment.newInstance(new LMMapDatas(null, null, null), LUCCA_STYLE);
        plainHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The stub MapView posts onMapReady to the main looper, so the camera is set only after
        // this settle.
        ExampleRun.settle();
        assertEquals(43.844, fragment.mapBoxMap.getCameraPosition().target.getLatitude(), 0.001);
    }

    @Test
    public void styleWithOnlyAPointCentresOneZoomOutFromItsClampedZoom() throws Exception {
        // The zoom comes wrapped as an '@text' value of 25. The expected 20 is that value after
        // clamping, then one zoom level lower.
        MapboxMap map = map(start("", "", null, "{'latitude':'41.9','longitude':'12.5','zoom':{'@text':'25'}}"));

        assertEquals(41.9, map.getCameraPosition().target.getLatitude(), 1e-9);
        assertEquals(20, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void markerPopupShowsTitleAndImagePansAndOpensTheDetail() throws Exception {
        ExampleMapActivity host = ExampleRun.start("example/sample.json");
        MapboxMap map = map(host);
        Marker marker = map.getMarkers().get(1);
        // The zoom is saved here so the test can show that selecting a marker pans the map without
        // zooming.
        double zoom = map.getCameraPosition().zoom;

        map.selectMarker(marker);
        View popup = marker.getInfoWindow();
        assertEquals("Torre Guinigi", ((TextView) popup.findViewById(com.fenlara.m2acore.R.id.m2a_info_window_title))
                .getText().toString());
        // The camera is centred on the selected marker's latitude.
        assertEquals(43.8431, map.getCameraPosition().target.getLatitude(), 1e-9);
        assertEquals(zoom, map.getCameraPosition().zoom, 0);
        ImageView image = (ImageView) popup.findViewById(com.fenlara.m2acore.R.id.m2a_info_window_image);
        // Picasso loads it in the background and hands it over in batches, 200 ms apart.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            // The sleep gives the loader's background thread time to work, and idling the main
            // looper 250 ms each round gets past its 200 ms batch delay. The loop tries at most
            // 100 times.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotNull(image.getDrawable());

        // Clicking the info window opens the detail for this marker's item, "guinigi".
        popup.performClick();
        assertEquals("guinigi", host.getItemDetailShown());
    }

    @Test
    public void myLocationChecksGpsFixAndDownloadedArea() throws Exception {
        ExampleMapActivity host = ExampleRun.start("example/sample.json");
        MapboxMap map = map(host);
        LocationManager locationManager = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        CameraPosition before = map.getCameraPosition();

        // With GPS off, the fragment shows the no-GPS toast. With GPS on but no fix yet, it shows
        // the looking-for-GPS toast.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        host.getMapFragment().centerOnMyLocation();
        assertEquals(host.getString(com.fenlara.m2acore.R.string.m2a_no_gps_alert), ShadowToast.getTextOfLatestToast());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        host.getMapFragment().centerOnMyLocation();
        assertEquals(host.getString(R.string.looking_for_gps), ShadowToast.getTextOfLatestToast());

        Location rome = new Location(LocationManager.GPS_PROVIDER);
        rome.setLatitude(41.9);
        rome.setLongitude(12.5);
        // A fix in Rome, with no network and the map marked as downloaded, must give the
        // outside-map warning and leave the camera where it was.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, rome);
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept here so it can be restored for the last step.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        M2APreferenceHelper.saveOfflineMapIsDownloaded(host, true);
        host.getMapFragment().centerOnMyLocation();
        assertEquals(host.getString(R.string.warn_your_position_outside_map), ShadowToast.getTextOfLatestToast());
        assertEquals(before.target.getLatitude(), map.getCameraPosition().target.getLatitude(), 0);

        // With the map not downloaded and the network back, the same Rome fix is accepted and the
        // camera moves there.
        M2APreferenceHelper.saveOfflineMapIsDownloaded(host, false);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        host.getMapFragment().centerOnMyLocation();
        assertEquals(41.9, map.getCameraPosition().target.getLatitude(), 1e-9);
    }

    @Test
    public void mapTypeSwitchesBetweenSatelliteAndNormalStyles() throws Exception {
        ExampleMapActivity host = ExampleRun.start("example/sample.json");

        // map(host).getStyleUrl() reports the style URL that each switch set.
        host.getMapFragment().setSatelliteType();
        assertEquals("mapbox://styles/mapbox/satellite-hybrid-v8", map(host).getStyleUrl());
        host.getMapFragment().setNormalType();
        assertEquals("mapbox://styles/mapbox/streets-v8", map(host).getStyleUrl());
    }

    @Test
    public void refreshReplacesMarkersAndLinesAndEmptyDataClearsThem() throws Exception {
        ExampleMapActivity host = ExampleRun.start("example/sample.json");
        OfflineMapFragment fragment = host.getMapFragment();
        ArrayList<LMPoiItem> pois = MapHost.parse("[" + poi("n", "44", "11", IMAGES + "/poi_green.png", false) + "]",
                new TypeToken<ArrayList<LMPoiItem>>() { }.getType());
        ArrayList<LMItineraryItem> lines = MapHost.parse("[{'pointList':[{'latitude':44,'longitude':11},"
                + "{'latitude':44.1,'longitude':11.1}]}]", new TypeToken<ArrayList<LMItineraryItem>>() { }.getType());

        // The new POI and line replace the sample's three markers and single line. Settle runs the
        // queued work before the counts are checked.
        fragment.refreshPOIs(pois, false, null);
        fragment.refreshItineraries(lines, false, null);
        ExampleRun.settle();
        assertEquals(1, map(host).getMarkers().size());
        assertEquals("Title n", map(host).getMarkers().get(0).getTitle());
        Polyline line = map(host).getPolylines().get(0);
        assertEquals(1, map(host).getPolylines().size());
        // The new line's JSON sets no colour or width, so this red and width 2 are what such a
        // line ends up with.
        assertEquals(0xFFFF0000, line.getColor());
        assertEquals(2f, line.getWidth(), 0);

        // Null POIs and an empty itinerary list clear every marker and line.
        fragment.refreshData(new LMMapDatas(null, new ArrayList<LMItineraryItem>(), null), true, null);
        ExampleRun.settle();
        assertTrue(map(host).getMarkers().isEmpty());
        assertTrue(map(host).getPolylines().isEmpty());
    }

    @Test
    public void debugZoomLabelShowsAndFollowsTheZoom() throws Exception {
        ExampleMapActivity host = ExampleRun.start("example/sample.json");
        MapboxMap map = map(host);
        // The debug label stays hidden until zoomViewsDebug is called.
        TextView label = (TextView) host.findViewById(R.id.tv_test_zoomlevel);
        assertEquals(View.GONE, label.getVisibility());

        host.getMapFragment().zoomViewsDebug(map);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertTrue(label.getText().toString().contains("zoom: " + map.getCameraPosition().zoom));
        // The builder sets no target, so only the zoom changes. The label must show 7.0 at once
        // and drop the earlier zoom.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().zoom(7).build()));
        assertTrue(label.getText().toString().startsWith("Acual zoom: 7.0,"));
        assertFalse(label.getText().toString().contains("zoom: 15"));
    }
}
