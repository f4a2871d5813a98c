/*
 * A Predicate that accepts every object, null included, by returning true.
 */
package com.norderex.flashback4dot0.core.utils;

final class AlwaysTruePredicate implements Predicate {
   AlwaysTruePredicate() {}
   @Override
   public final boolean test(Object o){return true;}
}
