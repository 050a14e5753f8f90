/*
 * Holds one group's display name and its permission labels, kept in a TreeSet so getPermissions
 * joins them with ", " in natural string order.
 */
package com.evsavio.android.installer;

import com.evsavio.android.util.CollectionUtils;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

class PermissionGroup {

  private final String name;
  private final SortedSet<String> permissions;

  public PermissionGroup(String name, Collection<String> permissions) {
    this.name = name;
    this.permissions = new TreeSet<String>(permissions);
  }

  public String getName() {
    return name;
  }

  public String getPermissions() {
    return CollectionUtils.join(permissions, ", ");
  }
}
