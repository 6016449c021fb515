/*
 * A single no-argument callback, stored and returned by the engine's setter and getter.
 */
package com.zoho.zanalytics;

public interface ShakeForFeedbackOnDisableListener {
    void onDisable();
}
