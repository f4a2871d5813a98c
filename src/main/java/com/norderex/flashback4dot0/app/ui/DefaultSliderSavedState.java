/*
 * Carries a DefaultSlider's open flag through instance-state saving, on top of the View state it
 * wraps. The flag is written as the int 1 or 0 after the parent's fields, and the Parcel
 * constructor reads it back in the same order.
 */
package com.norderex.flashback4dot0.app.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * The saved state of a DefaultSlider: whether its second layer was open.
 */
public final class DefaultSliderSavedState extends View.BaseSavedState {

    public static final Parcelable.Creator CREATOR = new SliderSavedStateCreator();

    final boolean open;

    DefaultSliderSavedState(Parcelable superState, boolean open) {
        super(superState);
        this.open = open;
    }

    DefaultSliderSavedState(Parcel parcel) {
        super(parcel);
        open = parcel.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(open ? 1 : 0);
    }
}
