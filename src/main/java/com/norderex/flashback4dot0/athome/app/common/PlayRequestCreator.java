/*
 * Parcelable creator for PlayRequest that leaves decoding to PlayRequest's Parcel constructor, and
 * newArray returns a typed array of null slots.
 */
package com.norderex.flashback4dot0.athome.app.common;

import android.os.Parcel;
import android.os.Parcelable;

final class PlayRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new PlayRequest(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PlayRequest[size];
    }
}
