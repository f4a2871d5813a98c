package com.norderex.flashback4dot0.app.ui;

/**
 * Holds the text as it was when created, to compare against the field when run.
 */
final class DelayedHintCheck implements Runnable {
    final String hint;
    final SignInDialog signInDialog;

    DelayedHintCheck(SignInDialog signInDialog, String hint) {
        this.signInDialog = signInDialog;
        this.hint = hint;
    }

    // Only requests suggestions if the text has not changed in the meantime.
    @Override
    public final void run() {
        if (this.signInDialog.usernameInput.getEditableText().toString().equals(this.hint)) {
            // false means this lookup does not re-enable the input when it answers.
            this.signInDialog.requestSuggestions(false);
        }
    }
}
