/*
 * Checked exception carrying the message of a failed start or metadata validation.
 */
package com.zoho.zanalytics.corePackage;

public class EngineFailure extends Exception {
    public EngineFailure(String errorMessage) {
        super(errorMessage);
    }
}
