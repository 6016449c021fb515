/*
 * Measures a URL's response time with five sequential GET requests spaced about five seconds apart
 * on an IO coroutine, exposing the results as Compose state. checkResponseTime resets state,
 * checks connectivity and builds an OkHttp client whose trust manager defers to the platform
 * default. It then fills responseTimes with loading placeholders, which each finished request
 * replaces in turn. requestState goes from Loading to Success(false) while requests run, then to
 * Success(true) or Error. stopRequest cancels the job and settles the final state, and a new check
 * cancels any earlier job first.
 */
package com.calvodex.pingapp.ui.modules.response_time

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.pingapp.R
import com.calvodex.pingapp.utils.api.APIResultWrapper
import com.calvodex.pingapp.utils.extentions.isNetworkAvailable
import java.io.InterruptedIOException
import java.net.ConnectException
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.http2.ConnectionShutdownException

class ResponseTimeViewModel : ViewModel() {

    companion object {
        /**
         * Separates an error title from its detail in the messages built for HTTP errors and
         * unexpected exceptions.
         */
        const val DUMMY_DELIMITER = "\n\n3s\n\n"
    }

    // states
    private var activeJob: Job? = null
    val requestState = mutableStateOf<APIResultWrapper<Boolean>>(APIResultWrapper.NoData())
    /**
     * Holds numberOfRequests entries once filled, because each finished request drops the oldest
     * entry and appends its own, so the placeholders shift out one by one.
     */
    val responseTimes = mutableStateListOf<ResponseTimeDataModel>()
    val currentURL = mutableStateOf<String?>(null)
    val startTime = mutableStateOf<String?>(null)
    /**
     * Value in milliseconds that spaces the request starts and, minus 150, bounds each call at
     * 4850 ms.
     */
    val timeout = 5000L
    val allowRedirects = true
    /**
     * Holds the latest per-request timeout or connection error, and is cleared after the following
     * wait.
     */
    val errorToast = mutableStateOf<String?>(null)

    private val numberOfRequests = 5

    /**
     * Built anew on every access, so no formatter instance is shared between calls.
     */
    private val dateFormat: SimpleDateFormat
        get() {
            val format = SimpleDateFormat("dd MMMM yyyy 'at' HH:mm", Locale.getDefault())
            format.timeZone = TimeZone.getDefault()
            return format
        }

