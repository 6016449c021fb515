/*
 * Contract for types that supply a parameter name through getParamName.
 */
package com.zoho.zanalytics;

public interface ZAConfigProtocol {
    String getParamName();
}
