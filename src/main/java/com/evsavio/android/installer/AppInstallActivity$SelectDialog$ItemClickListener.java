/*
 * Receives the zero-based row index, which is also the index into the dialog's items array.
 */
package com.evsavio.android.installer;

public interface AppInstallActivity$SelectDialog$ItemClickListener {
   void onClick(int position);
}
