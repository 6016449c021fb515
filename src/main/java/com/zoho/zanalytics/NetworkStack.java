/*
 * Contract for sending an HTTP request and returning the response text, with or without extra
 * headers.
 */
package com.zoho.zanalytics;

import java.util.HashMap;

interface NetworkStack {
  String performRequest(String url, String requestMethod, Object body, String userAgent);

  String performRequestWithHeader(String url, String requestMethod, Object body, HashMap<String, String> headers, String userAgent);
}
