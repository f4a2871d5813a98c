/*
 * Serializes the carousel's work through one handler: enqueue sends a request straight to the
 * handler when nothing is running and otherwise keeps it in messageQueue, while pause moves
 * waiting requests aside and resume puts them back and restarts the flow. Apart from resume and
 * release, running is cleared only through setRunning. Slot stamps are compared with generation to
 * tell whether a texture is current, and pending keeps more than one sync from waiting at a time.
 * messageQueue is the lock for the queue, the held list, paused and pending.
 */
package com.norderex.flashback4dot0.coreicecream.ui;

import android.os.Message;
import android.view.View;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queues texture, sync and click requests for an AdapterCarousel and hands them to a
 * CarouselMessageHandler one at a time. Each item owns two slots (2n the card, 2n + 1 the detail);
 * a slot stamped with the current generation is up to date, and a data change starts a new
 * generation.
 */
final class CarouselTextureLoader {
    /**
     * Atomic, so it can be raised and read without taking the queue lock.
     */
    final AtomicInteger generation = new AtomicInteger();
    final LinkedList messageQueue = new LinkedList();
    private final LinkedList heldMessages = new LinkedList();
    private final CarouselMessageHandler handler;
    /**
     * One generation stamp per slot; slots added by setSlotCount start at -1.
     */
    private int[] slotGenerations = new int[0];
    private boolean running;
    private boolean paused;
    /**
     * -1 means no sync is waiting; otherwise it is the generation seen when one was queued.
     */
    private int pending = -1;
    private View recycledView;

    CarouselTextureLoader(AdapterCarousel carousel) {
        handler = new CarouselMessageHandler(this, carousel);
    }

    /**
     * Hands back the view kept by recycleView, once; null if there is none.
     */
    static View obtainRecycledView(CarouselTextureLoader loader) {
        View view = loader.recycledView;
        loader.recycledView = null;
        return view;
    }

    void recycleView(View view) {
        recycledView = view;
    }

    int getSlotGeneration(int slot) {
        return slotGenerations[slot];
    }

    void markSlot(int slot, int slotGeneration) {
        slotGenerations[slot] = slotGeneration;
    }

    /**
     * Slots kept keep their stamps; new ones start out of date.
     */
    void setSlotCount(int count) {
        int oldCount = slotGenerations.length;
        // copyOf drops slots past the new count or pads with 0; the pads become -1, since 0 is the
        // first generation and would pass as current. Growing from 2 to 5 slots marks slots 2 to 4
        // as -1.
        slotGenerations = Arrays.copyOf(slotGenerations, count);
        if (count > oldCount) {
            Arrays.fill(slotGenerations, oldCount, count, -1);
        }
    }

    void setPending(int pendingGeneration) {
        synchronized (messageQueue) {
            pending = pendingGeneration;
        }
    }

    void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Starts a new generation, so every slot is out of date, and syncs.
     */
    void invalidate() {
        generation.incrementAndGet();
        requestSync();
    }

    /**
     * At most one sync waits in the queue at a time.
     */
    void requestSync() {
        synchronized (messageQueue) {
            // Repeated invalidations while a sync waits only raise the generation; setPending(-1)
            // lets the next sync be queued.
            if (pending != -1) {
                return;
            }
            pending = generation.get();
        }
        enqueue(0, 1, null);
    }

    void requestSlot(int slot) {
        enqueue(slot, 2, null);
    }

    void requestClick(int position) {
        // A click is keyed by the item's card slot, 2n.
        enqueue(position * 2, 3, null);
    }

    void requestLongClick(int position, int[] location) {
        enqueue(position * 2, 4, location);
    }

    /**
     * While paused, requests are held back; the one already handed over still runs.
     */
    void pause() {
        synchronized (messageQueue) {
            paused = true;
            // The waiting requests are moved in order, and resume appends them back in the same
            // order.
            heldMessages.addAll(messageQueue);
            messageQueue.clear();
        }
    }

    void resume() {
        synchronized (messageQueue) {
            paused = false;
            messageQueue.addAll(heldMessages);
            heldMessages.clear();
            // When nothing is running, the head request is sent here to start the queue again.
            if (!running) {
                Message next = (Message) messageQueue.poll();
                if (next != null) {
                    running = true;
                    handler.sendMessage(next);
                }
            }
        }
    }

    /**
     * Drops every waiting request and the message handed over, if it has not run yet.
     */
    void release() {
        synchronized (messageQueue) {
            messageQueue.clear();
            heldMessages.clear();
            // Removing all of the handler's messages drops the one sent but not yet handled;
            // running false lets the next request go straight out.
            handler.removeCallbacksAndMessages(null);
            running = false;
            pending = -1;
        }
        recycledView = null;
    }

    private void enqueue(int what, int action, Object obj) {
        // what carries the slot (0 for a sync), arg1 the action (1 sync, 2 texture, 3 click, 4
        // long click), obj the long-press location.
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = action;
        message.obj = obj;
        synchronized (messageQueue) {
            if (paused) {
                heldMessages.add(message);
            } else if (running) {
                messageQueue.add(message);
            } else {
                running = true;
                handler.sendMessage(message);
            }
        }
    }
}