    fun checkResponseTime(url: String) {
        requestState.value = APIResultWrapper.Loading()
        currentURL.value = url
        startTime.value = dateFormat.format(Date())
        // Cancels a previous run first, so its coroutine stops writing into the list cleared next.
        activeJob?.cancel()
        responseTimes.removeAll { true }

        activeJob = viewModelScope.launch(Dispatchers.IO) {
            // check internet connection
            val connectivityManager = appDelegate.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Without a network the run ends with NO_INTERNET before any placeholder is added.
            if (! connectivityManager.isNetworkAvailable()) {
                requestState.value = APIResultWrapper.Error(
                    APIResultWrapper.ErrorType.NO_INTERNET,
                    appDelegate.getString(R.string.no_internet_long)
                )
                return@launch
            }

            val defaultTrustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(null as KeyStore?) }
                .trustManagers.filterIsInstance<X509TrustManager>().first()
            val trustManager: X509TrustManager = object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
                override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
                    // reject the certificate when the url isn't https
                    if (! url.contains("https://")) throw CertificateException()
                    defaultTrustManager.checkServerTrusted(chain, authType)
                }
                override fun getAcceptedIssuers(): Array<X509Certificate> { return defaultTrustManager.acceptedIssuers }
            }

            val sc = SSLContext.getInstance("SSL")
            sc.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            val socketFactory = sc.socketFactory

            // client configuration
            val client = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .cache(null)
                .followSslRedirects(allowRedirects)
                .followRedirects(allowRedirects)
                .callTimeout(timeout - 150, TimeUnit.MILLISECONDS)
                .sslSocketFactory(socketFactory, trustManager)
                .build()

            // initial loading list
            for (i in 0 until numberOfRequests)
                // Placeholder timestamps step back from now by timeout: i=0 gives now−25000 ms and
                // i=4 gives now−5000 ms, which keeps them ordered before the real entries.
                responseTimes.add(
                    ResponseTimeDataModel(
                    APIResultWrapper.Loading(),
                    0, System.currentTimeMillis() - (numberOfRequests * timeout) + (i * timeout)
                )
                )

            // request test
            for (i in 1 .. numberOfRequests) {

                // start request
                val startTimeStamp = System.currentTimeMillis()


                // api response
                var time : Long = 0
                val data = try {
                    val apiResult = client.newCall(Request.Builder().url(url).build()).execute()
                    // Timing stops when execute returns, before any body is read, and the response
                    // is closed right away because only its status fields are used.
                    time = System.currentTimeMillis() - startTimeStamp
                    apiResult.close()
                    // A status that is neither 2xx nor 3xx ends the whole run with an Error and
                    // records no entry.
                    if (! apiResult.isSuccessful && ! apiResult.isRedirect) {
                        requestState.value = APIResultWrapper.Error(
                            APIResultWrapper.ErrorType.EXCEPTION,
                            "HTTP Error ${apiResult.code}$DUMMY_DELIMITER${apiResult.message}"
                        )
                        return@launch
                    }
                    APIResultWrapper.Success(apiResult)
                } catch (e: Exception) {
                    // Timeouts and refused or shut-down connections become an Error for this entry
                    // and the loop carries on, while any other exception ends the run.
                    if (e is InterruptedIOException || e is TimeoutException) {
                        APIResultWrapper.Error(
                            APIResultWrapper.ErrorType.EXCEPTION,
                            appDelegate.getString(R.string.timeout_exception)
                        )
                    } else if (e is ConnectionShutdownException || e is ConnectException) {
                        APIResultWrapper.Error(
                            APIResultWrapper.ErrorType.EXCEPTION,
                            appDelegate.getString(R.string.connection_shutdown_exception)
                        )
                    } else {
                        val errorMessage =
                            e::class.java.simpleName + DUMMY_DELIMITER + (e.message ?: "")

                        delay(300)
                        requestState.value =
                            APIResultWrapper.Error(APIResultWrapper.ErrorType.EXCEPTION, errorMessage, e)

                        return@launch
                    }
                }

                // Cancelling the coroutine does not interrupt the blocking execute, so this check
                // keeps a cancelled run from touching state that a newer run now owns.
                if (! this.isActive) { // stop when cancelled
                    return@launch
                }

                val entry = requestState.value
                // Writes Success(false) only when that is not already the value, which avoids a
                // redundant state change each round.
                if (! (entry is APIResultWrapper.Success && ! entry.data)) // mark as running unless already so
                    requestState.value = APIResultWrapper.Success(false)
                responseTimes.removeAt(0)
                responseTimes.add(ResponseTimeDataModel(data, time, startTimeStamp))

                if (data is APIResultWrapper.Error)
                    errorToast.value = data.message

                // wait
                if (time < timeout && i != numberOfRequests) {
                    // Pads each round to a full timeout, so a 320 ms response waits 4680 ms, and
                    // no wait follows the last request.
                    delay(timeout - time)
                }

                // Clearing here, after the wait, keeps an error message set for the rest of its
                // round.
                errorToast.value = null
            }

            requestState.value = APIResultWrapper.Success(true)

            // Cancels the finished job and, since every entry is then non-Loading, leaves
            // Success(true).
            stopRequest()
        }
    }

    fun stopRequest() {
        activeJob?.cancel()

        // Any non-Loading entry counts as a result, so only a list made entirely of placeholders,
        // or an empty list, yields the connection error.
        for (i in responseTimes) {
            if (i.data !is APIResultWrapper.Loading) {
                requestState.value = APIResultWrapper.Success(true)
                return
            }
        }
        requestState.value = APIResultWrapper.Error(
            APIResultWrapper.ErrorType.EXCEPTION,
            appDelegate.getString(R.string.connection_shutdown_exception)
        )
    }
}
