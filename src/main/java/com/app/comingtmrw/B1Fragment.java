/*
 * Reuses A1Fragment's layout and row format; only the preference it reads differs.
 */
package com.app.comingtmrw;

/**
 * The "Subscription" page: tomorrow's subscription deliveries as Test saved them in subscription_coming_tmrw.
 */
public class B1Fragment extends A1Fragment {

    @Override
    protected String listKey() {
        return "subscription_coming_tmrw";
    }
}
