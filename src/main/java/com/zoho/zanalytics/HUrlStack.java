/*
 * Sends HTTPS requests for the SDK and returns the response body as text, or null when the request
 * fails. Both methods open an HttpsURLConnection with a ZAnalyticsSocketFactory, set the method
 * and any non-blank User-Agent, then write the body according to its runtime type. A JSONRequest
 * becomes a JSON body, while a FileRequest, an ImageRequest or a List of FileRequest is written as
 * multipart/form-data parts under the fixed boundary *****. performRequestWithHeader also applies
 * caller headers, logs the status code, disconnects after a successful read and separates more
 * failure kinds. The output stream, when one was opened, is flushed and closed in finally whatever
 * the outcome.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

class HUrlStack implements NetworkStack {

  /**
   * Returns the text read from the connection's input stream. Any exception is logged and yields
   * null, and an unknown host is logged as network unavailable rather than as an error.
   */
  @Override
  public String performRequest(String url, String requestMethod, Object body, String userAgent) {
    DataOutputStream dos = null;
    try {
      Utils.printLog(url);
      HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
      // The socket factory is set before any I/O, because HttpsURLConnection rejects a new factory
      // once the connection is made.
      conn.setSSLSocketFactory(new ZAnalyticsSocketFactory());
      conn.setRequestMethod(requestMethod);
      // A blank or whitespace-only agent is skipped, which leaves the platform default User-Agent
      // in place.
      if (userAgent != null && !userAgent.trim().equals("")) {
        conn.setRequestProperty("User-Agent", userAgent);
      }
      // With no body, no output stream is opened and the response is read directly.
      if (body != null) {
        conn.setDoInput(true);
        conn.setDoOutput(true);

        if (body instanceof JSONRequest) {
          conn.setRequestProperty("Accept", "application/json");
          conn.setRequestProperty("Content-type", "application/json");
          dos = new DataOutputStream(conn.getOutputStream());
          // The data is encoded as UTF-8 so that characters outside single-byte text stay intact.
          dos.write(((JSONRequest) body).data.getBytes("UTF-8"));
        } else if (body instanceof FileRequest) {
          conn.setRequestProperty("Connection", "Keep-Alive");
          conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
          dos = new DataOutputStream(conn.getOutputStream());
          // The opening delimiter is TWO_HYPHENS plus the same boundary declared in Content-Type;
          // the two must match or the parts cannot be split.
          dos.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.LINE_END);
          // The form field name is the file name up to its first dot, and filename is the full
          // name. For example, crash.log.txt gives name crash and filename crash.log.txt.
          dos.writeBytes("Content-Disposition: form-data; name=\"" + ((FileRequest) body).fileName.split("\\.")[0] + "\";filename=\"" + ((FileRequest) body).fileName + "\"" + Constants.MultiPart.LINE_END);
          // This blank line ends the part headers; the file content follows it.
          dos.writeBytes(Constants.MultiPart.LINE_END);
          dos.writeBytes(((FileRequest) body).data);
          dos.writeBytes(Constants.MultiPart.LINE_END);
          // The closing delimiter adds TWO_HYPHENS after the boundary as well, which marks the
          // last part.
          dos.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.TWO_HYPHENS + Constants.MultiPart.LINE_END);
        } else if (body instanceof ImageRequest) {
          conn.setRequestProperty("Connection", "Keep-Alive");
          conn.setRequestProperty("ENCTYPE", "multipart/form-data");
          conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
          dos = new DataOutputStream(conn.getOutputStream());
          dos.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.LINE_END);
          // Image parts always carry the filename bug; only the field name comes from the request.
          dos.writeBytes("Content-Disposition: form-data; name=\"" + ((ImageRequest) body).name + "\";filename=\"bug\"" + Constants.MultiPart.LINE_END);
          // After the blank line, the bitmap is streamed straight into the request as PNG, a
          // lossless format, so the quality argument 100 has no effect.
          dos.writeBytes(Constants.MultiPart.LINE_END);
          ((ImageRequest) body).bitmap.compress(Bitmap.CompressFormat.PNG, 100, dos);
          dos.writeBytes(Constants.MultiPart.LINE_END);
          dos.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.TWO_HYPHENS + Constants.MultiPart.LINE_END);
        } else if (body instanceof List) {
          // The cast is unchecked. An element that is not a FileRequest throws ClassCastException
          // inside the loop, and the general catch turns that into null.
          List<FileRequest> files = (List<FileRequest>) body;
          conn.setRequestProperty("Connection", "Keep-Alive");
          conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
          dos = new DataOutputStream(conn.getOutputStream());
          // Each file gets a part with the same layout as a single FileRequest, so an empty list
          // writes only the closing delimiter.
          for (FileRequest file : files) {
            dos.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.LINE_END);
            dos.writeBytes("Content-Disposition: form-data; name=\"" + file.fileName.split("\\.")[0] + "\";filename=\"" + file.fileName + "\"" + Constants.MultiPart.LINE_END);
            dos.writeBytes(Constants.MultiPart.LINE_END);
            dos.writeBytes(file.data);
            dos.writeBytes(Constants.MultiPart.LINE_END);
          }
          dos.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.TWO_HYPHENS + Constants.MultiPart.LINE_END);
        }
      }
      // Reading the input stream sends the request and waits for the reply. An error status makes
      // this call throw, so control ends in a catch block.
      InputStream is = conn.getInputStream();
      String response = Utils.readResponse(is);
      Utils.printLog(response);
      return response;
    } catch (UnknownHostException ex) {
      Utils.printLog("Network Unavailable");
      return null;
    } catch (Exception ex) {
      Utils.printErrorLog(ex);
      return null;
    } finally {
      // This cleanup runs on success and on failure, and errors from flush or close are ignored so
      // they cannot replace the returned value.
      if (dos != null) {
        try {
          dos.flush();
          dos.close();
        } catch (Exception ignored) {
        }
      }
    }
  }

  /**
   * Works like performRequest but adds caller headers and logs the status. It disconnects only
   * after a successful read, and its return value separates network loss (null), API errors (Api
   * error) and other failures (null).
   */
  @Override
  public String performRequestWithHeader(String url, String requestMethod, Object body, HashMap<String, String> headers, String userAgent) {
    DataOutputStream dos = null;
    try {
      Utils.printLog(url);
      HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
      conn.setSSLSocketFactory(new ZAnalyticsSocketFactory());
      conn.setRequestMethod(requestMethod);
      if (userAgent != null && !userAgent.trim().equals("")) {
        conn.setRequestProperty("User-Agent", userAgent);
      }
      // Caller headers are applied after User-Agent, so a User-Agent entry replaces it. They come
      // before the body headers, so the Content-Type and related values set below override
      // same-named caller entries.
      if (headers != null) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
          conn.setRequestProperty(header.getKey(), header.getValue());
        }
      }
      if (body != null) {
        conn.setDoInput(true);
        conn.setDoOutput(true);
        if (body instanceof JSONRequest) {
          conn.setRequestProperty("Accept", "application/json");
          conn.setRequestProperty("Content-type", "application/json");
          dos = new DataOutputStream(conn.getOutputStream());
          dos.writeBytes(((JSONRequest) body).data);
        } else if (body instanceof FileRequest) {
          conn.setRequestProperty("Connection", "Keep-Alive");
          conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
          dos = new DataOutputStream(conn.getOutputStream());
          dos.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.LINE_END);
          dos.writeBytes("Content-Disposition: form-data; name=\"" + ((FileRequest) body).fileName.split("\\.")[0] + "\";filename=\"" + ((FileRequest) body).fileName + "\"" + Constants.MultiPart.LINE_END);
          dos.writeBytes(Constants.MultiPart.LINE_END);
          dos.writeBytes(((FileRequest) body).data);
          dos.writeBytes(Constants.MultiPart.LINE_END);
          dos.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.TWO_HYPHENS + Constants.MultiPart.LINE_END);
        } else if (body instanceof ImageRequest) {
          conn.setRequestProperty("Connection", "Keep-Alive");
          conn.setRequestProperty("ENCTYPE", "multipart/form-data");
          conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
          dos = new DataOutputStream(conn.getOutputStream());
          dos.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.LINE_END);
          dos.writeBytes("Content-Disposition: form-data; name=\"" + ((ImageRequest) body).name + "\";filename=\"bug\"" + Constants.MultiPart.LINE_END);
          dos.writeBytes(Constants.MultiPart.LINE_END);
          ((ImageRequest) body).bitmap.compress(Bitmap.CompressFormat.PNG, 100, dos);
          dos.writeBytes(Constants.MultiPart.LINE_END);
          dos.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.TWO_HYPHENS + Constants.MultiPart.LINE_END);
        } else if (body instanceof List) {
          List<FileRequest> files = (List<FileRequest>) body;
          conn.setRequestProperty("Connection", "Keep-Alive");
          conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
          dos = new DataOutputStream(conn.getOutputStream());
          for (FileRequest file : files) {
            dos.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.LINE_END);
            dos.writeBytes("Content-Disposition: form-data; name=\"" + file.fileName.split("\\.")[0] + "\";filename=\"" + file.fileName + "\"" + Constants.MultiPart.LINE_END);
            dos.writeBytes(Constants.MultiPart.LINE_END);
            dos.writeBytes(file.data);
            dos.writeBytes(Constants.MultiPart.LINE_END);
          }
          dos.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.TWO_HYPHENS + Constants.MultiPart.LINE_END);
        }
      }
      // getResponseCode sends the request and reads the status line, so the code is logged even
      // when getInputStream then throws for an error status.
      Utils.printLog("Response code:" + conn.getResponseCode());
      InputStream is = conn.getInputStream();
      String response = Utils.readResponse(is);
      Utils.printLog(response);
      // disconnect runs only on this success path, because every failure returns from a catch
      // block first.
      conn.disconnect();
      return response;
    } catch (UnknownHostException ex) {
      Utils.printLog("Network unavailable");
      return null;
    } catch (ConnectException ex) {
      Utils.printLog("Network unavailable");
      return null;
    } catch (FileNotFoundException ex) {
      Utils.printLog("Api error");
      return "Api error";
    } catch (Exception ex) {
      // A stream that ends early on the platform's OkHttp-backed connection is logged as network
      // loss rather than as an error; either way the result is null.
      if (ex.getMessage() != null && ex.getMessage().contains("unexpected end of stream on com.android.okhttp")) {
        Utils.printLog("Network unavailable");
      } else {
        Utils.printErrorLog(ex);
      }
      return null;
    } finally {
      if (dos != null) {
        try {
          dos.flush();
          dos.close();
        } catch (Exception ignored) {
        }
      }
    }
  }
}
