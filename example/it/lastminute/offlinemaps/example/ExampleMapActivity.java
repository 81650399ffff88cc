/*
 * Builds the example screen in code, with no layout file. Two hidden buttons sit above a container
 * that fills the rest of the height. The buttons go to the map presenter, which the map side gets
 * back through getMapPresenter. readData turns the data file into POIs, itineraries, the selected
 * key and an optional style, and the map fragment is built from them. The activity also keeps the
 * last item id that the map asked to show in detail, so a runner can read it back with the
 * fragment.
 */
package it.lastminute.offlinemaps.example;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenlara.m2acore.maps.LMItemDetailLinkable;
import com.fenlara.m2acore.maps.models.LMItineraryItem;
import com.fenlara.m2acore.maps.models.LMMapDatas;
import com.fenlara.m2acore.maps.models.LMPoiItem;
import com.fenlara.m2acore.maps.presenters.MapOfflinePresenter;
import com.fenlara.m2acore.maps.presenters.MapPresenterRecoverable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import it.lastminute.offlinemaps.fragments.OfflineMapFragment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Example host of the offline map screen: it holds the download and centre buttons, creates the
 * presenter with them, and adds the map fragment with the data of the JSON file named by the
 * intent's EXTRA_DATA_FILE. In that file "{dir}" stands for the file's folder.
 */
public class ExampleMapActivity extends FragmentActivity implements MapPresenterRecoverable, LMItemDetailLinkable {
    public static final String EXTRA_DATA_FILE = "data_file";

    /**
     * Made in onCreate with the two buttons, and returned as a plain Object by getMapPresenter.
     */
    private MapOfflinePresenter mapPresenter;
    private OfflineMapFragment mapFragment;
    /**
     * Only the latest id is kept; it stays null until the first onItemDetail call.
     */
    private String itemDetailShown;

    /**
     * The example data file's shape.
     */
    static class ExampleData {
        ArrayList<LMPoiItem> pois;
        ArrayList<LMItineraryItem> itineraries;
        String selectedKey;
        JsonObject style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button downloadButton = new Button(this);
        downloadButton.setText("Download map");
        downloadButton.setVisibility(View.GONE);
        Button centerButton = new Button(this);
        centerButton.setText("Back to the map");
        centerButton.setVisibility(View.GONE);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction needs the container's id, and a view made in code has none
        // until one is generated.
        container.setId(View.generateViewId());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(downloadButton);
        root.addView(centerButton);
        // A height of 0 with weight 1 lets the container take all the height that the two buttons
        // leave.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        mapPresenter = new MapOfflinePresenter(downloadButton, centerButton);

        // A missing extra gives a null path, and new File(null) throws a NullPointerException.
        ExampleData data = readData(new File(getIntent().getStringExtra(EXTRA_DATA_FILE)));
        mapFragment = OfflineMapFragment.newInstance(new LMMapDatas(data.pois, data.itineraries, data.selectedKey),
                data.style != null ? data.style.toString() : null);
        getSupportFragmentManager().beginTransaction().add(container.getId(), mapFragment).commit();
    }

    static ExampleData readData(File file) {
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // The absolute file is needed because a bare name such as "sample.json" has no parent.
            // Every "{dir}" is replaced literally: "{dir}/tiles" read from example/sample.json
            // becomes "<absolute path>/example/tiles".
            json = json.replace("{dir}", file.getAbsoluteFile().getParent());
            return new Gson().fromJson(json, ExampleData.class);
        } catch (IOException e) {
            // The checked read failure becomes an unchecked one, so onCreate needs no throws
            // clause.
            throw new IllegalArgumentException("Cannot read " + file, e);
        }
    }

    @Override
    public Object getMapPresenter() {
        return mapPresenter;
    }

    @Override
    public void onItemDetail(String itemId) {
        itemDetailShown = itemId;
    }

    public OfflineMapFragment getMapFragment() {
        return mapFragment;
    }

    public String getItemDetailShown() {
        return itemDetailShown;
    }
}
