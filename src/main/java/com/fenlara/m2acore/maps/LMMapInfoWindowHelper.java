package com.fenlara.m2acore.maps;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlara.m2acore.R;
import com.fenlara.m2acore.maps.models.LMPoiItem;

/**
 * Builds the info window of a POI's marker.
 */
public class LMMapInfoWindowHelper {
    private final Context context;

    public LMMapInfoWindowHelper(Context context) {
        this.context = context;
    }

    /**
     * The popup with the POI's title, and an empty image view for the caller to fill.
     */
    public LMMapInfoViewHolder getInfoWindow(LMPoiItem poiItem) {
        LMMapInfoViewHolder holder = new LMMapInfoViewHolder();
        holder.viewContainer = LayoutInflater.from(context).inflate(R.layout.m2a_map_info_window, null);
        ((TextView) holder.viewContainer.findViewById(R.id.m2a_info_window_title)).setText(poiItem.getTitle());
        holder.image = (ImageView) holder.viewContainer.findViewById(R.id.m2a_info_window_image);
        return holder;
    }
}
