package com.fenlara.m2acore.maps;

import android.view.View;
import android.widget.ImageView;

/**
 * A marker's info window: the whole view, and the image view that the popup image goes into.
 */
public class LMMapInfoViewHolder {
    public View viewContainer;
    public ImageView image;
}
