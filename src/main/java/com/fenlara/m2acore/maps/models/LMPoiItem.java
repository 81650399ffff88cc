/*
 * Holds one point of interest as Gson fills it and carries it through Android Parcels. Coordinates
 * stay strings and are parsed to doubles only when asked for, each time.
 */
package com.fenlara.m2acore.maps.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point of interest, built from JSON with Gson: the field names are the JSON keys. Coordinates
 * arrive as strings, as in {@link LMMapStyle}.
 */
public class LMPoiItem implements Parcelable {
    private String myId;
    private String title;
    private String image;
    private String popupImage;
    private boolean favourite;
    private String latitude;
    private String longitude;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one side must be
     * made on the other, or every later field is read shifted.
     */
    protected LMPoiItem(Parcel in) {
        myId = in.readString();
        title = in.readString();
        image = in.readString();
        popupImage = in.readString();
        // A boolean travels as a byte: 1 for true, 0 for false, as written below.
        favourite = in.readByte() != 0;
        latitude = in.readString();
        longitude = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(myId);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(popupImage);
        dest.writeByte((byte) (favourite ? 1 : 0));
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the type from a Parcel, for example when a
     * Bundle holding a list of POIs is read back.
     */
    public static final Creator<LMPoiItem> CREATOR = new Creator<LMPoiItem>() {
        @Override
        public LMPoiItem createFromParcel(Parcel in) {
            return new LMPoiItem(in);
        }

        @Override
        public LMPoiItem[] newArray(int size) {
            return new LMPoiItem[size];
        }
    };

    public String getMyId() {
        return myId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The marker image.
     */
    public String getImage() {
        return image;
    }

    /**
     * The image shown in the marker's info window.
     */
    public String getPopupImage() {
        return popupImage;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Parses on every call: a null latitude throws NullPointerException and non-numeric text
     * NumberFormatException.
     */
    public double getLatitudeD() {
        return Double.parseDouble(latitude);
    }

    public double getLongitudeD() {
        return Double.parseDouble(longitude);
    }
}
