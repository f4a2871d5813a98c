/*
 * Callback that receives the enum value the user chose in a filter control.
 */
package com.norderex.flashback4dot0.app.ui;

public interface FilterSelectionListener {
    void onFilterSelected(Enum value);
}
