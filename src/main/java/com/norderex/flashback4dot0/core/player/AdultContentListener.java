/*
 * One of these three methods answers each confirm: acceptance, refusal, or failure with its cause.
 */
package com.norderex.flashback4dot0.core.player;

/**
 * The outcome of AdultContentHelper.confirm.
 */
public interface AdultContentListener {
    void onAdultContentAccepted();

    void onAdultContentDeclined();

    void onAdultContentError(Exception cause);
}
