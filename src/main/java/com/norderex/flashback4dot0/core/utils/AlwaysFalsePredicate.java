/*
 * A Predicate that rejects every object, null included, by returning false.
 */
package com.norderex.flashback4dot0.core.utils;

final class AlwaysFalsePredicate implements Predicate {
    AlwaysFalsePredicate() {}
    @Override
    public final boolean test(Object o){return false;}
}
