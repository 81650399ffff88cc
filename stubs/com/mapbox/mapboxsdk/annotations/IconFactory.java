package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): makes marker
 * icons from drawables and bitmaps.
 */
public final class IconFactory {
    private final Context context;

    private IconFactory(Context context) {
        this.context = context;
    }

    public static IconFactory getInstance(Context context) {
        return new IconFactory(context.getApplicationContext());
    }

    public Icon fromResource(int resourceId) {
        return fromBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId));
    }

    public Icon fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("Failed to decode image");
        }
        return new Icon(bitmap);
    }
}
