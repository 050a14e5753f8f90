/*
 * Runs the token SDK against a local token server whose balance each test sets as (regular,
 * gifted, unlocked). EvsaVio.initialize and displayTokenCounter fetch the balance in the
 * background, and the counter views appear only after the main looper runs the posted update. That
 * is why the tests poll with waitFor or idle the looper before reading views. takeTurn spends
 * gifted tokens before regular ones, and each spend is reported to the server as a
 * /v1/installs/sync request.
 */
package com.evsavio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavio.stub.TokenServerStub;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The SDK as the game calls it (JetFlyStart, TokenCounterHandler, MenuEngine), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EvsaVioTest {
  private TokenServerStub server;
  private Activity activity;

  @Before
  public void setUp() throws Exception {
    server = TokenServerStub.start();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper each round so
   * posted view updates run. It then asserts the condition, so a timeout fails the test.
   */
  private void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(condition.getAsBoolean());
  }

  private TextView text(int id) {
    return (TextView) activity.findViewById(id);
  }

  private void startAndShow() throws InterruptedException {
    EvsaVio.initialize(activity, "YOUR_EVSAVIO_APP_ID");
    EvsaVio.displayTokenCounter(activity, 10, 10);
    // An unlocked game shows the container but no count text, so either view counts as shown.
    waitFor(() -> activity.findViewById(R.id.pcTokenCountText) != null
        || TokenCounter.ContainerImageView.findContainer(activity.getWindow().getDecorView()) != null);
  }

  /** Takes a turn on another thread, as MenuEngine does on the render thread. */
  private boolean turn() throws Exception {
    FutureTask<Boolean> task = new FutureTask<Boolean>(EvsaVio::takeTurn);
    new Thread(task).start();
    // get throws TimeoutException if takeTurn has not returned within a second, which fails the
    // test.
    return task.get(1, TimeUnit.SECONDS);
  }

  /**
   * Counts sync requests whose path contains the given spend query, for example
   * "&spent=1&gifted_spent=0".
   */
  private long syncs(String spend) {
    return server.requests().stream()
        .filter(r -> r.startsWith("/v1/installs/sync") && r.contains(spend)).count();
  }

  @Test
  public void showsServerBalanceOpensBankAndIsRemoved() throws Exception {
    server.setNewInstallBalance(3, 0, false);
    startAndShow();
    TextView count = text(R.id.pcTokenCountText);
    // A regular count below 10 is padded to two digits.
    assertEquals("03", count.getText().toString());
    View counter = (View) count.getParent();
    // The counter's left margin is the x value passed to displayTokenCounter.
    assertEquals(10, ((RelativeLayout.LayoutParams) counter.getLayoutParams()).leftMargin);

    counter.performClick();
    Intent bank = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, bank.getAction());
    assertTrue(bank.getDataString().startsWith("http://127.0.0.1:18765/bank?app_id=YOUR_EVSAVIO_APP_ID&install_id="));

    EvsaVio.removeTokenCounter(activity);
    assertNull(activity.findViewById(R.id.pcTokenCountText));
  }

  @Test
  public void takeTurnSpendsTokensUntilNoneAndTellsTheServer() throws Exception {
    server.setNewInstallBalance(2, 0, false);
    startAndShow();
    assertTrue(turn());
    assertTrue(turn());
    assertFalse(turn());
    // takeTurn returns at once, but the count text changes only when the main looper runs the
    // posted update.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("00", text(R.id.pcTokenCountText).getText().toString());
    // Each of the two successful turns sends its own sync with one regular token spent. The failed
    // third turn sends none.
    waitFor(() -> syncs("&spent=1&gifted_spent=0") == 2);
  }

  @Test
  public void giftedTokensAreSpentBeforeRegularOnes() throws Exception {
    server.setNewInstallBalance(1, 1, false);
    startAndShow();
    assertEquals("1", text(R.id.pcGiftedTokenCountText).getText().toString());
    // Unlike turn(), this call runs on the test thread itself.
    assertTrue(EvsaVio.takeTurn());
    shadowOf(Looper.getMainLooper()).idle();
    // Spending the only gifted token removes the gifted count view and leaves the regular count at
    // 1.
    assertNull(activity.findViewById(R.id.pcGiftedTokenCountText));
    assertEquals("01", text(R.id.pcTokenCountText).getText().toString());
    waitFor(() -> syncs("&spent=0&gifted_spent=1") == 1);
  }

  @Test
  public void unlockedGameSpendsNothing() throws Exception {
    server.setNewInstallBalance(0, 0, true);
    startAndShow();
    assertNull(activity.findViewById(R.id.pcTokenCountText));
    assertTrue(EvsaVio.takeTurn());
    assertTrue(EvsaVio.takeTurn());
    // Unlocked turns return true without sending any sync request.
    assertTrue(server.requests().stream().noneMatch(r -> r.startsWith("/v1/installs/sync")));
  }

  @Test
  public void serverDownGivesNoTurnAndNoCounter() throws Exception {
    // Stopping the server before initialize makes the balance fetch fail. The test waits for the
    // logged connection failure rather than for a view.
    server.stop();
    EvsaVio.initialize(activity, "YOUR_EVSAVIO_APP_ID");
    EvsaVio.displayTokenCounter(activity, 10, 10);
    waitFor(() -> ShadowLog.getLogsForTag("PCHTTPRequest").stream()
        .anyMatch(l -> l.msg.startsWith("Failed to connect")));
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(EvsaVio.takeTurn());
    assertNull(activity.findViewById(R.id.pcTokenCountText));
    // Removing a counter that was never shown is still called, to show it does not throw.
    EvsaVio.removeTokenCounter(activity);
  }
}
