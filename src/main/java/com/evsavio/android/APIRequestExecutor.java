/*
 * Sends form-encoded POST requests to a JSON API and hands the parsed reply to callbacks, all on
 * one background thread. submitAPIRequest queues a task that builds the request and a fresh HTTP
 * client. That task then queues a second one through submitHTTPRequest, which runs the call and
 * passes the response to APIHTTPResponseHandler. Because the pool has one thread, the second task
 * only starts after the first returns and after any tasks queued before it. The caller's
 * completion callback runs once per request at the end of either path, and the per-request client
 * is shut down after it.
 */
package com.evsavio.android;

import android.text.TextUtils;
import android.util.Log;

import com.evsavio.android.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class APIRequestExecutor {
  /**
   * Set during field initialization by the overridable createExecutor, so an override runs before
   * any subclass constructor and must not depend on subclass fields.
   */
  private final ExecutorService executor = createExecutor();
  protected final boolean debug;
  
  public APIRequestExecutor(boolean debug) {
    this.debug = debug;
  }
  
  /**
   * One thread means queued tasks run strictly one at a time in submission order.
   */
  protected ExecutorService createExecutor() {
    return Executors.newFixedThreadPool(1);
  }
  
  /**
   * shutdownNow interrupts the running task and discards queued ones, so their completion
   * callbacks never run.
   */
  public void shutdown() {
    if (executor != null) {
      executor.shutdownNow();
    }
  }
  
  /**
   * Sends a POST request and handles the JSON response. This method is asynchronous:
   * it returns immediately.  The complete Runnable is called when handling the
   * response is complete.  The complete Runnable is optional.
   */
  public void submitAPIRequest(final String appId, final String url,
      final List<NameValuePair> params, final ErrorHandler errorHandler,
      final JSONResponseHandler jsonHandler, final Runnable onComplete) {
    submitTask(new Runnable() {
      public void run() {
        try {
          if (debug) {
            Log.d("PCAPIRequest", "Constructing request for URL [" + url + "]");
            if (appId != null) {
              Log.d("PCAPIRequest", "App ID: " + appId);
            }
            if (params != null) {
              Log.d("PCAPIRequest", "URL Params: " + TextUtils.join(", ", params));
            }
          }
          HttpPost request = new HttpPost(url);
          request.setHeader("Accept", "application/json");
          if (appId != null) {
            // The app ID alone is Base64-encoded as the Basic credential, with no colon or
            // password added.
            request.setHeader("Authorization", "Basic " +
                      Base64Coder.encodeString(appId));
          }
          if (params != null) {
            request.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
          }
          HTTPResponseHandler httpHandler = new APIHTTPResponseHandler(url, jsonHandler, debug);
          
          // Timeouts are in milliseconds: 30 s to connect and 60 s waiting for data.
          HttpParams httpParams = new BasicHttpParams();
          HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
          HttpConnectionParams.setSoTimeout(httpParams, 60000);
          
          final HttpClient client = new DefaultHttpClient(httpParams);
          
          // Shuts the client down once the caller's completion callback has run
          Runnable realComplete = new Runnable() {
            public void run() {
              try {
                if (onComplete != null) {
                  onComplete.run();
                }
              } finally {
                client.getConnectionManager().shutdown();
              }
            }
          };
          
          // The client is not shut down here; that waits for realComplete, after the response has
          // been handled.
          submitHTTPRequest(client, request,
                            errorHandler, httpHandler, realComplete);
        } catch (Throwable e) {
          try {
            Log.e("PCAPIRequest", "Error requesting URL [" + url + "]", e);
          } finally {
            if (onComplete != null) {
              onComplete.run();
            }
          }
        }
      }
    });
  }
  
  /**
   * Executes an HTTP request on a background thread.  This method is
   * asynchronous: it returns immediately.  The complete Runnable is called
   * when handling the response is complete.  The complete Runnable is optional.
   */
  protected void submitHTTPRequest(final HttpClient client, final HttpUriRequest request,
      final ErrorHandler errorHandler, final HTTPResponseHandler responseHandler,
      final Runnable onComplete) {
    submitTask(new Runnable() {
      public void run() {
        try {
          String url = request.getURI().toString();
          try {
            if (debug) {
              Log.d("PCHTTPRequest", "Making a request to: " + url);
            }
            HttpResponse response;
            // Only failures of the call itself reach the error handler; the early return still
            // passes through the outer finally, which runs the completion.
            try {
              response = client.execute(request);
            } catch (Exception e) {
              Log.i("PCHTTPRequest", "Failed to connect to URL [" + url + "]", e);
              if (errorHandler != null) {
                errorHandler.handleError(e);
              }
              return;
            }
            
            // Exceptions thrown while handling the response are logged below, not passed to the
            // error handler.
            if (responseHandler != null) {
              responseHandler.handleResponse(response);
            }
          } catch (Throwable e) {
            Log.e("PCHTTPRequest", "Error requesting URL [" + url + "]", e);
          }
        } finally {
          if (onComplete != null) {
            onComplete.run();
          }
        }
      }
    });
  }
  
  protected Future<?> submitTask(Runnable runnable) {
    return executor.submit(runnable);
  }
  
  /**
   * Turns a response body into a JSONObject and forwards it to the JSON handler only when the
   * status is 200.
   */
  public static class APIHTTPResponseHandler implements HTTPResponseHandler {
    private final String url;
    private final JSONResponseHandler jsonResponseHandler;
    private final boolean debug;
    
    protected APIHTTPResponseHandler(String url, JSONResponseHandler jsonResponseHandler,
        boolean debug) {
      this.url = url;
      this.jsonResponseHandler = jsonResponseHandler;
      this.debug = debug;
    }
    
    protected boolean getDebug() {
      return debug;
    }
    
    protected JSONResponseHandler getJSONResponseHandler() {
      return jsonResponseHandler;
    }
    
    protected String getURL() {
      return url;
    }
    
    public void handleResponse(HttpResponse response) {
      try {
        HttpEntity entity = response.getEntity();
        InputStream inputStream = entity == null ? null : entity.getContent();
        
        JSONObject json = null;
        // A missing entity or stream leaves json null; with status 200 the JSON handler is then
        // called with null, as it is after invalid JSON.
        if (inputStream == null) {
          Log.i("PCAPIRequest", "Server returned empty response for URL [" + url + "]");
        } else {
          try {
            String jsonString = IOUtils.inputStreamToString(inputStream);
            JSONTokener jsonTokener = new JSONTokener(jsonString);
            json = new JSONObject(jsonTokener);
            if (debug) {
              Log.d("PCAPIRequest", "JSON response for URL [" + url + "]: " + json);
            }
          } catch (JSONException e) {
            Log.e("PCAPIRequest", "Server returned invalid JSON for URL [" + url + "]", e);
          } finally {
            // Closed whether or not the body parsed; an IOException from reading or closing goes
            // to the outer catch.
            inputStream.close();
          }
        }
        
        // The body is read before the status check so an error reply's message can be logged.
        // Example: status 400 with {"message":"x"} logs "... FAILED WITH STATUS: 400 (MISSING
        // REQUIRED PARAM). SERVER MESSAGE: x", and the JSON handler is not called.
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode != 200) {
          String failedMessage = "REQUEST FOR URL [" + url + "] FAILED WITH STATUS: " + statusCode;
          switch (statusCode) {
          case 400:
            failedMessage += " (MISSING REQUIRED PARAM)";
            break;
          case 401:
            failedMessage += " (MISSING APP ID)";
            break;
          }
          if (json != null && json.has("message")) {
            failedMessage += ". SERVER MESSAGE: " + json.getString("message");
          }
          Log.i("PCAPIRequest", failedMessage);
          return;
        }
        
        if (jsonResponseHandler != null) {
          jsonResponseHandler.handleResponse(json);
        }
      } catch (JSONException e) {
        Log.e("PCAPIRequest", "Unexpected error processing JSON for URL [" + url + "]", e);
      } catch (IOException e) {
        // handleResponse cannot declare IOException, so it is rethrown unchanged; in
        // submitHTTPRequest it lands in the Throwable catch and is logged.
        throw APIHTTPResponseHandler.<RuntimeException>sneakyThrow(e);
      }
    }
    
    // Rethrows a checked exception unchanged through the unchecked interface method
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
