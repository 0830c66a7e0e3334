package com.brirolio.caramaps.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A Picasso target that puts the loaded picture on a map marker as its icon. While it loads, and
 * if it fails, the marker keeps the icon it has. Picasso holds targets only weakly, so the caller
 * keeps each one; two targets of the same marker are equal.
 */
public class PicassoMarker implements Target {

    private final Marker mMarker;

    /** The context is the caller's screen; the marker is the one whose icon the picture becomes. */
    public PicassoMarker(Context context, Marker marker) {
        this.mMarker = marker;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PicassoMarker && ((PicassoMarker) o).mMarker.equals(mMarker);
    }

    @Override
    public int hashCode() {
        return mMarker.hashCode();
    }
}
