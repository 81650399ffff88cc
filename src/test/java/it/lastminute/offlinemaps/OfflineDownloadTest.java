/*
 * Drives the offline download end to end in the example host: the first-run prompt, region
 * creation from the style or from the visible map, progress, completion, stopping, errors, the
 * Wi-Fi alert, and the centre button when offline. Time moves only by hand on the main looper:
 * step advances it by 100 ms and ExampleRun.settle runs the rest. lastRegion and status turn the
 * Mapbox offline callbacks into return values by idling until they fire. The saved preference
 * flags show what each path recorded.
 */
package it.lastminute.offlinemaps;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.fenlara.m2acore.helpers.M2APreferenceHelper;
import com.fenlara.m2acore.maps.presenters.MapOfflinePresenter;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

import it.lastminute.offlinemaps.business.OffMapCameraBusiness;
import it.lastminute.offlinemaps.business.OffMapDownloadBusiness;
import it.lastminute.offlinemaps.business.OffMapLatLngBusiness;
import it.lastminute.offlinemaps.example.ExampleMapActivity;
import it.lastminute.offlinemaps.example.ExampleRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static it.lastminute.offlinemaps.MapHost.LUCCA_STYLE;
import static it.lastminute.offlinemaps.MapHost.click;
import static it.lastminute.offlinemaps.MapHost.dialog;
import static it.lastminute.offlinemaps.MapHost.map;
import static it.lastminute.offlinemaps.MapHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {
    /**
     * A maximum zoom of 1 keeps the whole pyramid to three tiles, so each tile moves the progress
     * by a third.
     */
    private static final String TINY_STYLE = "{'maximumZoom':'1','leftTopCornerLatitude':'20','leftTopCornerLongitude':'-10',"
            + "'rightBottomCornerLatitude':'10','rightBottomCornerLongitude':'10'}";

    /**
     * The one-slot array lets the anonymous callback hand back the last listed region; idling
     * makes the callback run before returning, and on error the result stays null.
     */
    private static OfflineRegion lastRegion(Context context) {
        final OfflineRegion[] last = new OfflineRegion[1];
        OfflineManager.getInstance(context).listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                last[0] = offlineRegions[offlineRegions.length - 1];
            }

            @Override
            public void onError(String error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return last[0];
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void promptedDownloadTakesTheStyleRegionShowsProgressAndSavesTheFlag() throws Exception {
        ExampleMapActivity host = ExampleRun.start("example/sample.json");

        // Yes on the first-run prompt starts downloading the style's region.
        click(dialog("Download the map"), DialogInterface.BUTTON_POSITIVE);
        OfflineTilePyramidRegionDefinition definition = lastRegion(host).getDefinition();
        // North comes from the style's left-top latitude and east from its right-bottom longitude;
        // the minimum zoom is 0 and the maximum is the style's maximumZoom.
        assertEquals(43.857224, definition.getBounds().getLatNorth(), 1e-9);
        assertEquals(10.520005, definition.getBounds().getLonEast(), 1e-9);
        assertEquals(0, definition.getMinZoom(), 0);
        assertEquals(16, definition.getMaxZoom(), 0);
        assertEquals("mapbox://styles/mapbox/streets-v8", definition.getStyleURL());
        step();
        AlertDialog progress = dialog("Downloading the offline map: 10%");
        assertNotNull(progress);
        // Nothing is marked downloaded while progress is partial.
        assertFalse(M2APreferenceHelper.isOfflineMapDownloaded(host));

        ExampleRun.settle();
        // Completion closes the progress dialog, shows the success message and saves both flags.
        assertFalse(progress.isShowing());
        assertNotNull(dialog(host.getString(R.string.msg_downloades_successfully)));
        assertTrue(M2APreferenceHelper.isOfflineMapDownloaded(host));
        assertTrue(M2APreferenceHelper.isOfflineMapDownloadPopupShowed(host));
    }

    @Test
    public void progressIsRoundedToTheNearestPercent() throws Exception {
        ExampleMapActivity host = start("", "", null, TINY_STYLE);
        click(dialog("Download the map"), DialogInterface.BUTTON_POSITIVE);

        // Zoom 0 has one tile and zoom 1 two: a third done each step.
        step();
        assertNotNull(dialog("Downloading the offline map: 33%"));
        step();
        // Two of three tiles is 66.67%, which rounds to 67 rather than being cut to 66.
        assertNotNull(dialog("Downloading the offline map: 67%"));
    }

    @Test
    public void withoutStyleZoomTheDownloadGoesTo21AndHitsTheTileLimit() throws Exception {
        // With maximumZoom removed the maximum falls back to 21; that many zoom levels over the
        // area pass the tile limit, so the limit message is shown and nothing is saved.
        ExampleMapActivity host = start("", "", null, LUCCA_STYLE.replace("'maximumZoom':'16',", ""));
        click(dialog("Download the map"), DialogInterface.BUTTON_POSITIVE);
        ExampleRun.settle();

        assertEquals(21, lastRegion(host).getDefinition().getMaxZoom(), 0);
        assertNotNull(dialog(host.getString(R.string.msg_tile_exceeded)));
        assertFalse(M2APreferenceHelper.isOfflineMapDownloaded(host));
    }

    @Test
    public void leavingBeforeTheRegionIsCreatedStartsNothingAndWithoutStyleTheVisibleRegionIsTaken() throws Exception {
        ExampleMapActivity host = start("", "", null, null);
        host.getMapFragment().startMapDownload();
        // commitNow removes the fragment at once, before region creation calls back, so no
        // progress dialog ever appears.
        host.getSupportFragmentManager().beginTransaction().remove(host.getMapFragment()).commitNow();
        ExampleRun.settle();
        assertNull(dialog("Downloading the offline map"));

        // A fresh host with no style and nothing removed takes the map's visible region instead.
        host = start("", "", null, null);
        host.getMapFragment().startMapDownload();
        ExampleRun.settle();
        assertEquals(map(host).getProjection().getVisibleRegion().latLngBounds.getLatNorth(),
                lastRegion(host).getDefinition().getBounds().getLatNorth(), 1e-9);
    }

    @Test
    public void completionAfterTheUserLeftShowsNoMessageButSavesTheFlag() throws Exception {
        ExampleMapActivity host = ExampleRun.start("example/sample.json");
        click(dialog("Download the map"), DialogInterface.BUTTON_POSITIVE);
        // Finishing the activity before completion: the flag is still saved, but no message is
        // shown.
        host.finish();
        ExampleRun.settle();

        assertNull(dialog(host.getString(R.string.msg_downloades_successfully)));
        assertTrue(M2APreferenceHelper.isOfflineMapDownloaded(host));
    }

    @Test
    public void wifiOffAlertShowsTheSizeAndOffersDownloadWifiOrCancel() throws Exception {
        ExampleMapActivity host = ExampleRun.start("example/sample.json");
        // No on the prompt leaves the download button to start the download later.
        click(dialog("Download the map"), DialogInterface.BUTTON_NEGATIVE);
        ((WifiManager) host.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        View downloadButton = ((MapOfflinePresenter) host.getMapPresenter()).getDownloadButton();

        downloadButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected size in whole megabytes: tile count times 55555, integer-divided by 1024 *
        // 1024; the assertion makes sure the figure is not 0.
        long megabytes = status(lastRegion(host)).getRequiredResourceCount() * 55555 / (1024 * 1024);
        assertTrue(megabytes > 0);
        String message = host.getString(R.string.offmap_wifi_alert, megabytes);
        // The negative button opens the system's Wi-Fi network picker.
        click(dialog(message), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(host).getNextStartedActivity().getAction());

        // The flag is set and the button hidden so that cancelling can be seen to undo both.
        M2APreferenceHelper.saveOfflineMapDownloadPopupIsShowed(host, true);
        downloadButton.setVisibility(View.GONE);
        downloadButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the alert shows the button again and clears the prompt-shown flag.
        dialog(message).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, downloadButton.getVisibility());
        assertFalse(M2APreferenceHelper.isOfflineMapDownloadPopupShowed(host));

        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, choosing download only shows the no-connection toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        downloadButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(dialog(message), DialogInterface.BUTTON_POSITIVE);
        assertEquals(host.getString(R.string.off_map_noconnection_alert), ShadowToast.getTextOfLatestToast());

        // Once the network is back, the same alert starts a download that completes.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        downloadButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(dialog(message), DialogInterface.BUTTON_POSITIVE);
        ExampleRun.settle();
        assertTrue(M2APreferenceHelper.isOfflineMapDownloaded(host));
    }

    /**
     * The same one-slot, idle-until-called pattern as lastRegion, for a region's status.
     */
    private static OfflineRegionStatus status(OfflineRegion region) {
        final OfflineRegionStatus[] status = new OfflineRegionStatus[1];
        region.getStatus(new OfflineRegion.OfflineRegionStatusCallback() {
            @Override
            public void onStatus(OfflineRegionStatus regionStatus) {
                status[0] = regionStatus;
            }

            @Override
            public void onError(String error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return status[0];
    }

    @Test
    public void stopHaltsTheDownload() throws Exception {
        ExampleMapActivity host = ExampleRun.start("example/sample.json");
        click(dialog("Download the map"), DialogInterface.BUTTON_POSITIVE);
        // One step in, after the first progress report, the download is stopped.
        step();

        host.getMapFragment().stopMapDownload();
        ExampleRun.settle();
        // The progress dialog stays at its last value; there is no success message and no saved
        // flag.
        assertNotNull(dialog("Downloading the offline map: 10%"));
        assertNull(dialog(host.getString(R.string.msg_downloades_successfully)));
        assertFalse(M2APreferenceHelper.isOfflineMapDownloaded(host));
    }

    @Test
    public void regionErrorsAreShown() throws Exception {
        ExampleMapActivity host = ExampleRun.start("example/sample.json");
        final LMOfflineRegionDownloadObserver observer = new LMOfflineRegionDownloadObserver(host, null, null);
        LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(1, 1)).include(new LatLng(2, 2)).build();
        // Starts the download as soon as the region exists, always with a non-empty token.
        OffMapDownloadBusiness.OfflineRegionCreationCallback startAtOnce = new OffMapDownloadBusiness.OfflineRegionCreationCallback() {
            @Override
            public void onOfflineRegionCreation(OfflineRegion offlineRegion, OfflineRegionStatus offlineRegionStatus) {
                new OffMapDownloadBusiness(observer, "token").startDownload(offlineRegion);
            }
        };

        // With an empty token the region is never created and a toast reports it.
        new OffMapDownloadBusiness(observer, "").preparesOfflineMapFromBounds(host, "R", bounds, 0, 5, "style", startAtOnce);
        ExampleRun.settle();
        assertEquals(host.getString(R.string.offmap_createregion_error), ShadowToast.getTextOfLatestToast());

        // With a token but an empty style URL the failure comes later, as a download-error dialog.
        new OffMapDownloadBusiness(observer, "token").preparesOfflineMapFromBounds(host, "R", bounds, 0, 5, "", startAtOnce);
        ExampleRun.settle();
        assertNotNull(dialog(host.getString(R.string.msg_download_error)));
    }

    @Test
    public void offlineTheCentreButtonShowsOutsideTheAreaAndBringsTheCameraBack() throws Exception {
        ExampleMapActivity host = ExampleRun.start("example/sample.json");
        MapboxMap map = map(host);
        View centerButton = ((MapOfflinePresenter) host.getMapPresenter()).getCenterOfflineMapButton();
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline and marked as downloaded: the state in which the centre button follows the
        // camera.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        M2APreferenceHelper.saveOfflineMapIsDownloaded(host, true);
        LatLngBounds lucca = M2AOfflineConstants.getLuccaBounds();

        // Moving the camera outside Lucca shows the button; a click brings the view back inside
        // and hides it again.
        map.easeCamera(CameraUpdateFactory.newLatLng(new LatLng(45, 12)), 0);
        assertEquals(View.VISIBLE, centerButton.getVisibility());
        centerButton.performClick();
        assertFalse(OffMapLatLngBusiness.isActualLocationOutsideBounds(map.getProjection().getVisibleRegion().latLngBounds, lucca));
        assertEquals(View.GONE, centerButton.getVisibility());

        // A drag far away, then the finger up: the camera is pulled back.
        MapView mapView = (MapView) host.findViewById(R.id.mapboxMapView);
        // Installs the touch handling that pulls the camera back into bounds.
        OffMapCameraBusiness.blockCameraViewWithinBounds(host, mapView, map, lucca);
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A 3900-pixel drag moves the view out of the area, and it stays out until the finger
        // lifts.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, 100, 4000, 0));
        assertTrue(OffMapLatLngBusiness.isActualLocationOutsideBounds(map.getProjection().getVisibleRegion().latLngBounds, lucca));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 100, 4000, 0));
        assertFalse(OffMapLatLngBusiness.isActualLocationOutsideBounds(map.getProjection().getVisibleRegion().latLngBounds, lucca));
    }
}
