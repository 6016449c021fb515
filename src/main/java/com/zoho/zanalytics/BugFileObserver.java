/*
 * Watches one directory for newly created files and reports each new file's full path to the
 * listener as a screenshot.
 */
package com.zoho.zanalytics;

import android.os.FileObserver;

class BugFileObserver extends FileObserver {
    private BugFileObserverInterface listener;
    private String absolutePath;
    BugFileObserver(String path,BugFileObserverInterface listener) {
        // The event mask is CREATE only, so modifications and deletions are not reported.
        super(path,FileObserver.CREATE);
        this.listener=listener;
        this.absolutePath=path;
    }
    @Override
    public void onEvent(int event, String path) {
        if(event==FileObserver.CREATE) {
            // The path argument is relative to the watched directory, so it is joined to
            // absolutePath with a slash.
            Utils.printLog("Screenshot Taken " + absolutePath + "/" + path);
            listener.onScreenShotTaken(absolutePath + "/" + path);
        }
    }
}
