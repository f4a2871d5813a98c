/*
 * Immutable value holding one sample's times, byte position, chunk placement, index and sync flag
 * exactly as passed to the constructor. Nothing is checked or derived here, so whoever builds it
 * must keep the fields consistent with each other and with the track.
 */
package com.norderex.flashback4dot0.core.player.mp4;

/**
 * Where one sample of a track lies and when it plays, in the track's timescale.
 */
final class SampleInfo {
  final int timestamp;
  final int decodeTime;
  final int duration;
  final int offset;
  final int size;
  final int chunk;
  final int chunkOffset;
  final int index;
  final int remaining;
  final boolean isSync;

  SampleInfo(int timestamp, int decodeTime, int duration, int offset, int size, int chunk,
      int chunkOffset, int index, int remaining, boolean isSync) {
    this.timestamp = timestamp;
    this.decodeTime = decodeTime;
    this.duration = duration;
    this.offset = offset;
    this.size = size;
    this.chunk = chunk;
    this.chunkOffset = chunkOffset;
    this.index = index;
    this.remaining = remaining;
    this.isSync = isSync;
  }
}
