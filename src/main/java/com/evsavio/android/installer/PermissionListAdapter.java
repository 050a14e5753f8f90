/*
 * Supplies one row per PermissionGroup to the list, showing the group name above its joined
 * permission labels, with layout and view IDs obtained through the resolver.
 */
package com.evsavio.android.installer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evsavio.android.R;
import com.evsavio.android.content.ResourceIdentifierResolver;
import com.evsavio.android.content.ResourceIdentifierResolverFactory;

// adapter driving permission list
class PermissionListAdapter extends ArrayAdapter<PermissionGroup> {

  private final Activity activity;
  private final PermissionGroup[] groups;
  private final ResourceIdentifierResolver resolver;

  public PermissionListAdapter(Activity activity, PermissionGroup[] groups) {
    // Resource ID 0 is passed because getView builds every row itself and never relies on the
    // adapter's default layout inflation.
    super(activity, 0, groups);
    this.activity = activity;
    this.groups = groups;
    this.resolver = ResourceIdentifierResolverFactory.getResolver(activity);
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    View rowView;
    PermissionItemViewHolder holder;

    // A fresh row is inflated and its two text views are stored in a holder set as the row's tag;
    // a recycled row reuses that tag, so every row view passed back must have come from this
    // adapter.
    if (view == null) {
      rowView = activity.getLayoutInflater().inflate(
          resolver.resolveLayout(
              "pc_installer_permission_list_item",
              R.layout.pc_installer_permission_list_item),
          null);
      final TextView groupLabel = (TextView) rowView.findViewById(
          resolver.resolveId(
              "pc_installer_permission_list_item_label",
              R.id.pc_installer_permission_list_item_label));
      final TextView permissionsList = (TextView) rowView.findViewById(
          resolver.resolveId(
              "pc_installer_permission_list_item_permissions_list",
              R.id.pc_installer_permission_list_item_permissions_list));

      holder = new PermissionItemViewHolder(groupLabel, permissionsList);
      rowView.setTag(holder);
    } else {
      rowView = view;
      holder = (PermissionItemViewHolder) rowView.getTag();
    }

    // Rows are filled from the array given to the constructor, indexed directly by position.
    final PermissionGroup group = groups[position];
    holder.label.setText(group.getName());
    holder.permissions.setText(group.getPermissions());

    return rowView;
  }
}
