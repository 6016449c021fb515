package com.zoho.zanalytics.corePackage;

/**
 * Static flags shared by every Engine instance; they are not synchronized, so writes from the
 * lifecycle callbacks are only safe on the main thread.
 */
class AppFlags {

    /**
     * Application started state flag.
     */
    static boolean appFirstStarted = false;

    /**
     * Application foreground/background flag
     */
    static boolean appBackgroundFlag = false;

    /**
     * Application total activity count
     */
    static int totalActivityCount = 0;
}
