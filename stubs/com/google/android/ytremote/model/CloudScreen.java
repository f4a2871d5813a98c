// Stand-in for the TV remote client library's screen reached through the lounge server: its id,
// name and lounge token. A screen saved on the device is permanent.
package com.google.android.ytremote.model;

public final class CloudScreen {
    public enum AccessType { PERMANENT, TEMPORARY }

    private final ScreenId screenId;
    private final String name;
    private final LoungeToken loungeToken;
    private final AccessType accessType;

    public CloudScreen(ScreenId screenId, String name, LoungeToken loungeToken) {
        this(screenId, name, loungeToken, AccessType.PERMANENT);
    }

    public CloudScreen(ScreenId screenId, String name, LoungeToken loungeToken, AccessType accessType) {
        this.screenId = screenId;
        this.name = name;
        this.loungeToken = loungeToken;
        this.accessType = accessType;
    }

    public ScreenId getScreenId() {
        return screenId;
    }

    public String getName() {
        return name;
    }

    public AccessType getAccessType() {
        return accessType;
    }

    public CloudScreen withName(String name) {
        return new CloudScreen(screenId, name, loungeToken, accessType);
    }

    public CloudScreen withLoungeToken(LoungeToken loungeToken) {
        return new CloudScreen(screenId, name, loungeToken, accessType);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CloudScreen)) {
            return false;
        }
        CloudScreen other = (CloudScreen) o;
        return screenId.equals(other.screenId) && String.valueOf(name).equals(String.valueOf(other.name))
                && String.valueOf(loungeToken).equals(String.valueOf(other.loungeToken))
                && accessType == other.accessType;
    }

    @Override
    public int hashCode() {
        return screenId.hashCode();
    }
}
