/*
 * Packs four characters into one int, first character in the top byte, and compares, hashes and
 * prints by that int, so two codes are equal exactly when their ints are. The string constructor
 * needs at least four characters, reads only the first four and keeps the low byte of each;
 * toString unpacks the bytes back into characters.
 */
package com.norderex.flashback4dot0.core.player.mp4;

/**
 * A four-character code naming an MP4 atom or handler type, held as its big-endian int.
 */
public final class FourCc {
  private final int value;

  public FourCc(int value) {
    this.value = value;
  }

  public FourCc(String code) {
    // For example, "moov" becomes 0x6D6F6F76.
    this(((code.charAt(0) & 0xff) << 24) | ((code.charAt(1) & 0xff) << 16)
        | ((code.charAt(2) & 0xff) << 8) | (code.charAt(3) & 0xff));
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof FourCc && ((FourCc) other).value == value;
  }

  @Override
  public int hashCode() {
    return value;
  }

  @Override
  public String toString() {
    return new String(new char[] {(char) ((value >>> 24) & 0xff), (char) ((value >>> 16) & 0xff),
        (char) ((value >>> 8) & 0xff), (char) (value & 0xff)});
  }
}
