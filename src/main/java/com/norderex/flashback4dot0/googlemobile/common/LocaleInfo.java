/*
 * Holds a normalized locale code, its language part, and a fallback locale with its language.
 * Locale codes come out as a lowercase 2 or 3 letter language, optionally followed by an
 * underscore and an uppercase 2 letter region. fromLocale builds a new instance and stores it as
 * the shared current one. The device's microedition.locale property is preferred over the
 * requested locale unless the device reports plain "en" or only a 2 letter language that the
 * requested locale starts with.
 */
package com.norderex.flashback4dot0.googlemobile.common;

import com.norderex.flashback4dot0.googlemobile.common.util.text.StringSplitter;
import com.norderex.flashback4dot0.googlemobile.debug.StringLocalizer;

public final class LocaleInfo {
    private static String stringsPath;
    private static LocaleInfo current;
    private String[] bundleKeys;
    private String[] bundleValues;
    private String localeCode;
    private String languageCode;
    private String fallbackLocale;
    private String fallbackLanguage;

    static {
        stringsPath = "/strings.dat";
        LocaleInfo.current = null;
    }

    private LocaleInfo(String newLocale) {
        bundleKeys = null;
        bundleValues = null;
        String normalizedNew = normalizeLocale(newLocale);
        String systemLocale = normalizeLocale(System.getProperty("microedition.locale"));
        // For example, device "pt" with requested "pt-BR" gives "pt_BR", while device "fr_FR"
        // keeps "fr_FR".
        if ("en".equals(systemLocale) || (systemLocale.length() == 2 && normalizedNew.startsWith(systemLocale))) {
            systemLocale = normalizedNew;
        }
        setLocale(systemLocale);
        // When the resolved fallback is null, setFallbackLocale uses the current locale code.
        setFallbackLocale(StringLocalizer.resolve("en", null));
    }

    public static LocaleInfo fromLocale(String newLocale) {
        LocaleInfo.current = new LocaleInfo(newLocale);
        return LocaleInfo.current;
    }

    private static String normalizeLocale(String locale) {
        // For example, "EN-us" becomes "en_US", "de_DEU" becomes "de" because its region is not 2
        // letters, and null or "english" gives "en".
        String result = "en";
        if (locale != null) {
            String[] parts = StringSplitter.split(locale.replace('-', '_'), '_');
            if (parts[0].length() == 2 || parts[0].length() == 3) {
                result = parts[0].toLowerCase();
                if (parts.length >= 2 && parts[1].length() == 2) {
                    result += "_" + parts[1].toUpperCase();
                }
            }
        }
        return result;
    }

    public final void setLocale(String newLocale) {
        localeCode = normalizeLocale(newLocale);
        int separatorIndex = localeCode.indexOf('_');
        if (separatorIndex < 0) {
            // With no region, the language is the whole code, so "fr" gives "fr".
            languageCode = localeCode;
        } else {
            languageCode = localeCode.substring(0, separatorIndex);
        }
    }

    public final void setFallbackLocale(String newLocale) {
        if (newLocale != null) {
            newLocale = normalizeLocale(newLocale);
        } else {
            newLocale = localeCode;
        }
        fallbackLocale = newLocale;
        int separatorIndex = fallbackLocale.indexOf('_');
        if (separatorIndex < 0) {
            separatorIndex = fallbackLocale.indexOf('-');
        }
        if (separatorIndex < 0) {
            fallbackLanguage = fallbackLocale;
        } else {
            fallbackLanguage = fallbackLocale.substring(0, separatorIndex);
        }
    }
}
