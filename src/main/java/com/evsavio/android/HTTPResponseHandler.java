/*
 * Receives the raw HTTP response after a request has been executed.
 */
package com.evsavio.android;

import org.apache.http.HttpResponse;

public interface HTTPResponseHandler {
  public void handleResponse(HttpResponse response);
}
