/*
 * Event and error tracking hooks whose bodies do nothing.
 */
package com.evrovan.pingbacktool.util;

public class Tracker {

    // no-op
    public final static void trackEvent(String msg) {

    }

    // no-op
    public final static void trackError(String msg) {

    }

}
