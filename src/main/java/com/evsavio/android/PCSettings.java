/*
 * Holds runtime settings (debug flag, API base URL and a test email value) read from a properties
 * file in the app's raw resources, with built-in defaults for anything missing. It also derives
 * the endpoint URLs from the base URL.
 */
package com.evsavio.android;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.evsavio.android.util.PackageManagementUtils;

import java.io.InputStream;
import java.util.Properties;

public class PCSettings {
  private final Properties properties;
  private final String nullEmailValue;
  private boolean debugEnabled;
  private String apiURL;
  
  /**
   * A null Properties skips every lookup, leaving debug off, the default API URL and an empty
   * email value.
   */
  public PCSettings(Properties properties) {
    this.properties = properties;
    
    boolean newDebugEnabled = false;
    String newAPIURL = "https://api.rewards-service.example";
    String newNullEmailValue = "";
    if (properties != null) {
      newDebugEnabled = getBooleanProperty("debug", false);
      newAPIURL = getStringProperty("apiURL", "https://api.rewards-service.example");
      newNullEmailValue = getStringProperty("testEmail", "");
    }
    nullEmailValue = newNullEmailValue;
    debugEnabled = newDebugEnabled;
    apiURL = newAPIURL;
  }
  
  private String getStringProperty(String propertyName, String defaultValue) {
    String value = properties.getProperty(propertyName);
    return value == null ? defaultValue : value;
  }
  
  /**
   * A case-insensitive "true" or exactly "1" counts as true; values such as "yes" or "0" are
   * false.
   */
  private static boolean isTrueValue(String value) {
    return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
  }
  
  private boolean getBooleanProperty(String propertyName, boolean defaultValue) {
    String value = properties.getProperty(propertyName);
    return value == null ? defaultValue : isTrueValue(value);
  }
  
  /**
   * Picks the resource name, loads it as properties, and always returns an instance, falling back
   * to defaults when the resource is missing or fails to load.
   */
  public static PCSettings createInstance(Context context) {
    String settingsResourceName = null;
    if (PackageManagementUtils.isDebugBuild(context)) {
      // Allow override of resource name in debug builds
      settingsResourceName = Util.getSystemProperty("pc.settings");
      // A blank override counts as none, so the default "settings" resource is used without
      // logging an error.
      if (settingsResourceName != null && settingsResourceName.trim().equals("")) {
        settingsResourceName = null;
      }
    }
    boolean customResource = settingsResourceName != null;
    if (settingsResourceName == null) {
      settingsResourceName = "settings";
    }
    Resources resources = context.getResources();
    // getIdentifier returns 0 when no raw resource of that name exists in the com.evsavio.android
    // package.
    int resourceId =
      resources.getIdentifier(settingsResourceName, "raw", "com.evsavio.android");
    
    Properties properties = null;
    if (resourceId == 0) {
      // Only show warning if settings resource is customized
      if (customResource) {
        Log.e("PCSettings", "Custom settings resource [" + settingsResourceName + "] does not exist");
      }
    } else {
      try {
        InputStream inputStream = resources.openRawResource(resourceId);
        properties = new Properties();
        properties.load(inputStream);
      } catch (Throwable t) {
        Log.e("PCSettings", "Error loading settings from resource [" + settingsResourceName + "]", t);
        properties = null;
      }
    }
    
    return new PCSettings(properties);
  }
  
  public String getAPIURL() {
    return apiURL;
  }
  
  /**
   * Derived URLs read apiURL on each call, so they follow setTestMode.
   */
  public String getBankURL() {
    return apiURL + "/bank";
  }
  
  public String getNullEmailValue() {
    return nullEmailValue;
  }
  
  public String getResetCurrencyURL() {
    return apiURL + "/v1/installs/reset";
  }
  
  public String getSessionsURL() {
    return apiURL + "/v1/sessions";
  }
  
  public String getSyncCurrencyURL() {
    return apiURL + "/v1/installs/sync";
  }
  
  public boolean isDebugEnabled() {
    return debugEnabled;
  }
  
  public void setDebugEnabled(boolean debugEnabled) {
    this.debugEnabled = debugEnabled;
  }
  
  /**
   * Only the base URL changes; the debug flag and email value stay as loaded.
   */
  public void setTestMode() {
    apiURL = "https://sandbox.rewards-service.example";
  }
}
