/*
 * Holds the JSON text that HUrlStack sends as an application/json body.
 */
package com.zoho.zanalytics;

class JSONRequest {

  String data;

  JSONRequest(String data) {
    this.data = data;
  }
}
