/*
 * Sends plain HTTP requests and returns each response body read as UTF-8 text. get uses the
 * connection's default method, and post sends a POST with an optional string body and headers
 * chosen by the caller. Both copy the response stream into a StringWriter and release their
 * streams through closeQuietly in finally blocks. get logs a failure and returns whatever text was
 * copied, while post logs it and rethrows it as a plain Exception that carries only the message.
 */
package com.galnovex.iuap.portal.integration.client.util;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.CopyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP连接工具类
 */
public class HttpUtil {

  private static Logger log = LoggerFactory.getLogger(HttpUtil.class);

  /**
   * Caching is turned off for the connection. If reading fails, only the message is logged and the
   * text copied so far is returned, which may be empty.
   */
  public static String get(String url) throws IOException {
    URL preUrl = new URL(url);
    URLConnection uc = preUrl.openConnection();
    HttpURLConnection hc = (HttpURLConnection) uc;

    uc.setUseCaches(false);
    uc.setDoOutput(true);

    Writer responseBody = new StringWriter();
    InputStream is = null;
    try {
      is = hc.getInputStream();
      CopyUtils.copy(is, responseBody, "UTF-8");
    }
    catch (Exception e) {
      log.error(e.getMessage());
    } finally {
      closeQuietly(is);
    }

    return responseBody.toString();
  }

  /**
   * Closes the argument only when it is non-null and discards any IOException, so cleanup in a
   * finally block cannot replace the method's own result or exception.
   */
  public static void closeQuietly(Closeable closeable) {
    try {
      if(closeable != null) {
        closeable.close();
      }
    }
    catch (IOException ioe) {

    }
  }

  public static String post(String serverUrl, String parameters,
      Map<String, String> headers) throws Exception {
    DataOutputStream dos = null;
    OutputStream os = null;
    InputStream is = null;

    Writer responseBody = new StringWriter();

    try {
      URL preUrl = new URL(serverUrl);
      URLConnection uc = preUrl.openConnection();
      uc.setDoOutput(true);
      uc.setUseCaches(false);

      // Caller headers are set first, so a caller entry under the exact key "Content-Type"
      // suppresses the form-encoded default below.
      if (headers != null && !headers.isEmpty()) {
        Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry<String, String> header = it.next();
          uc.setRequestProperty(header.getKey(), header.getValue());
        }
      }
      if (headers == null || !(headers.containsKey("Content-Type"))) {
        uc
            .setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
      }

      // The body is encoded once, so the same bytes give both the length header and what is
      // written. Null parameters send no Content-Length and an empty body.
      byte[] body = parameters != null ? parameters.getBytes("UTF-8") : null;
      if (parameters != null) {
        // The length is the count of UTF-8 bytes written below. For example, "a=1&b=2" gives 7.
        uc.setRequestProperty("Content-Length", "" + body.length);
      }

      HttpURLConnection hc = (HttpURLConnection) uc;
      hc.setRequestMethod("POST");

      // The body must be written and flushed before getInputStream, which finishes the request and
      // reads the response.
      os = hc.getOutputStream();
      dos = new DataOutputStream(os);
      if (parameters != null) {
        dos.write(body);
      }
      dos.flush();

      is = hc.getInputStream();
      CopyUtils.copy(is, responseBody, "UTF-8");
    }
    catch (Exception e) {
      log.error("HttpUtil类post方法:" + e.getMessage(), e);
      throw new Exception(e.getMessage());
    } finally {

      // The input is closed first, then the data stream, then the raw output stream, which still
      // gets closed if the wrapper was never created.
      closeQuietly(is);
      closeQuietly(dos);
      closeQuietly(os);
    }
    return responseBody.toString();
  }
}
