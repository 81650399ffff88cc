package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): a plain view that
 * holds one {@link MapboxMap}, its access token and style URL, and turns drags and flings into map
 * gestures. It draws nothing.
 */
public class MapView extends View {
    private final MapboxMap mapboxMap;
    private final GestureDetector gestureDetector;
    private String accessToken;
    private String styleUrl;

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mapboxMap = new MapboxMap(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mapboxMap.scrollBy(distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mapboxMap.onFling();
                return true;
            }
        });
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
        mapboxMap.setStyle(styleUrl);
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    /**
     * Hands the map to the callback on the main thread, as the SDK does once the map is loaded.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mapboxMap);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    // The lifecycle calls have no rendering or resources to manage in this stand-in.
    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
    }
}
