/*
 * Runs the example activity under Robolectric as a single test and prints the map's state after
 * each step. The data file and the action list come from the system properties example.file and
 * example.actions. start builds the activity and then calls settle, which alternates between
 * waiting for queued background tasks and draining the main looper until two rounds in a row find
 * nothing to do. act maps an action name to one fragment call and settles again. print reads
 * markers, polylines, camera, style, open dialogs and the latest toast from the fragment's map.
 */
package it.lastminute.offlinemaps.example;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenlara.m2acore.maps.models.LMMapDatas;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import it.lastminute.offlinemaps.fragments.OfflineMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example host under Robolectric and prints what the map screen holds, then does the
 * actions named in -Dexample.actions (comma separated), printing the screen after each. See README.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // The default path is relative to the working directory.
        String file = System.getProperty("example.file", "example/sample.json");
        ExampleMapActivity activity = start(file);
        print("started with " + file, activity);
        String actions = System.getProperty("example.actions", "");
        // Empty entries are skipped after trimming: "setSatelliteType,,refreshData " runs two
        // actions, and an empty property splits to [""] and runs none.
        for (String action : actions.split(",")) {
            if (!action.trim().isEmpty()) {
                act(activity.getMapFragment(), action.trim());
                print(action.trim(), activity);
            }
        }
    }

    /**
     * Starts the example host on the data file and lets the screen settle.
     */
    public static ExampleMapActivity start(String dataFile) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleMapActivity.class)
                .putExtra(ExampleMapActivity.EXTRA_DATA_FILE, dataFile);
        // setup() takes the activity through create, start and resume, so the fragment is added
        // before settle runs.
        ExampleMapActivity activity = Robolectric.buildActivity(ExampleMapActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Runs the main looper, timed steps (the simulated download) included, and waits for the
     * background tasks that its work starts, until nothing is left to do.
     */
    public static void settle() throws InterruptedException {
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        // The loop stops after two quiet rounds in a row, or after 1000 rounds even if work keeps
        // arriving.
        for (int quiet = 0, round = 0; quiet < 2 && round < 1000; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            // SERIAL_EXECUTOR runs tasks one at a time in order, so this no-op runs only after the
            // AsyncTask work queued before it. The latch therefore acts as a barrier.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            // The return value is ignored, so after 10 seconds the round goes on whether or not
            // the barrier was reached.
            done.await(10, TimeUnit.SECONDS);
            // A round counts as busy if tasks are queued now or a delayed task is scheduled, such
            // as a step of the simulated download.
            boolean busy = !mainLooper.isIdle() || !mainLooper.getNextScheduledTaskTime().isZero();
            // This also runs the delayed tasks by moving the looper's clock forward.
            mainLooper.runToEndOfTasks();
            // Any busy round resets the count. For example, busy, quiet, quiet ends the loop after
            // the third round.
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private static void act(OfflineMapFragment fragment, String action) throws InterruptedException {
        switch (action) {
            case "centerOnMyLocation":
                fragment.centerOnMyLocation();
                break;
            case "setSatelliteType":
                fragment.setSatelliteType();
                break;
            case "setNormalType":
                fragment.setNormalType();
                break;
            case "refreshData":
                // The data is all nulls, the camera is asked to move, and no progress bar is
                // passed.
                fragment.refreshData(new LMMapDatas(null, null, null), true, null);
                break;
            case "startMapDownload":
                fragment.startMapDownload();
                break;
            case "stopMapDownload":
                fragment.stopMapDownload();
                break;
            default:
                // A misspelt action stops the run at that point, after the earlier actions have
                // been printed.
                throw new IllegalArgumentException("Unknown action " + action);
        }
        settle();
    }

    private static void print(String step, ExampleMapActivity activity) {
        // Reads the fragment's mapBoxMap field directly.
        MapboxMap map = activity.getMapFragment().mapBoxMap;
        System.out.println("== " + step);
        for (Marker marker : map.getMarkers()) {
            System.out.println("marker: " + marker.getTitle() + " at " + point(marker.getPosition())
                    + " icon " + marker.getIcon().getBitmap().getWidth() + "x" + marker.getIcon().getBitmap().getHeight());
        }
        for (Polyline line : map.getPolylines()) {
            StringBuilder points = new StringBuilder();
            for (LatLng latLng : line.getPoints()) {
                points.append(' ').append(point(latLng));
            }
            // The mask drops the alpha byte, so 0xFF3366CC prints as #3366CC.
            System.out.println(String.format("line: colour #%06X width %s points%s", line.getColor() & 0xFFFFFF,
                    line.getWidth(), points));
        }
        System.out.println(String.format("camera: %s zoom %.2f", point(map.getCameraPosition().target),
                map.getCameraPosition().zoom));
        System.out.println("style: " + map.getStyleUrl());
        // ShadowDialog lists every dialog shown so far, so the loop prints only those still
        // showing that have a standard message view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message instanceof TextView) {
                System.out.println("dialog: " + ((TextView) message).getText());
            }
        }
        // Only the latest toast is printed, and it is printed again after each later step.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static String point(LatLng latLng) {
        // Five decimals, so (45.4642035, 9.189982) prints as (45.46420, 9.18998).
        return String.format("(%.5f, %.5f)", latLng.getLatitude(), latLng.getLongitude());
    }
}
