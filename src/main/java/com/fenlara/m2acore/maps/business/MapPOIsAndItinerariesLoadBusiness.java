package com.fenlara.m2acore.maps.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.view.View;
import android.widget.ProgressBar;

import com.fenlara.m2acore.maps.LMPoisLoadable;
import com.fenlara.m2acore.maps.models.LMPoiItem;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds the POIs' markers off the main thread and hands them to the map.
 *
 * @param <T> the map library's marker type
 */
public abstract class MapPOIsAndItinerariesLoadBusiness<T> {

    /**
     * Builds each POI's marker in the background, showing the progress bar meanwhile, then hands
     * the list to the loadable on the main thread. A POI that gets no marker leaves a null.
     */
    public void loadPOIs(final Context context, final ArrayList<LMPoiItem> poiList, final LMPoisLoadable<T> loadable,
                         @Nullable final ProgressBar progressBar) {
        new AsyncTask<Void, Void, ArrayList<T>>() {
            @Override
            protected void onPreExecute() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected ArrayList<T> doInBackground(Void... params) {
                ArrayList<T> markers = new ArrayList<>();
                for (LMPoiItem poiItem : poiList) {
                    markers.add(buildMarkerOptions(context, poiItem));
                }
                return markers;
            }

            @Override
            protected void onPostExecute(ArrayList<T> markers) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                loadable.poisLoadedCallback(markers);
            }
        }.execute();
    }

    @Nullable
    @WorkerThread
    protected abstract T buildMarkerOptions(Context context, LMPoiItem poiItem);

    /**
     * Loads the POI's image, synchronously.
     *
     * @throws IOException when it can't be loaded
     */
    @WorkerThread
    protected Bitmap getMarkerBitmap(Context context, LMPoiItem poiItem) throws IOException {
        Bitmap bitmap = Picasso.with(context).load(poiItem.getImage()).get();
        if (bitmap == null) {
            throw new IOException("No image at " + poiItem.getImage());
        }
        return bitmap;
    }
}
