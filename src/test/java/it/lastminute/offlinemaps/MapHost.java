/*
 * Writes a map description as JSON to a temporary file, starts the example host on it, then
 * reaches into the running screen for its map and its dialogs. The JSON strings here use single
 * quotes; parse depends on Gson accepting them.
 */
package it.lastminute.offlinemaps;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import it.lastminute.offlinemaps.example.ExampleMapActivity;
import it.lastminute.offlinemaps.example.ExampleRun;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the map screen in the example host on data written by the test, and finds what it shows.
 */
final class MapHost {
    /**
     * Resolved against the working directory when the class loads, giving an absolute file URL for
     * image fields.
     */
    static final String IMAGES = "file://" + new File("example/images").getAbsolutePath();
    /**
     * A style with a maximum zoom of 16 and all four corners; tests remove the zoom key to reach
     * the default.
     */
    static final String LUCCA_STYLE = "{'maximumZoom':'16','leftTopCornerLatitude':'43.857224',"
            + "'leftTopCornerLongitude':'10.491722','rightBottomCornerLatitude':'43.831046',"
            + "'rightBottomCornerLongitude':'10.520005'}";

    static String poi(String id, String lat, String lon, String image, boolean favourite) {
        // favourite is inserted unquoted so it becomes a JSON boolean; every POI's popupImage is
        // popup.png under IMAGES.
        return String.format("{'myId':'%s','title':'Title %s','latitude':'%s','longitude':'%s','image':'%s',"
                + "'popupImage':'%s/popup.png','favourite':%s}", id, id, lat, lon, image, IMAGES, favourite);
    }

    static ExampleMapActivity start(String pois, String itineraries, String selectedKey, String style)
            throws IOException, InterruptedException {
        File file = File.createTempFile("map", ".json");
        try (Writer writer = new FileWriter(file)) {
            // selectedKey is inserted as is, so callers pass a quoted string or null; the style
            // key is written only when a style is given.
            writer.write(String.format("{'pois':[%s],'itineraries':[%s],'selectedKey':%s%s}",
                    pois, itineraries, selectedKey, style != null ? ",'style':" + style : ""));
        }
        return ExampleRun.start(file.getPath());
    }

    static MapboxMap map(ExampleMapActivity host) {
        return host.getMapFragment().mapBoxMap;
    }

    static <T> T parse(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Clicks the dialog's button and lets the click through.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted to the main looper before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The showing dialog whose message holds the text, or null.
     */
    static AlertDialog dialog(String text) {
        // Idle first so dialogs posted by earlier steps are already shown when searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            // Shown dialogs can include dismissed ones, hence isShowing; the match is by
            // substring, so "Downloading the offline map" finds any progress value.
            if (dialog.isShowing() && message != null && message.getText().toString().contains(text)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}
