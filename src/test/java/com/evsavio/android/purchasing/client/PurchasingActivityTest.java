/*
 * Runs PurchasingActivity and PurchasingRequestExecutor against the storefront purchasing service
 * bound through Robolectric. The activity shows a progress dialog and asks the service for a
 * purchase intent on a worker thread, which posts its outcome to the main looper. With no intent
 * it finishes cancelled; with one it launches the intent and returns whatever result comes back.
 * The executor tests cover resolving request methods by name and the failures on shutdown and on a
 * refused bind.
 */
package com.evsavio.android.purchasing.client;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;

import com.evsavio.stub.StorefrontStub;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchasingActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private StorefrontStub storefront;

  @Before
  public void setUp() {
    // Installed before each test, so every bind to the storefront component in that test reaches
    // this new storefront object.
    storefront = StorefrontStub.install();
  }

  private Intent purchase() {
    return new Intent(app, PurchasingActivity.class)
        .putExtra(PurchasingActivity.INTENT_EXTRA_ITEM_ID, "coins-10")
        .putExtra(PurchasingActivity.INTENT_EXTRA_APP_ID, "jetfly");
  }

  // The worker thread posts its outcome to the main looper.
  private static void idleUntil(Callable<Boolean> done) throws Exception {
    // Polls for up to 10 seconds, idling the main looper every 5 ms so the worker's posted outcome
    // can run. The final assert fails with "timed out".
    long deadline = System.currentTimeMillis() + 10000;
    while (!done.call() && System.currentTimeMillis() < deadline) {
      Thread.sleep(5);
      shadowOf(getMainLooper()).idle();
    }
    assertTrue("timed out", done.call());
  }

  @Test
  public void unpaidPurchaseEndsCancelled() throws Exception {
    final PurchasingActivity activity =
        Robolectric.buildActivity(PurchasingActivity.class, purchase()).setup().get();
    ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
    assertEquals("Connecting to the store…", shadowOf(progress).getMessage().toString());

    // The storefront returns no purchase intent unless one was set, and that ends the purchase as
    // cancelled.
    idleUntil(activity::isFinishing);

    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    assertEquals("coins-10", storefront.lastItemId);
    // The app id extra is passed to the service as its app context.
    assertEquals("jetfly", storefront.lastAppContext);
  }

  @Test
  public void returnsTheStorefrontsResult() throws Exception {
    Intent screen = new Intent().setClassName("com.evsavio.android.storefront", "PurchaseScreen");
    storefront.setPurchaseIntent(PendingIntent.getActivity(app, 0, screen, PendingIntent.FLAG_IMMUTABLE));
    final PurchasingActivity activity =
        Robolectric.buildActivity(PurchasingActivity.class, purchase()).setup().get();

    // The purchase intent is launched through an intent sender, so the test waits for that request
    // rather than for finishing.
    idleUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
    assertEquals("PurchaseScreen", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertFalse(activity.isFinishing());

    // The activity hands the launched screen's result back as its own.
    shadowOf(activity).callOnActivityResult(0, Activity.RESULT_OK, null);

    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
  }

  @Test
  public void missingExtraFailsCreation() {
    // Only the item id is given, so reading the missing appId extra throws a NullPointerException
    // that names it.
    Intent intent = new Intent(app, PurchasingActivity.class).putExtra("itemId", "coins-10");

    NullPointerException e = assertThrows(NullPointerException.class,
        () -> Robolectric.buildActivity(PurchasingActivity.class, intent).create());
    assertEquals("intent extra [appId] cannot be null", e.getMessage());
  }

  @Test
  public void requestsNeedAnExistingServiceMethod() {
    assertEquals("getVersion", new PurchasingRequestExecutor.GetVersionRequest().method.getName());
    assertThrows(IllegalArgumentException.class,
        () -> new PurchasingRequestExecutor.SyncRequest<Object>("purchaseItem", new Class<?>[] {String.class}, null) {});
    assertThrows(IllegalArgumentException.class,
        () -> new PurchasingRequestExecutor.SyncRequest<Object>("refund", null, null) {});
  }

  @Test
  public void shutdownFreesAWaitingWorkerAndARefusedBindFails() throws Exception {
    final PurchasingRequestExecutor executor = new PurchasingRequestExecutor(app);
    final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
    // execute blocks its calling thread until the service connects, so it runs on its own thread
    // here.
    Thread worker = new Thread(() -> {
      try {
        executor.execute(new PurchasingRequestExecutor.GetVersionRequest());
      } catch (Throwable e) {
        failure.set(e);
      }
    });
    worker.start();
    // The connection stays queued on the idle main looper, so the worker waits for it.
    while (worker.getState() != Thread.State.WAITING) {
      Thread.sleep(5);
    }

    executor.shutdown();
    worker.join(5000);

    // shutdown wakes the waiting worker with an IllegalStateException and unbinds the pending
    // connection.
    assertTrue(failure.get() instanceof IllegalStateException);
    assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

    // With the component unbindable, bindService fails and execute throws at once with a message.
    shadowOf(app).declareComponentUnbindable(StorefrontStub.COMPONENT);
    RuntimeException refused = assertThrows(RuntimeException.class,
        () -> new PurchasingRequestExecutor(app).execute(new PurchasingRequestExecutor.GetVersionRequest()));
    assertNotNull(refused.getMessage());
  }
}
