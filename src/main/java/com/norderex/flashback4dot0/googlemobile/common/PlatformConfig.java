/*
 * Abstract base for process-wide platform settings, kept in static fields that callers read
 * directly. One instance is registered with setInstance, and Preferences reaches persistent
 * storage through getInstance. A subclass calls initPlatform, which reads the
 * microedition.platform property, sets the locale and device flags, and then calls the subclass's
 * configure as its last step. Subclasses also supply the app name, storage access and persistent
 * store, and may override getPlatformName. Each instance has its own SystemTimeSource clock.
 */
package com.norderex.flashback4dot0.googlemobile.common;

import com.norderex.flashback4dot0.googlemobile.common.io.PersistentStore;
import com.norderex.flashback4dot0.googlemobile.common.io.StorageAccess;

public abstract class PlatformConfig {
    public static int screenWidth;
    public static int screenHeight;
    public static int rowCount;
    public static int columnCount;
    public static int scaleFactor;
    public static int baseSize;
    public static int softKeyLeft;
    public static int softKeyRight;
    public static int fireKey;
    public static int upKey;
    public static int downKey;
    public static int leftKey;
    public static int rightKey;
    public static int selectKey;
    public static boolean isStandardDevice;
    public static boolean isNokia;
    public static boolean isSpecialDevice;
    public static boolean isLegacyDevice;
    public static boolean isDebugMode;
    public static int mode;
    protected static int insetLeft;
    protected static int insetRight;
    protected static int insetTop;
    protected static int insetBottom;
    protected static boolean hasInsets;
    private static int[] parsedArray;
    private static String platformName;
    private static String deviceName;
    private static String deviceVersion;
    private static PlatformConfig instance;
    private final TimeSource timeSource;
    private LocaleInfo localeInfo;

    static {
        // Every int setting except scaleFactor and baseSize starts at -9999, and hasInsets starts
        // false.
        screenWidth = -9999;
        screenHeight = -9999;
        rowCount = -9999;
        columnCount = -9999;
        scaleFactor = 42;
        baseSize = 35;
        softKeyLeft = -9999;
        softKeyRight = -9999;
        fireKey = -9999;
        upKey = -9999;
        downKey = -9999;
        leftKey = -9999;
        rightKey = -9999;
        selectKey = -9999;
        insetLeft = -9999;
        insetRight = -9999;
        insetTop = -9999;
        insetBottom = -9999;
        hasInsets = false;
    }

    public PlatformConfig() {
        this.timeSource = new SystemTimeSource();
    }

    public static PlatformConfig getInstance() {
        // Returns null until setInstance has been called, so Preferences cannot be used before
        // that.
        return instance;
    }

    public static void setInstance(PlatformConfig platformConfig) {
        instance = platformConfig;
    }

    /**
     * Returns exactly count comma-separated ints, or null. For example, count 4 with "1,2,3,4"
     * gives {1,2,3,4}. "1,2,3", "1,2,3,4,5", "1,x,3,4", null or "" all give null.
     */
    private static int[] parseIntArray(int count, String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            int[] values = new int[count];
            int start = 0;
            int comma = text.indexOf(",", 0);
            int index = 0;
            while (comma != -1) {
                // More fields than count overflow the array here, and the exception is caught below
                // as null.
                values[index] = Integer.parseInt(text.substring(start, comma));
                start = comma + 1;
                index++;
                comma = text.indexOf(",", start);
            }
            // The text after the last comma is the final field, and with no comma it is the whole
            // string, so count 1 with "7" gives {7}.
            values[index] = Integer.parseInt(text.substring(start));
            return index + 1 == count ? values : null;
        } catch (NumberFormatException e) {
            Log.logError("CONFIG", e);
            return null;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.logError("CONFIG", e);
            return null;
        }
    }

    protected final void initPlatform() {
        // With a null request the device's own locale is kept, so a device reporting "fr-FR" gives
        // "fr_FR".
        this.localeInfo = LocaleInfo.fromLocale(null);
        String property = System.getProperty("microedition.platform");
        // A missing property becomes "", so every prefix test below fails. Lowercasing makes the
        // tests ignore case.
        if (property == null) {
            property = "";
        } else {
            property = property.toLowerCase();
        }
        // Subclasses may supply a name by overriding getPlatformName, and null becomes "unknown".
        platformName = getPlatformName();
        if (platformName == null) {
            platformName = "unknown";
        }
        deviceName = null;
        if (deviceName == null) {
            deviceName = "unknown";
        }
        deviceVersion = null;
        if (deviceVersion == null) {
            deviceVersion = "unknown";
        }
        isNokia = property.startsWith("nokia");
        isSpecialDevice = false;
        isLegacyDevice = false;
        if (isNokia) {
            int i = screenHeight;
            screenHeight = columnCount;
            columnCount = i;
        }
        // Only platform strings beginning with "nokia" or "sony" are treated as non-standard.
        isStandardDevice = (property.startsWith("nokia") || property.startsWith("sony")) ? false : true;
        isDebugMode = false;
        mode = 0;
        parsedArray = parseIntArray(12, null);
        int[] insets = parseIntArray(4, null);
        if (insets != null) {
            hasInsets = true;
            insetLeft = insets[0];
            insetTop = insets[1];
            insetRight = insets[2];
            insetBottom = insets[3];
        }
        if (isDebugMode && !isStandardDevice) {
            isStandardDevice = true;
        }
        // Runs last, so the subclass sees every field that initPlatform has set.
        configure();
    }

    protected abstract void configure();

    protected String getPlatformName() {
        return null;
    }

    protected final LocaleInfo getLocaleInfo() {
        return this.localeInfo;
    }

    public abstract String getAppName();

    public abstract StorageAccess getStorageAccess();

    public abstract PersistentStore getPersistentStore();

    public TimeSource getTimeSource() {
        return this.timeSource;
    }
}
