/*
 * Keeps a list row's two text views so a recycled row need not look them up again.
 */
package com.evsavio.android.installer;

import android.widget.TextView;

class PermissionItemViewHolder {

  public final TextView label;
  public final TextView permissions;

  public PermissionItemViewHolder(TextView label, TextView permissions) {
    this.label = label;
    this.permissions = permissions;
  }
}
