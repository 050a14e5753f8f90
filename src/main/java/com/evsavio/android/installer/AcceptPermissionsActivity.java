/*
 * Turns the permission names passed in the launching intent into a sorted, grouped list, then
 * waits for the user to accept or cancel. onCreate cleans the names and asks PermissionLabels for
 * each name's group and label. It collects the labels under each group label and wraps every group
 * in a PermissionGroup, which PermissionListAdapter shows below an inflated header. The handlers
 * onAccept and onCancel both end the activity, but only accept sets a result code.
 */
package com.evsavio.android.installer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavio.android.R;
import com.evsavio.android.content.ResourceIdentifierResolver;
import com.evsavio.android.content.ResourceIdentifierResolverFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Shows the requested permissions grouped by permission group and lets the user
 * accept (result RESULT_OK) or cancel.
 */
public class AcceptPermissionsActivity extends Activity {

  /**
   * Key of the String array extra that the caller must put in the intent; onCreate fails if it is
   * missing.
   */
  public static final String EXTRA_PERMISSION_NAMES =
      "com.evsavio.android.installer.PermissionNames";

  public void onAccept(View view) {
    setResult(RESULT_OK);
    finish();
  }

  public void onCancel(View view) {
    // No result is set here, so the caller receives the activity's default RESULT_CANCELED.
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final ResourceIdentifierResolver resolver = ResourceIdentifierResolverFactory.getResolver(this);

    setContentView(
        resolver.resolveLayout(
            "pc_installer_permission_prompt",
            R.layout.pc_installer_permission_prompt));

    // unpack permission names
    final Intent intent = getIntent();
    final String[] suppliedPermissionsNames =
        intent.getStringArrayExtra(EXTRA_PERMISSION_NAMES);

    if (suppliedPermissionsNames == null) {
      throw new NullPointerException("Intent missing extra [" + EXTRA_PERMISSION_NAMES + ']');
    }

    // trim and strip empties from permission names
    final List<String> permissionNames = new ArrayList<String>(suppliedPermissionsNames.length);
    // Each entry is trimmed and blank entries are dropped, so { " a ", "  " } yields just "a".
    for (String permissionName : suppliedPermissionsNames) {
      permissionName = permissionName.trim();
      if (permissionName.length() > 0) {
        permissionNames.add(permissionName);
      }
    }

    // With no usable names, the layout stays on screen but the list gets no header and no adapter.
    if (!permissionNames.isEmpty()) {
      // get labels and group names for permissions
      final PermissionLabels labels = new PermissionLabels(this);

      // Keyed by group label, so groups come out in label order; each set merges permissions that
      // share the same label.
      final SortedMap<String, Set<String>> groupedPermissionLabels =
          new TreeMap<String, Set<String>>();

      // A name that PermissionLabels does not know has a null group, which getGroupLabel maps to
      // the uncategorized label, so the name still lands in a group.
      for (String permissionName : permissionNames) {
        final String groupName = labels.getPermissionGroup(permissionName);
        final String groupLabel = labels.getGroupLabel(groupName);

        Set<String> groupPermissionLabels = groupedPermissionLabels.get(groupLabel);
        if (groupPermissionLabels == null) {
          groupPermissionLabels = new HashSet<String>();
          groupedPermissionLabels.put(groupLabel, groupPermissionLabels);
        }

        final String permissionLabel = labels.getPermissionLabel(permissionName);
        groupPermissionLabels.add(permissionLabel);
      }

      // setup the permission groups
      final PermissionGroup[] groups = new PermissionGroup[groupedPermissionLabels.size()];
      int index = 0;

      for (final Map.Entry<String, Set<String>> entry : groupedPermissionLabels.entrySet()) {
        final String groupLabel = entry.getKey();
        final Set<String> groupPermissionLabels = entry.getValue();
        groups[index++] = new PermissionGroup(groupLabel, groupPermissionLabels);
      }

      // setup the list view
      final ListView listView =
          (ListView) findViewById(
              resolver.resolveId(
                  "pc_installer_permission_prompt_permission_list",
                  R.id.pc_installer_permission_prompt_permission_list));
      final TextView listHeader = (TextView) getLayoutInflater().inflate(
          resolver.resolveLayout(
              "pc_installer_permission_prompt_permission_list_header",
              R.layout.pc_installer_permission_prompt_permission_list_header),
          null);
      listView.addHeaderView(listHeader);
      listView.setAdapter(new PermissionListAdapter(this, groups));
    }
  }
}
