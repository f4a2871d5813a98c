/*
 * Holds the string resource ids of one feedback row's title and subtitle, which
 * FeedbackOptionAdapter renders.
 */
package com.norderex.flashback4dot0.app.ui;

final class FeedbackOption extends Object {
    public int titleId;
    public int subtitleId;

    FeedbackOption(int titleId, int subtitleId) {
        this.titleId = titleId;
        this.subtitleId = subtitleId;
    }
}
