/*
 * Receives activity start, resume, pause and stop events forwarded by Strokes.
 */
package com.zoho.zanalytics.corePackage;

import android.app.Activity;

public interface Valves {
    void started(Activity activity);

    void resumed(Activity activity);

    void paused(Activity activity);

    void stopped(Activity activity);
}
