/*
 * Wraps a FragmentManager so that at most one DialogFragment holds the shared tag. showDialog
 * removes the current dialog in the same transaction that shows the new one. dismissDialog removes
 * it and can record the removal on the back stack, and findBackStackEntryByTag finds that record
 * again by name. Both show and dismiss start from the getActiveDialog lookup.
 */
package com.evsavio.android.app;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Keeps one dialog on screen at a time, under a fixed tag, so a recreated activity finds the
 * dialog its fragment manager restored.
 */
public class DialogManager
{
    private static final String DIALOG_TAG = "dialog";

    private final FragmentManager fragmentManager;

    public DialogManager(FragmentManager fragmentManager)
    {
        this.fragmentManager = fragmentManager;
    }

    public DialogFragment getActiveDialog()
    {
        // Null when nothing is registered under the tag; a fragment of another type under that tag
        // would fail the cast.
        return (DialogFragment) fragmentManager.findFragmentByTag(DIALOG_TAG);
    }

    /**
     * Replaces the active dialog, if any.
     */
    public void showDialog(DialogFragment dialog)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        DialogFragment activeDialog = getActiveDialog();

        // DialogFragment.show adds the new dialog and commits this same transaction, so the old
        // and new dialogs never both hold the tag.
        if (activeDialog != null)
        {
            transaction.remove(activeDialog);
        }

        dialog.show(transaction, DIALOG_TAG);
    }

    /**
     * With addToBackStack, the removal is recorded under backStackTag, so popping it shows the
     * dialog again.
     */
    public void dismissDialog(boolean addToBackStack, String backStackTag)
    {
        DialogFragment activeDialog = getActiveDialog();

        if (activeDialog != null)
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction().remove(activeDialog);

            if (addToBackStack)
            {
                transaction.addToBackStack(backStackTag);
            }

            transaction.commit();
        }
    }

    public FragmentManager.BackStackEntry findBackStackEntryByTag(String tag)
    {
        // Scans from the bottom of the stack and returns the first match, so with duplicate names
        // the oldest entry wins. Returns null when no entry matches, and a null tag throws.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++)
        {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);

            if (tag.equals(entry.getName()))
            {
                return entry;
            }
        }

        return null;
    }
}
