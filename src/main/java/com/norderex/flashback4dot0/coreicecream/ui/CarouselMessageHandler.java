/*
 * Runs carousel work one message at a time on the handler's thread. In each message, what picks an
 * item slot and arg1 picks the command: 2 renders a texture, 1 syncs with the adapter, 3 is a
 * click and 4 is a long click. The owning loader supplies a generation counter and per-slot
 * generation marks, so a slot already marked with the current generation is skipped and a sync
 * invalidates the slots not marked. Item views come from the adapter, reusing the owner's recycled
 * view, and are handed back afterwards. After every message the next one is taken from the owner's
 * queue, and when the queue is empty the owner is marked as not running.
 */
package com.norderex.flashback4dot0.coreicecream.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class CarouselMessageHandler extends Handler {
    /**
     * Supplies the generation counter, slot marks, view recycling and the queue of waiting
     * messages.
     */
    final CarouselTextureLoader owner;
    final AdapterCarousel carousel;

    CarouselMessageHandler(CarouselTextureLoader owner, AdapterCarousel carousel) {
        this.owner = owner;
        this.carousel = carousel;
    }

    @Override
    public final void handleMessage(Message message) {
        // Read once, so every check in this message compares against the same generation value.
        int generation = owner.generation.get();
        // Each item owns two slots: the even one holds the card texture, the odd one the detail texture.
        int itemPosition = message.what / 2;
        // For example, what 7 gives item 3 and richMode 1, its detail slot, while what 6 gives
        // item 3's card slot.
        int richMode = message.what % 2;
        switch (message.arg1) {
            case 2:
                // Both counts are checked because the adapter's count can differ from the
                // carousel's card count until a type 1 message brings them back in line.
                if (itemPosition < carousel.adapter.getCount() && itemPosition < carousel.getCardCount() && owner.getSlotGeneration(message.what) != generation) {
                    // The slot is marked before the capture, so a later type 2 message for the
                    // same slot in the same generation is skipped.
                    owner.markSlot(message.what, generation);
                    View itemView = carousel.adapter.getView(itemPosition, CarouselTextureLoader.obtainRecycledView(owner), null);
                    // A detail slot whose view has no child tagged detailViewTag captures nothing,
                    // but the view is still recycled below.
                    if (!(richMode == 0 || itemView.findViewWithTag(carousel.detailViewTag) != null)) {
                    } else {
                        View frontImage = itemView.findViewWithTag(carousel.detailViewTag);
                        // The card image comes from the whole item view, or from its cardViewTag
                        // child when useCardViewTag is set.
                        View property = !carousel.useCardViewTag ? itemView : itemView.findViewWithTag(carousel.cardViewTag);
                        if (richMode != 0) {
                            Bitmap bitmap = carousel.captureBitmap(frontImage, carousel.detailWidth, carousel.detailHeight, false);
                            // The detail bitmap's bottom is aligned with the carousel's bottom:
                            // with a carousel height of 800 and a bitmap 200 tall, the y offset is
                            // 600.
                            carousel.setDetailTextureForItem(itemPosition, 0.0f, (float) (carousel.getHeight() - bitmap.getHeight()), 0.0f, 0.0f, bitmap);
                        } else {
                            carousel.setTextureForItem(itemPosition, carousel.captureBitmap(property, carousel.cardWidth, carousel.cardHeight, true));
                        }
                    }
                    owner.recycleView(itemView);
                }
                break;
            case 1:
                owner.setPending(-1);
                int oldItemCount = carousel.getCardCount();
                // Walks both slots of every item the carousel held before this sync, and
                // invalidates in the renderer each slot not marked with the current generation.
                for (int slot = 0; slot < oldItemCount * 2; slot++) {
                    if (owner.getSlotGeneration(slot) != generation) {
                        int pos = slot / 2;
                        boolean wantBack = false;
                        if (slot % 2 == 1) {
                            wantBack = true;
                        }
                        if (wantBack) {
                            // Odd slots drop the item's detail texture and even slots drop its
                            // card texture.
                            carousel.getRenderer().invalidateDetailTexture(pos, !carousel.useCardViewTag);
                        } else {
                            carousel.getRenderer().invalidateTexture(pos, false);
                        }
                    }
                }
                int newItemCount = carousel.adapter.getCount();
                // On a count change, the carousel takes the adapter's count and the owner's slot
                // table gets two entries per item, so 5 items give 10 slots.
                if (newItemCount != oldItemCount) {
                    carousel.setCardSize(carousel.cardWidth, carousel.cardHeight);
                    carousel.setCardCount(newItemCount);
                    owner.setSlotCount(newItemCount * 2);
                    break;
                }
                break;
            case 3:
                if (carousel.onItemClickListener != null && itemPosition < carousel.adapter.getCount()) {
                    View itemView = carousel.adapter.getView(itemPosition, CarouselTextureLoader.obtainRecycledView(owner), null);
                    // The listener gets a null parent and id 0, along with an item view built only
                    // for this call.
                    carousel.onItemClickListener.onItemClick(null, itemView, itemPosition, 0);
                    owner.recycleView(itemView);
                }
                break;
            case 4:
                if (carousel.onItemLongClickListener != null && itemPosition < carousel.adapter.getCount()) {
                    View itemView = carousel.adapter.getView(itemPosition, CarouselTextureLoader.obtainRecycledView(owner), null);
                    // The press location from the message is stored before the callback, so the
                    // listener can read it from the carousel.
                    carousel.longClickLocation = (int[]) message.obj;
                    carousel.onItemLongClickListener.onItemLongClick(null, itemView, itemPosition, 0);
                    owner.recycleView(itemView);
                }
                break;
        }
        // Handling continues as a chain: each finished message sends the next queued one to this
        // handler, and only an empty queue clears the running flag.
        synchronized (owner.messageQueue) {
            Message nextMessage = (Message) owner.messageQueue.poll();
            if (nextMessage != null) {
                sendMessage(nextMessage);
            } else {
                owner.setRunning(false);
            }
        }
    }
}
