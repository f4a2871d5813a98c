/*
 * Upper-cases text for display without changing the text the view holds, using a locale that is
 * read once, when the object is made.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

/**
 * Shows a label's text in capitals, upper-cased for the locale of the context it was made with.
 */
public final class TextTransformation implements TransformationMethod {

    private final Locale locale;

    public TextTransformation(Context context) {
        // Read only here, so this instance does not pick up a later locale change in the
        // configuration.
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return source != null ? source.toString().toUpperCase(locale) : null;
    }

    /**
     * Nothing to do here: the result does not depend on focus.
     */
    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
            int direction, Rect previouslyFocusedRect) {
    }
}
