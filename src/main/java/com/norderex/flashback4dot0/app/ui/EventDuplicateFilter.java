package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.core.model.Event;
import com.norderex.flashback4dot0.core.utils.Predicate;

import java.util.HashSet;
import java.util.Set;

// Accepts a video event only once per group and once per video.
public final class EventDuplicateFilter implements Predicate {
    private final VideoFilter videoChecker = new VideoFilter();
    private final Set seenGroupIds = new HashSet();
    private final Set seenVideoIds = new HashSet();

    @Override
    public final boolean test(Object obj) {
        return apply((Event) obj);
    }

    public final boolean apply(Event event) {
        // Events with no action, or with a non-video target, are always rejected.
        if (event.action != null && event.targetIsVideo()) {
            // The video must pass VideoFilter, and a non-null groupId must not have been seen
            // before.
            if (VideoFilter.isAllowed(event.targetVideo) && (event.groupId == null || !this.seenGroupIds.contains(event.groupId))) {
                if (!this.seenVideoIds.contains(event.targetVideo.id)) {
                    // A null groupId is stored as well, but null groups are never checked against
                    // the set.
                    this.seenGroupIds.add(event.groupId);
                    this.seenVideoIds.add(event.targetVideo.id);
                    return true;
                }
            }
        }
        return false;
    }
}
