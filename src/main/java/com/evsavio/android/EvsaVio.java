/*
 * Static facade for the game, where every call forwards to the single PCSingleton instance.
 * initialize must run first, because it creates the settings, request executor and token counter
 * that the other calls use. takeTurn returns false until the server's first balance answer
 * arrives.
 */
package com.evsavio.android;

import android.app.Activity;

/**
 * The SDK's entry points for the game. Each call goes to the one PCSingleton.
 */
public class EvsaVio {

  /** Sets the SDK up and asks the token server for this install's balance. Returns at once. */
  public static void initialize(Activity activity, String appId) {
    PCSingleton.getInstance().initialize(activity, appId);
  }

  /**
   * The counter appears only once a balance is known, so calling this early just marks it as
   * wanted.
   */
  public static void displayTokenCounter(Activity activity, int left, int top) {
    PCSingleton.getInstance().displayTokenCounter(activity, left, top);
  }

  public static void removeTokenCounter(Activity activity) {
    PCSingleton.getInstance().removeTokenCounter(activity);
  }

  /** Spends a token if there is one. Never blocks. */
  public static boolean takeTurn() {
    return PCSingleton.getInstance().takeTurn();
  }
}
