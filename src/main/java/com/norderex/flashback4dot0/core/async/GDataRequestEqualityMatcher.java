/*
 * Predicate that accepts an object when the stored request reports it equivalent through
 * isEquivalentTo. The check runs from stored request to candidate, and a candidate that is not a
 * GDataRequest throws ClassCastException.
 */
package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.utils.Predicate;

final class GDataRequestEqualityMatcher implements Predicate {

    final GDataRequest request;

    final GDataRequestCache owner;

    GDataRequestEqualityMatcher(GDataRequestCache owner, GDataRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final boolean test(Object o) {
        return request.isEquivalentTo((GDataRequest) o);
    }
}
