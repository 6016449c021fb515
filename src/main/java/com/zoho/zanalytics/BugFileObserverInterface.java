/*
 * Receives the full path of each file that BugFileObserver sees created.
 */
package com.zoho.zanalytics;

interface BugFileObserverInterface{
    void onScreenShotTaken(String path);
}
