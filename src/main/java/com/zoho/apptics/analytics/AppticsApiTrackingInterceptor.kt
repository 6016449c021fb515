package com.zoho.apptics.analytics

import com.zoho.apptics.analytics.internal.di.ZAnalyticsGraph

import okhttp3.Interceptor
import okhttp3.Response

import retrofit2.Invocation

/**
 * The AppticsApiTrackingInterceptor class is an OkHttp interceptor that tracks API calls annotated with
 * [TrackAPIWith]. It records the start and end of those calls along with their response codes.
 *
 */
class AppticsApiTrackingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        // Retrofit tags requests with their Invocation; requests built directly with OkHttp have
        // none and pass through untracked.
        val invocation = request.tag(Invocation::class.java)

        val invokedMethod = invocation?.method()
        val apiAnnotation = invokedMethod?.getAnnotation(TrackAPIWith::class.java)


        if (apiAnnotation != null) {
            // The start is recorded before the call proceeds, so the measured span covers the
            // whole network exchange.
            val trackingID = ZAnalyticsGraph.apiTracker.startApi(apiAnnotation.apiId, request.method)
            val response = try {
                chain.proceed(request)
            } catch (e: Exception) {
                // If proceed throws, the started record is stopped without an HTTP status code.
                ZAnalyticsGraph.apiTracker.stopApi(trackingID, -1)
                throw e
            }
            ZAnalyticsGraph.apiTracker.stopApi(trackingID,response.code)
            return response
        }else{
            return chain.proceed(request)
        }
    }

}
