/*
 * Predicate that accepts an object when, cast to GDataRequest, it reports itself compatible with
 * the stored request. The check runs from candidate to stored request, and the owner field plays
 * no part.
 */
package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.utils.Predicate;

final class GDataRequestCompatibilityMatcher implements Predicate {

    final GDataRequest request;

    final GDataRequestCompatibleCache owner;

    GDataRequestCompatibilityMatcher(GDataRequestCompatibleCache owner,
                                     GDataRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final boolean test(Object o) {
        return ((GDataRequest) o).isCompatibleWith(request);
    }
}
