package com.norderex.flashback4dot0.app.adapter;

/**
 * Base for factories that do not react to item batches; only those that fetch per batch override
 * addAll.
 */
public abstract class AbstractRendererFactory
    implements ViewHolderFactory {
    
    @Override
    public void addAll(Iterable items) {
        // Does nothing unless overridden by implementation
    }
}
