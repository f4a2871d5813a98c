/*
 * Parcelable creator that rebuilds DefaultSliderSavedState from a Parcel and creates typed arrays
 * of it, so saved state can be restored.
 */
package com.norderex.flashback4dot0.app.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SliderSavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new DefaultSliderSavedState(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new DefaultSliderSavedState[i];
    }
}
