package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): a marker's image.
 */
public class Icon {
    private final Bitmap bitmap;

    Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
