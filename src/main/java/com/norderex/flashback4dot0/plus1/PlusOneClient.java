package com.norderex.flashback4dot0.plus1;

import com.google.android.plus1.PlusOneController;

/**
 * Source of +1 data for PlusOneButton; required by init.
 */
public interface PlusOneClient {

    /**
     * Gets the object the +1 button uses to fetch its data.
     */
    public abstract PlusOneController getPlusOneController();

    public abstract boolean isAvailable();


}
