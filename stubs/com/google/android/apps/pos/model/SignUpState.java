// Stand-in for the +1 service client library's models: whether the asking account has signed up
// for +1, with its name and picture there. The answers come from the in-memory service of
// network/PosServer; an account is signed up unless PosServer.setSignedUp says otherwise.
package com.google.android.apps.pos.model;

public class SignUpState extends PlusoneResponse {
    private final boolean signedUp;
    private final String displayName;
    private final String profileImageUrl;

    public SignUpState(boolean signedUp, String displayName, String profileImageUrl) {
        this.signedUp = signedUp;
        this.displayName = displayName;
        this.profileImageUrl = profileImageUrl;
    }

    public boolean isSignedUp() {
        return signedUp;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
