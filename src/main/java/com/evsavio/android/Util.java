/*
 * Reads an Android system property by name through reflection, logging and returning null on any
 * failure.
 */
package com.evsavio.android;

import android.util.Log;

public class Util {

  /** An Android system property, or null if it cannot be read ("" when unset). */
  public static String getSystemProperty(String name) {
    try {
      // android.os.SystemProperties is hidden from the SDK, so it is called by reflection.
      Class<?> systemProperties = Class.forName("android.os.SystemProperties");
      // SystemProperties.get is static, so invoke gets a null receiver, and its Object result is
      // cast to String.
      return (String) systemProperties.getMethod("get", String.class).invoke(null, name);
    } catch (Throwable t) {
      Log.w("PCUtil", "Error reading system property [" + name + "]", t);
      return null;
    }
  }
}
