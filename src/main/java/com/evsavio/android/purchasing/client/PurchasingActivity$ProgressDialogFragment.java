package com.evsavio.android.purchasing.client;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Progress dialog that cannot be cancelled and whose message survives recreation.
 */
public class PurchasingActivity$ProgressDialogFragment extends DialogFragment
{
    private String message;

    public PurchasingActivity$ProgressDialogFragment()
    {
        setCancelable(false);
    }

    public static PurchasingActivity$ProgressDialogFragment newInstance(String message)
    {
        PurchasingActivity$ProgressDialogFragment fragment = new PurchasingActivity$ProgressDialogFragment();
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

        // Prefers the saved message, because setMessage may have changed it after the arguments
        // were set.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;

        this.message = args.getString("message");
    }

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = ProgressDialog.show(getActivity(), null, this.message);
        // Keeps taps outside the dialog from dismissing it.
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
        // The dialog must already exist here, because getDialog returns null before onCreateDialog
        // has run.
        getDialog().setMessage(this.message);
    }
}
