package com.fenlara.m2acore.maps.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An itinerary drawn as a line, built from JSON with Gson: the field names are the JSON keys. The
 * color is a hex string without '#' and may be absent.
 */
public class LMItineraryItem implements Parcelable {
    private ArrayList<LMPoiCoord> pointList;
    public String color;
    public float thickness;

    @SuppressWarnings("unchecked")
    protected LMItineraryItem(Parcel in) {
        pointList = (ArrayList<LMPoiCoord>) in.readSerializable();
        color = in.readString();
        thickness = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(pointList);
        dest.writeString(color);
        dest.writeFloat(thickness);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LMItineraryItem> CREATOR = new Creator<LMItineraryItem>() {
        @Override
        public LMItineraryItem createFromParcel(Parcel in) {
            return new LMItineraryItem(in);
        }

        @Override
        public LMItineraryItem[] newArray(int size) {
            return new LMItineraryItem[size];
        }
    };

    /**
     * The itinerary's points, in order.
     */
    public ArrayList<LMPoiCoord> getPointList() {
        return pointList;
    }
}
