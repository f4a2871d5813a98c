package com.norderex.flashback4dot0.app.ui;

/**
 * Told which action of a ContextualMenu was picked for which item.
 */
public interface ItemActionListener {
    /**
     * @param itemId the id addItem returned for the action
     * @return whether the action was handled
     */
    boolean onItemAction(int itemId, Object item);
}
