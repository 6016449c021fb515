/*
 * Contract for event constants that expose a numeric event id through getValue.
 */
package com.zoho.zanalytics;

public interface ZAEventProtocol {
    long getValue();
}
