/*
 * Turns a Throwable into stack-trace text. getStackTrace delegates to Android's
 * Log.getStackTraceString, which includes the cause chain. buildTrace formats a list of throwables
 * into a caller-supplied StringBuilder in a "Caused by" style.
 */
package com.zoho.zanalytics;

import android.util.Log;

import java.util.ArrayList;

class StackTraceBuilder {

    static String getStackTrace(Throwable appThrowable) {
        // Log.getStackTraceString returns an empty string for null and for chains containing
        // UnknownHostException.
        String stackTrace = Log.getStackTraceString(appThrowable);
        return stackTrace;
    }

    private static void buildTrace(ArrayList<Throwable> throwableList, StringBuilder stringBuilder) {
        if (null != throwableList) {
            if (throwableList.size() > 0) {
                Throwable throwable;
                String exception;
                for (Throwable throwable1 : throwableList) {
                    throwable = throwable1;
                    // An empty builder marks the first throwable, which gets "Name: message".
                    // Later ones get "Caused by: Name: " followed by a newline, then the message.
                    if (!stringBuilder.toString().equals("")) {
                        stringBuilder.append("Caused by: ");
                        stringBuilder.append(throwable.getClass().getName() + ": \n");
                    } else {
                        stringBuilder.append(throwable.getClass().getName() + ": ");
                    }
                    exception = throwable.getMessage();
                    if (null != exception)
                        stringBuilder.append(exception + "\n");
                    // Also prints to standard error while building the text.
                    throwable.printStackTrace();
                    for (StackTraceElement se : throwable.getStackTrace()) {
                        stringBuilder.append("\tat ");
                        stringBuilder.append(se.toString());
                        stringBuilder.append("\n");
                    }
                }
            }
        }
    }
}
