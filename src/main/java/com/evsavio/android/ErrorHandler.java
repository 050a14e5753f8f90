/*
 * Callback interface that receives the exception from a failed request.
 */
package com.evsavio.android;

/**
 * Called when a request got no response at all.
 */
public interface ErrorHandler {
  public void handleError(Exception e);
}
