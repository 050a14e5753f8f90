/*
 * Holds one install's token balance and keeps it in step with a server. initialize resets all
 * state, makes or reuses an install id and requests the balance. takeTurn spends a token locally
 * and reports it with a sync request. Each answer then replaces the local balance, but only when
 * no newer sync is still counted and the executor has not been replaced. Balance fields change
 * under the object lock, while counter fields change only inside UI-thread runnables posted by
 * postCounterUpdate.
 */
package com.evsavio.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Holds the SDK's state: settings, the request executor, the token counter and this install's
 * balance. The balance is read and spent on any thread; the counter is touched on the UI thread only.
 */
public class PCSingleton {
  /**
   * Created eagerly, so getInstance never returns null; initialize can run again on this same
   * object.
   */
  private static final PCSingleton instance = new PCSingleton();

  private Activity activity;
  private String appId;
  private String installId;
  private PCSettings settings;
  private APIRequestExecutor apiRequestExecutor;
  private TokenCounter tokenCounter;

  // -1 until the server has answered with a balance
  private int tokens = -1;
  /**
   * Gifted tokens are spent before regular ones; unlocked makes every turn free.
   */
  private int giftedTokens;
  private boolean unlocked;
  // Syncs sent but not yet answered; only the last one's answer is applied
  private int pendingSyncs;

  // UI thread only
  private boolean counterValuesSet;
  private boolean counterWanted;
  private boolean counterShown;

  public static PCSingleton getInstance() {
    return instance;
  }

  synchronized void initialize(Activity activity, String appId) {
    this.activity = activity;
    this.appId = appId;
    settings = PCSettings.createInstance(activity);
    // A repeated initialize shuts down the previous executor, and the identity checks in
    // BalanceHandler and submitSync then ignore its late answers.
    if (apiRequestExecutor != null) {
      apiRequestExecutor.shutdown();
    }
    apiRequestExecutor = new APIRequestExecutor(settings.isDebugEnabled());
    tokenCounter = new TokenCounter(activity);
    // Resetting to -1 makes takeTurn refuse turns until this initialize's own balance request is
    // answered.
    tokens = -1;
    giftedTokens = 0;
    unlocked = false;
    pendingSyncs = 0;
    counterValuesSet = false;
    counterWanted = false;
    counterShown = false;

    SharedPreferences prefs = activity.getSharedPreferences("com.evsavio.android", Activity.MODE_PRIVATE);
    installId = prefs.getString("installId", null);
    // The id is generated once and kept in private preferences; commit writes it synchronously, so
    // the same id is sent on later launches.
    if (installId == null) {
      installId = UUID.randomUUID().toString();
      prefs.edit().putString("installId", installId).commit();
    }

    List<NameValuePair> params = createParams();
    params.add(new BasicNameValuePair("email", settings.getNullEmailValue()));
    // The session answer is handled with sync false, so it applies whatever the pending-sync count
    // is.
    apiRequestExecutor.submitAPIRequest(appId, settings.getSessionsURL(), params, null,
        new BalanceHandler(false), null);
  }

