/*
 * Atom whose payload is a run of child atoms, parsed recursively through AtomReader. Lookups
 * search only direct children by type, optionally only container children, and return null when
 * nothing matches. Callers that chain getContainer calls therefore rely on the expected atoms
 * being present.
 */
package com.norderex.flashback4dot0.core.player.mp4;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class ContainerAtom extends Atom {

  private final ArrayList<Atom> children;

  public ContainerAtom(int size, FourCc type) {
    super(size, type);
    children =  new ArrayList<Atom>();
  }

  @Override
  public final void read(DataInputStream data) throws IOException {
    int childrenSize = 0;
    // Keeps parsing children until their declared sizes cover the payload; with a payload of 100
    // and children of 40 and 60, it stops after two.
    while (childrenSize < getPayloadSize()) {
      Atom child = AtomReader.parseAtom(data);
      // A size below 8 cannot even cover a header and would not move the loop forward properly, so
      // it is rejected.
      if (child.getSize() < 8) {
        throw new IOException("Incorrect child atom size.");
      }
      children.add(child);
      childrenSize += child.getSize();
    }

    // Catches a last child that runs past the container's end.
    if (childrenSize != getPayloadSize()) {
      throw new IOException("Incorrect container atom size.");
    }
  }

  @Override
  public final int getSize() {
    // The size is recomputed from the children plus the 8-byte header, not taken from the header
    // value.
    int total = 0;
    for (Atom atom : children) {
      total += atom.getSize();
    }
    return total + 8;
  }

  @Override
  public final boolean isContainer() {
    return true;
  }

  public final Atom getChild(FourCc type) {
    return findChild(type, 0, false);
  }

  public final ContainerAtom getContainer(FourCc type) {
    return (ContainerAtom) findChild(type, 0, true);
  }

  public final ContainerAtom getChildAt(FourCc type, int idx) {
    return (ContainerAtom) findChild(type, idx, true);
  }

  /**
   * idx counts only matching atoms, so getChildAt(TRAK, 1) returns the second trak container.
   */
  private Atom findChild(FourCc type, int idx, boolean container) {
    int containerIndex = 0;
    for (Atom atom : children) {
      if (atom.getType().equals(type) && (!container || atom.isContainer())) {
        if (containerIndex == idx) {
          return atom;
        }
        containerIndex++;
      }
    }
    return null;
  }

  public final int countChildren(FourCc type) {
    int count = 0;
    for (Atom atom : children) {
      if (atom.getType().equals(type) && atom.isContainer()) {
        count++;
      }
    }
    return count;
  }
}
