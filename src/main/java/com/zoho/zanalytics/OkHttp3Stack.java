/*
 * Sends analytics payloads over HTTP with OkHttp and returns the response body as a string, or
 * null when the request fails or nothing is sent. Each call first builds a client whose TLS uses
 * the platform's default X509 trust manager with ZAnalyticsSocketFactory, and falls back to a
 * plain OkHttpClient if that setup throws a checked security exception. The runtime type of the
 * payload picks the body: a JSONRequest becomes a JSON POST, a FileRequest or a List of
 * FileRequest becomes a multipart form of text parts, and an ImageRequest becomes a multipart form
 * holding one PNG. The header variant also adds caller-supplied headers in its JSON, file and
 * image branches.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Has no fields, so no state is shared between calls and every request builds its own client.
 */
class OkHttp3Stack implements NetworkStack {

    /**
     * A null data, or an object of a type outside the four handled here, sends nothing and returns
     * null, because data1 keeps its initial null.
     */
    @Override
    public String performRequest(String url, String rkey, Object data, String userAgent) {

        OkHttpClient client;
        try {
            // Passing a null KeyStore to init loads the system's default trusted CA certificates.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp's sslSocketFactory(factory, trustManager) needs exactly one X509TrustManager.
            // Any other result throws IllegalStateException, which is not one of the caught types,
            // so it reaches the caller instead of the fallback below.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            // The socket factory opens the TLS sockets, and the trust manager tells OkHttp how to
            // check the server's certificate chain.
            client = new OkHttpClient.Builder().sslSocketFactory(new ZAnalyticsSocketFactory(), trustManager).build();
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            // Reached only for the three checked exceptions; this client uses OkHttp's default TLS
            // settings.
            client = new OkHttpClient();
        }
        Utils.printLog("ZAnalytics Running network operation in OkHttp3 Stack...");
        Utils.printLog(url);
        try {

            Call call;
            String fName;
            MediaType MEDIA_TYPE;
            // Stays null unless one of the branches below receives a response.
            String data1 = null;

            if (data != null) {
                if (data instanceof JSONRequest) {
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ((JSONRequest) data).data);
                    Request request = new Request.Builder().addHeader("User-Agent", userAgent).url(url).post(body).build();
                    call = client.newCall(request);
                    // execute() blocks the calling thread until the response arrives.
                    Response response = call.execute();
                    // string() reads the whole body into memory. The HTTP status is not checked,
                    // so the body of an error response is returned like any other.
                    data1 = response.body().string();
                } else if (data instanceof FileRequest) {

                    MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");
                    RequestBody fileBody = RequestBody.create(MEDIA_TYPE, ((FileRequest) data).data);

                    // The form field name is the file name up to its first dot: "logs.txt" gives
                    // the field "logs" and keeps "logs.txt" as the filename, and a name with no
                    // dot is used whole. A name made only of dots splits to an empty array, and
                    // the index then throws, which the outer catch turns into null.
                    fName = ((FileRequest) data).fileName.split("\\.")[0];
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart(fName, ((FileRequest) data).fileName, fileBody)
                            .build();

                    Request request = new Request.Builder().addHeader("User-Agent", userAgent).url(url).post(requestBody).build();

                    Response response = client.newCall(request).execute();
                    data1 = response.body().string();
                } else if (data instanceof ImageRequest) {
                    MEDIA_TYPE = MediaType.parse("image/png");

                    // PNG is lossless, so the quality value 100 has no effect, and the whole
                    // bitmap is encoded into memory.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    ((ImageRequest) data).bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

                    byte[] bitmapData = bos.toByteArray();
                    if (bitmapData == null) {
                        return null;
                    }

                    RequestBody requestBody;
                    MultipartBody mMultipartRequestBody;

                    // The field name and the filename are both fixed to "bug".
                    mMultipartRequestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("bug", "bug", RequestBody.create(MEDIA_TYPE, bitmapData))
                            .build();

                    Request request = null;
                    requestBody = mMultipartRequestBody;
                    if (requestBody != null) {
                        request = new Request.Builder().addHeader("User-Agent", userAgent).url(url).post(requestBody).build();
                    }

                    Response response = client.newCall(request).execute();
                    data1 = response.body().string();
                } else if (data instanceof List) {
                    // This cast is unchecked, so an element that is not a FileRequest throws
                    // ClassCastException inside the loop, which is caught below. An empty list
                    // adds no parts, and OkHttp's MultipartBody.Builder.build() throws for zero
                    // parts, so the method returns null.
                    List<FileRequest> fileRequest = (List<FileRequest>) data;

                    MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");

                    MultipartBody.Builder builder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);
                    for (FileRequest file : fileRequest) {
                        RequestBody fileBody = RequestBody.create(MEDIA_TYPE, file.data);
                        fName = file.fileName.split("\\.")[0];
                        // Each file becomes its own part. Two files with the same base name give
                        // two parts with the same field name.
                        builder.addFormDataPart(fName, file.fileName, fileBody);
                    }
                    MultipartBody requestBody = builder.build();

                    Request request = new Request.Builder().addHeader("User-Agent", userAgent).url(url).post(requestBody).build();
                    Response response = client.newCall(request).execute();
                    data1 = response.body().string();
                }
            }
            Utils.printLog(data1);
            return data1;
        } catch (final Exception exception) {
            Utils.printErrorLog(exception);
            return null;
        }
    }

    /**
     * Follows the same flow as performRequest. For JSON and file bodies each headers entry is
     * added before User-Agent, and for images after it. addHeader appends, so a User-Agent inside
     * headers is sent alongside the userAgent argument and does not replace it.
     */
    @Override
    public String performRequestWithHeader(String url, String rkey, Object data, HashMap<String, String> headers, String userAgent) {

        OkHttpClient client;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            client = new OkHttpClient.Builder().sslSocketFactory(new ZAnalyticsSocketFactory(), trustManager).build();
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            client = new OkHttpClient();
        }

        Utils.printLog("ZAnalytics Running network operation in OkHttp3 Stack...");
        Utils.printLog(url);
        try {

            Call call;
            String fName;
            MediaType MEDIA_TYPE;
            String data1 = null;

            if (data != null) {
                if (data instanceof JSONRequest) {
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ((JSONRequest) data).data);
                    Request.Builder builder = new Request.Builder();
                    builder.url(url);
                    // A null map adds no extra headers.
                    if (headers != null) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            builder.addHeader(entry.getKey(), entry.getValue());
                        }
                    }
                    builder.addHeader("User-Agent", userAgent);
                    builder.post(body);
                    Request request = builder.build();
                    call = client.newCall(request);
                    Response response = call.execute();
                    data1 = response.body().string();
                } else if (data instanceof FileRequest) {
                    MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");
                    RequestBody fileBody = RequestBody.create(MEDIA_TYPE, ((FileRequest) data).data);

                    // Takes the field name from the file name as described in performRequest, for
                    // example "crash.log" gives "crash".
                    fName = ((FileRequest) data).fileName.split("\\.")[0];
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart(fName, ((FileRequest) data).fileName, fileBody)
                            .build();
                    Request.Builder builder = new Request.Builder();
                    builder.url(url);
                    if (headers != null) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            builder.addHeader(entry.getKey(), entry.getValue());
                        }
                    }

                    builder.addHeader("User-Agent", userAgent);
                    builder.post(requestBody);
                    Request request = builder.build();
                    Response response = client.newCall(request).execute();
                    data1 = response.body().string();
                } else if (data instanceof ImageRequest) {
                    MEDIA_TYPE = MediaType.parse("image/png");

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    ((ImageRequest) data).bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

                    byte[] bitmapData = bos.toByteArray();
                    if (bitmapData == null) {
                        return null;
                    }

                    RequestBody requestBody;
                    MultipartBody mMultipartRequestBody;

                    mMultipartRequestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("bug", "bug", RequestBody.create(MEDIA_TYPE, bitmapData))
                            .build();

                    Request.Builder builder = new Request.Builder();
                    builder.url(url);
                    builder.addHeader("User-Agent", userAgent);
                    // Headers go after User-Agent here, which changes only their order in the
                    // request.
                    if (headers != null) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            builder.addHeader(entry.getKey(), entry.getValue());
                        }
                    }
                    builder.post(mMultipartRequestBody);
                    Request request = builder.build();


                    Response response = client.newCall(request).execute();
                    data1 = response.body().string();
                } else if (data instanceof List) {
                    List<FileRequest> fileRequest = (List<FileRequest>) data;

                    MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");

                    MultipartBody.Builder builder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);
                    // Each FileRequest in the list becomes its own part, named by its file name's
                    // text before the first dot.
                    for (FileRequest file : fileRequest) {
                        RequestBody fileBody = RequestBody.create(MEDIA_TYPE, file.data);
                        fName = file.fileName.split("\\.")[0];
                        builder.addFormDataPart(fName, file.fileName, fileBody);
                    }
                    MultipartBody requestBody = builder.build();

                    Request request = new Request.Builder().addHeader("User-Agent", userAgent).url(url).post(requestBody).build();
                    Response response = client.newCall(request).execute();
                    data1 = response.body().string();
                }
            }
            Utils.printLog(data1);
            return data1;
        } catch (final Exception exception) {
            Utils.printErrorLog(exception);
            return null;
        }
    }

}
