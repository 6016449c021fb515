/*
 * OkHttp interceptor that times each call through ZAnalyticsApiTracker. It starts tracking with
 * the URL and method, proceeds, then ends tracking with the status code, or with -1 when the chain
 * throws, before rethrowing.
 */
package com.zoho.zanalytics;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp3ApiTrackingInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request originalRequest = chain.request();
    String trackingId = ZAnalyticsApiTracker.startTrackApi(originalRequest.url().toString(), originalRequest.method());
    try {
      Response originalResponse = chain.proceed(originalRequest);
      ZAnalyticsApiTracker.endTrackApi(trackingId, originalResponse.code());
      return originalResponse;
    } catch (Exception ex) {
      ZAnalyticsApiTracker.endTrackApi(trackingId, -1);
      throw ex;
    }
  }

}
