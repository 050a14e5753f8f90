/*
 * Builds three lookup maps once, in the constructor, from the package manager: group name to group
 * label, permission name to label, and permission name to group name. The null key stands for
 * permissions that have no group. Its label comes from a string resource, and querying by that key
 * collects the ungrouped permissions. The getters only read these maps and fall back to the name
 * they were given when no label is known.
 */
package com.evsavio.android.installer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;

import com.evsavio.android.R;
import com.evsavio.android.content.ResourceIdentifierResolverFactory;

import java.util.HashMap;
import java.util.Map;

// loads labels for permissions and permission groups for a particular
// context
class PermissionLabels {

  private final Map<String, String> groupLabels = new HashMap<String, String>();
  private final Map<String, String> permissionLabels = new HashMap<String, String>();
  private final Map<String, String> permissionGroups = new HashMap<String, String>();

  public PermissionLabels(Context context) {
    final PackageManager packageManager = context.getPackageManager();

    // load labels for groups
    for (final PermissionGroupInfo info : packageManager.getAllPermissionGroups(0)) {
      groupLabels.put(info.name, info.loadLabel(packageManager).toString());
    }

    // label for permissions not in a group
    groupLabels.put(
        null,
        context.getString(ResourceIdentifierResolverFactory.getResolver(context).resolveString(
                "pc_installer_permission_list_uncategorized_permission_group_label",
                R.string.pc_installer_permission_list_uncategorized_permission_group_label)));

    // load labels for permissions and cache the group those permissions belong to
    for (final String groupName : groupLabels.keySet()) {
      try {
        // Passing the null group name asks for permissions that belong to no group; a group that
        // cannot be found is skipped without stopping the loop.
        for (final PermissionInfo info : packageManager.queryPermissionsByGroup(groupName, 0)) {
          permissionLabels.put(info.name, info.loadLabel(packageManager).toString());
          permissionGroups.put(info.name, groupName);
        }
      } catch (PackageManager.NameNotFoundException e) {
        // unknown group: skip it
      }
    }

  }

  public String getPermissionGroup(String permissionName) {
    return permissionGroups.get(permissionName);
  }

  /**
   * A null group name, as returned for an unknown permission, yields the uncategorized label.
   */
  public String getGroupLabel(String groupName) {
    String label = groupLabels.get(groupName);
    return label != null ? label : groupName;
  }

  public String getPermissionLabel(String permissionName) {
    String label = permissionLabels.get(permissionName);
    return label != null ? label : permissionName;
  }
}