  private List<NameValuePair> createParams() {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("install_id", installId));
    return params;
  }

  /** Queues a sync reporting the tokens spent; its answer is the balance. Called holding the lock. */
  private void submitSync(int spent, int giftedSpent) {
    // The count rises before the request is queued, so an answer to any earlier sync already sees
    // this newer one and is dropped.
    pendingSyncs++;
    // The executor is captured so the decrement below is skipped once initialize has replaced it
    // and reset the count to zero.
    final APIRequestExecutor executor = apiRequestExecutor;
    List<NameValuePair> params = createParams();
    params.add(new BasicNameValuePair("spent", Integer.toString(spent)));
    params.add(new BasicNameValuePair("gifted_spent", Integer.toString(giftedSpent)));
    apiRequestExecutor.submitAPIRequest(appId, settings.getSyncCurrencyURL(), params, null,
        new BalanceHandler(true), new Runnable() {
          public void run() {
            synchronized (PCSingleton.this) {
              if (executor == apiRequestExecutor) {
                pendingSyncs--;
              }
            }
          }
        });
  }

  private class BalanceHandler implements JSONResponseHandler {
    private final boolean sync;
    /**
     * Initialised while the lock is held (during initialize or takeTurn), so this records the
     * executor that was current when the request was made.
     */
    private final APIRequestExecutor executor = apiRequestExecutor;

    BalanceHandler(boolean sync) {
      this.sync = sync;
    }

    public void handleResponse(JSONObject json) {
      if (json == null) {
        return;
      }
      synchronized (PCSingleton.this) {
        // An older answer does not know of the spends whose syncs are still queued
        // as is an answer to an executor that a later initialize replaced
        if (executor != apiRequestExecutor || (sync && pendingSyncs > 1)) {
          return;
        }
        // A missing field reads as zero or false, so the server's answer fully replaces the local
        // balance.
        tokens = json.optInt("tokens", 0);
        giftedTokens = json.optInt("gifted_tokens", 0);
        unlocked = json.optBoolean("unlocked", false);
        postCounterUpdate();
      }
    }
  }

  /** Called holding the lock. */
  private void postCounterUpdate() {
    // Values are copied under the lock so the UI thread gets one consistent set even if takeTurn
    // changes the fields in the meantime.
    final TokenCounter counter = tokenCounter;
    final int newTokens = tokens;
    final int newGiftedTokens = giftedTokens;
    final boolean newUnlocked = unlocked;
    activity.runOnUiThread(new Runnable() {
      public void run() {
        // Updates posted for a counter that a later initialize replaced are dropped.
        if (counter != tokenCounter) {
          return;
        }
        // Balance values are marked as set before the show check, so a counter that was wanted
        // before any balance arrived now appears.
        counter.setValues(newTokens, newGiftedTokens, newUnlocked);
        counterValuesSet = true;
        if (counterWanted && !counterShown) {
          counter.show();
          counterShown = true;
        }
      }
    });
  }

  void displayTokenCounter(Activity activity, int left, int top) {
    counterWanted = true;
    // Margins are applied even when the counter cannot be shown yet, so it appears in the right
    // place later.
    tokenCounter.setMargins(left, top);
    // Without a balance from the server the counter shows once one arrives
    if (counterValuesSet && !counterShown) {
      tokenCounter.show();
      counterShown = true;
    }
  }

  void removeTokenCounter(Activity activity) {
    counterWanted = false;
    // The counter is removed only if it was actually shown, so calling this twice is harmless.
    if (counterShown) {
      tokenCounter.remove();
      counterShown = false;
    }
  }

  /** Spends a gifted token, else a regular one; an unlocked game spends none. Never blocks. */
  synchronized boolean takeTurn() {
    // No balance yet means no turn; nothing is spent or synced.
    if (tokens < 0) {
      return false;
    }
    // An unlocked game returns true without spending or syncing.
    if (unlocked) {
      return true;
    }
    // With 2 gifted and 5 regular tokens, this call leaves 1 gifted and 5 regular and sends a sync
    // with spent 0 and gifted_spent 1.
    if (giftedTokens > 0) {
      giftedTokens--;
      submitSync(0, 1);
    } else if (tokens > 0) {
      tokens--;
      submitSync(1, 0);
    } else {
      return false;
    }
    // The locally reduced balance is shown at once, before the sync answer confirms or replaces
    // it.
    postCounterUpdate();
    return true;
  }

  /** Opens the bank page, where tokens are bought. */
  public void onTokenCounterClicked() {
    // The bank address gets the app and install ids as query parameters, so the page can credit
    // this install.
    Uri uri = Uri.parse(settings.getBankURL()).buildUpon()
        .appendQueryParameter("app_id", appId)
        .appendQueryParameter("install_id", installId).build();
    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
  }
}
