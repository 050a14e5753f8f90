/*
 * Callback for a successful request body. PCSingleton's BalanceHandler applies the balance from it
 * and returns early on null.
 */
package com.evsavio.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Called on the request thread for a 200 answer; json is null if the body was empty or not JSON.
 */
public interface JSONResponseHandler {
  public void handleResponse(JSONObject json) throws JSONException;
}
