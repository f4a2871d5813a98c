/*
 * Checks that Preferences' static put and get methods round-trip values through the
 * PersistentStore of the installed PlatformConfig, here a map from key to bytes, and that they
 * return the default when a key is absent or holds another type.
 */
package com.norderex.flashback4dot0.googlemobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norderex.flashback4dot0.googlemobile.common.io.PersistentStore;
import com.norderex.flashback4dot0.googlemobile.common.io.StorageAccess;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;

public class PreferencesTest {
  /**
   * JUnit makes a new test instance for each test, so every test starts with an empty store.
   */
  private final Map<String, byte[]> records = new HashMap<>();

  @Before
  public void setUp() {
    // Installed before each test so that Preferences writes into this test's records.
    PlatformConfig.setInstance(new PlatformConfig() {
      @Override protected void configure() {}
      @Override public String getAppName() { return "test"; }
      @Override public StorageAccess getStorageAccess() { return null; }
      @Override public PersistentStore getPersistentStore() {
        return new PersistentStore() {
          @Override public byte[] read(String key) { return records.get(key); }
          @Override public void write(String key, byte[] data) { records.put(key, data); }
        };
      }
    });
  }

  @Test
  public void valuesAreWrittenAndReadBack() {
    Preferences.putLong("last_sync", 1234567890123L);
    Preferences.putBoolean("enabled", true);
    assertEquals(1234567890123L, Preferences.getLong("last_sync", 0));
    assertTrue(Preferences.getBoolean("enabled", false));
    // A long is stored as exactly 8 bytes.
    assertEquals(8, records.get("last_sync").length);
  }

  @Test
  public void missingOrMistypedValuesGiveTheDefault() {
    assertEquals(5L, Preferences.getLong("absent", 5L));
    Preferences.putBoolean("flag", true);
    // A key written as a boolean, read as a long, gives the default 9 rather than a converted
    // value.
    assertEquals(9L, Preferences.getLong("flag", 9L));
    assertFalse(Preferences.getBoolean("absent", false));
  }

}
