/*
 * Immutable set of timed caption lines, built through Builder. getTextAt scans every line on each
 * call, so a lookup costs time linear in the line count and needs no ordering of the lines.
 */
package com.norderex.flashback4dot0.core.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The timed lines of one caption track.
 */
public final class Subtitle {

    private final List<Line> lines;

    private Subtitle(List<Line> lines) {
        // Copies the builder's list, so lines added to the builder after build do not reach this
        // subtitle.
        this.lines = Collections.unmodifiableList(new ArrayList<Line>(lines));
    }

    /**
     * The text shown at the given playback time in milliseconds, or null when no line is shown
     * then. Lines shown at the same time are joined with a line break.
     */
    public CharSequence getTextAt(int millis) {
        StringBuilder text = null;
        for (Line line : lines) {
            // Half-open range: a line from 1000 to 3000 shows at 1000 and 2999 but not at 3000, so
            // back-to-back lines never overlap at their shared boundary.
            if (line.startMillis <= millis && millis < line.endMillis) {
                if (text == null) {
                    text = new StringBuilder(line.text);
                } else {
                    text.append('\n').append(line.text);
                }
            }
        }
        // Stays null when no line matched, including for a subtitle with no lines at all.
        return text;
    }

    private static final class Line {
        final int startMillis;
        final int endMillis;
        final CharSequence text;

        Line(int startMillis, int endMillis, CharSequence text) {
            this.startMillis = startMillis;
            this.endMillis = endMillis;
            this.text = text;
        }
    }

    public static final class Builder {
        private final List<Line> lines = new ArrayList<Line>();

        /**
         * Adds a line shown from startMillis up to, not including, endMillis.
         */
        public Builder addLine(int startMillis, int endMillis, CharSequence text) {
            lines.add(new Line(startMillis, endMillis, text));
            return this;
        }

        public Subtitle build() {
            return new Subtitle(lines);
        }
    }
}
