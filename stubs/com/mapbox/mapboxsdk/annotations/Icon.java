package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): a marker's image.
 */
public class Icon {
    private final String id;
    private final Bitmap bitmap;

    Icon(String id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }

    public String getId() {
        return id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
