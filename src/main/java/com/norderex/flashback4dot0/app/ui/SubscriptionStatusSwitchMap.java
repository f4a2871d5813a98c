/*
 * A static table read by ordinal that gives SUBSCRIBED 1, NOT_SUBSCRIBED 2, ERROR 3 and WORKING 4;
 * any other status keeps 0.
 */
package com.norderex.flashback4dot0.app.ui;

// Maps SubscriptionStatus constants to the case indices used by switch statements.
final class SubscriptionStatusSwitchMap
{
    /**
     * Sized by the enum's value count, so every ordinal is a valid index.
     */
    static final int[] CASE_BY_STATUS = new int[SubscribeHelper.SubscriptionStatus.values().length];

    static {
        // Each entry is set in its own try, so a NoSuchFieldError for one constant still leaves
        // the others filled.
        try {
            CASE_BY_STATUS[SubscribeHelper.SubscriptionStatus.SUBSCRIBED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_STATUS[SubscribeHelper.SubscriptionStatus.NOT_SUBSCRIBED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_STATUS[SubscribeHelper.SubscriptionStatus.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_STATUS[SubscribeHelper.SubscriptionStatus.WORKING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
