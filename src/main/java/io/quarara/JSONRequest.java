/*
 * Runs one HTTP request off the main thread and hands the outcome to a callback as an error and
 * JSON pair. doInBackground opens the connection, adds identification headers taken from
 * QuararaIO, writes an optional JSON body, reads the whole response as text and parses it.
 * onPostExecute or onCancelled then delivers the result and drops the callback. Params carries the
 * URL, method and optional body.
 */
package io.quarara;

import android.os.AsyncTask;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

final class JSONRequest extends AsyncTask<JSONRequest.Params, Void, Pair<Error, JSONObject>> {

  private Callback<Error, JSONObject> callback;

  JSONRequest(Callback<Error, JSONObject> cb) {
    this.callback = cb;
  }

  /**
   * Only the first Params is used. Failures such as a malformed URL, a connect timeout or
   * unparseable JSON are caught and returned as an Error with a null body, not thrown.
   */
  protected Pair<Error, JSONObject> doInBackground(Params... args) {
    Params params = args[0];
    HttpURLConnection connection = null;
    try {
      URL url = new URL(params.url);
      connection = (HttpURLConnection)url.openConnection();
      connection.setRequestMethod(params.method);
      // Only connecting is bounded, at 2000 ms; no read timeout is set here.
      connection.setConnectTimeout(2000);
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setRequestProperty("X-QuararaLicense", io.quarara.QuararaIO.instance().license());
      connection.setRequestProperty("X-QuararaPlatform", "android");
      connection.setRequestProperty("X-QuararaSDKVersion", io.quarara.QuararaIO.version());
      connection.setRequestProperty("X-QuararaDevice", io.quarara.QuararaIO.instance().deviceId());
      if (params.body != null) {
        // Output must be enabled before getOutputStream, and the body is fully written and closed
        // before the response code is requested.
        connection.setDoOutput(true);
        OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
        out.write(params.body.toString());
        out.close();
      }
      connection.connect();
      int responseCode = connection.getResponseCode();
      InputStream in;
      // From 400 upwards the body comes from the error stream, which is null when the server sent
      // none; a 404 then yields just "HTTP 404".
      if (responseCode >= 400) {
        in = connection.getErrorStream();
        if (in == null) {
          return new Pair<>(new Error("HTTP " + responseCode), null);
        }
      } else {
        in = connection.getInputStream();
      }
      BufferedReader r = new BufferedReader(new InputStreamReader(in));
      StringBuilder total = new StringBuilder();
      String line;
      try {
        // readLine strips line breaks, so lines are joined with no separator before parsing.
        while ((line = r.readLine()) != null) {
          total.append(line);
        }
      } finally {
        in.close();
      }
      // A 204 gives neither error nor body, whatever text was read.
      if (responseCode == 204) {
        // no content
        return new Pair<>(null, null);
      } else {
        JSONObject responseBody = new JSONObject(total.toString());
        if (responseCode >= 400) {
          // An error response must be JSON with a string "message"; otherwise getString throws and
          // the catch returns that exception's message with a null body.
          return new Pair<>(new Error(responseBody.getString("message")), responseBody);
        } else {
          return new Pair<>(null, responseBody);
        }
      }
    } catch (Exception e) {
      return new Pair<>(new Error(e.getMessage()), null);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  /**
   * Clearing the callback after the call releases it, so nothing is delivered through this task
   * again.
   */
  protected void onPostExecute(Pair<Error, JSONObject> ret) {
    if (this.callback != null) {
      this.callback.call(ret.first, ret.second);
    }
    this.callback = null;
  }

  protected void onCancelled() {
    if (this.callback != null) {
      this.callback.call(new Error("JSONRequest Cancelled"), null);
    }
    this.callback = null;
  }

  /**
   * Immutable request description; the two-argument form sends no body.
   */
  public static class Params {
    private final String url;
    private final String method;
    private final JSONObject body;

    public Params(String url, String method) {
      this.url = url;
      this.method = method;
      this.body = null;
    }

    public Params(String url, String method, JSONObject body) {
      this.url = url;
      this.method = method;
      this.body = body;
    }
  }
}
