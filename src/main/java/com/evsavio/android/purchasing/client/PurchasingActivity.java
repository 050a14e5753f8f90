/*
 * Runs one purchase for an item id and app id passed as intent extras. On creation it asks the
 * purchasing service, through a background task, for a PendingIntent and launches that intent's
 * sender. It then passes the outcome's result code back to its own caller and finishes. A
 * non-cancelable progress dialog is shown meanwhile. The purchaseInitiated flag survives
 * recreation so that a relaunched activity does not start a second purchase, and errors are logged
 * and just end the activity.
 */
package com.evsavio.android.purchasing.client;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.evsavio.android.R;
import com.evsavio.android.app.DialogManager;
import com.evsavio.android.app.FragmentActivityWithTasks;
import com.evsavio.android.content.ResourceIdentifierResolver;
import com.evsavio.android.content.ResourceIdentifierResolverFactory;
import com.evsavio.android.util.AsyncTask$Delegate;

public class PurchasingActivity extends FragmentActivityWithTasks
{
	//================================================================================
	// Static Fields
	//================================================================================

	public static final int RESULT_UNKNOWN = 1;

	/**
	 * Both item and app id extras are required; onCreate throws NullPointerException if either is
	 * missing.
	 */
	public static final String INTENT_EXTRA_APP_ID = "appId";

	public static final String INTENT_EXTRA_ITEM_ID = "itemId";

	private static final String TAG = "PurchasingActivity";

	private static final String PURCHASE_INITIATED_KEY = "purchaseInitiated";

	//================================================================================
	// Instance Fields
	//================================================================================

	String appId;

	String itemId;

	PurchasingRequestExecutor requestExecutor;

	/**
	 * Set once the intent sender has been launched, then saved and checked in onCreate so that a
	 * recreated activity waits for the result instead of starting another purchase.
	 */
	boolean purchaseInitiated;

	private ResourceIdentifierResolver resourceResolver;

	private DialogManager dialogManager;

	//================================================================================
	// Instance Methods
	//================================================================================

	private void startPurchase()
	{
		// The request blocks on a service call, so it is handed to the task manager, and onSuccess
		// or onError receive its outcome.
		getTaskManager().executeTask(new AsyncTask$Delegate(true)
		{
			@Override
			public Object invoke()
			{
				return executePurchase();
			}

			@Override
			public void onError(Throwable error)
			{
				handleError(error);
			}

			@Override
			public void onSuccess(Object output)
			{
				// The task's output is the PendingIntent that PurchaseItemRequest returns.
				launchPurchaseIntent((PendingIntent) output);
			}
			
			private PendingIntent executePurchase()
			{
				return requestExecutor.execute(new PurchasingRequestExecutor.PurchaseItemRequest(itemId, appId));
			}

			private void launchPurchaseIntent(PendingIntent intent)
			{
				try
				{
					// A null PendingIntent from the service is turned into an error, so
					// handleError ends the activity.
					if (intent == null)
					{
						throw new NullPointerException("intent cannot be null");
					}

					// Request code 0 with no fill-in intent or flags; the outcome comes back
					// through onActivityResult.
					startIntentSenderForResult(intent.getIntentSender(), 0, null, 0, 0, 0);

					// Set only after the launch succeeds, so a failed launch leaves it false.
					purchaseInitiated = true;
				}
				catch (Throwable e)
				{
					handleError(e);
				}
			}
		});

		// Shown after the task has been handed to the task manager, with the message resolved to a
		// string resource id.
		showProgressDialog(resourceResolver.resolveString("pc_purchasing_progress_dialog_connecting_message",
				R.string.pc_purchasing_progress_dialog_connecting_message));
	}

	private void showProgressDialog(int messageId)
	{
		String message = getString(messageId);

		DialogFragment activeDialog = dialogManager.getActiveDialog();

		// Reuse the progress dialog already on screen, if any
		if ((activeDialog != null) && (activeDialog instanceof ProgressDialogFragment))
		{
			((ProgressDialogFragment) activeDialog).setMessage(message);
		}
		else
		{
			ProgressDialogFragment fragment = ProgressDialogFragment.newInstance(message);

			dialogManager.showDialog(fragment);
		}
	}

	private void handleError(Throwable e)
	{
		Log.e(TAG, "Error completing purchase", e);

		// No result is set here, so the caller receives the activity's default result,
		// RESULT_CANCELED.
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result)
	{
		// The purchase screen's result code is passed straight through, but its data intent is not
		// forwarded.
		setResult(resultCode);

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		if (intent == null)
		{
			throw new NullPointerException("intent cannot be null");
		}

		Bundle extras = intent.getExtras();

		if (extras == null)
		{
			throw new NullPointerException("intent extras cannot be null");
		}

		itemId = extras.getString(INTENT_EXTRA_ITEM_ID);

		if (itemId == null)
		{
			throw new NullPointerException("intent extra [itemId] cannot be null");
		}

		appId = extras.getString(INTENT_EXTRA_APP_ID);

		if (appId == null)
		{
			throw new NullPointerException("intent extra [appId] cannot be null");
		}

		requestExecutor = new PurchasingRequestExecutor(this);

		dialogManager = new DialogManager(getSupportFragmentManager());

		resourceResolver = ResourceIdentifierResolverFactory.getResolver(this);

		// On a fresh start the flag stays false; after recreation it is restored.
		if (savedInstanceState != null)
		{
			purchaseInitiated = savedInstanceState.getBoolean(PURCHASE_INITIATED_KEY);
		}

		if (!purchaseInitiated)
		{
			startPurchase();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Cancels any request still in flight and shuts down the executor's invoker.
		requestExecutor.shutdown();		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Only a true value is stored; an absent key reads back as false in onCreate.
		if (purchaseInitiated)
		{
			outState.putBoolean(PURCHASE_INITIATED_KEY, purchaseInitiated);
		}
	}

	public static class ProgressDialogFragment extends DialogFragment
	{
		private String message;

		public ProgressDialogFragment()
		{
			// The user cannot dismiss the dialog while the request runs.
			setCancelable(false);
		}

		public static ProgressDialogFragment newInstance(String message)
		{
			ProgressDialogFragment fragment = new ProgressDialogFragment();
			Bundle args = new Bundle();
			args.putString("message", message);
			fragment.setArguments(args);

			return fragment;
		}

		public ProgressDialog getDialog()
		{
			return (ProgressDialog)super.getDialog();
		}

		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			// After recreation the message comes from the saved state, otherwise from the
			// arguments set by newInstance.
			Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;

			this.message = args.getString("message");
		}

		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			Dialog dialog = ProgressDialog.show(getActivity(), null, this.message);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		public void onSaveInstanceState(Bundle outState)
		{
			outState.putString("message", this.message);
		}

		public void setMessage(String message)
		{
			this.message = message;
			// Updates the visible dialog as well as the field that is saved with the fragment.
			getDialog().setMessage(this.message);
		}
	}
}
