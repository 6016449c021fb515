/*
 * Callback handed a map of string parameters through onReceive.
 */
package com.zoho.zanalytics;

import java.util.HashMap;

interface InstallReferrerListener {

  void onReceive(HashMap<String, String> params);
}
