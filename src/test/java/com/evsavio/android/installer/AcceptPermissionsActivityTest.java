/*
 * Starts AcceptPermissionsActivity with an array of permission names, registers permission and
 * group info in Robolectric's package manager, and reads the rows the activity builds. The rows
 * are a header, then one row per group label, with the member permissions' labels joined by ", ".
 * Names that resolve to no info go under "Other permissions" with their raw name. The OK and
 * Cancel buttons finish the activity with RESULT_OK or RESULT_CANCELED.
 */
package com.evsavio.android.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavio.android.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AcceptPermissionsActivityTest {

  /**
   * The names travel as a String array extra. setup() runs create through resume, so the list is
   * built before the test reads it.
   */
  private static AcceptPermissionsActivity start(String... permissionNames) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcceptPermissionsActivity.class)
        .putExtra(AcceptPermissionsActivity.EXTRA_PERMISSION_NAMES, permissionNames);
    return Robolectric.buildActivity(AcceptPermissionsActivity.class, intent).setup().get();
  }

  private static void addPermission(ShadowPackageManager pm, String name, String label, String group) {
    PermissionInfo info = new PermissionInfo();
    info.name = name;
    // nonLocalizedLabel gives the label directly, without a string resource.
    info.nonLocalizedLabel = label;
    info.group = group;
    pm.addPermissionInfo(info);
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /**
   * Finds the button by its shown text, taken from the given string resource, and clicks the first
   * view with that text.
   */
  private static void click(Activity activity, int textId) {
    ArrayList<View> found = new ArrayList<View>();
    activity.getWindow().getDecorView()
        .findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
    found.get(0).performClick();
  }

  @Test
  public void listsPermissionLabelsGroupedUnderTheirGroupLabels() {
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    PermissionGroupInfo group = new PermissionGroupInfo();
    group.name = "com.example.group.FLIGHT";
    group.nonLocalizedLabel = "Flight controls";
    pm.addPermissionGroupInfo(group);
    addPermission(pm, "com.example.permission.STEER", "steer the jet", group.name);
    addPermission(pm, "com.example.permission.BOOST", "boost", group.name);

    AcceptPermissionsActivity activity = start(
        " com.example.permission.STEER ", "", "com.example.permission.BOOST", "com.example.permission.UNKNOWN");

    ListAdapter rows = ((ListView) activity.findViewById(R.id.pc_installer_permission_prompt_permission_list)).getAdapter();
    assertEquals(3, rows.getCount()); // the header and two groups
    View first = rows.getView(1, null, null);
    assertEquals("Flight controls", text(first, R.id.pc_installer_permission_list_item_label));
    // BOOST's label comes first although STEER was passed first, so the order is not the order of
    // the names passed.
    assertEquals("boost, steer the jet", text(first, R.id.pc_installer_permission_list_item_permissions_list));
    View second = rows.getView(2, null, null);
    assertEquals("Other permissions", text(second, R.id.pc_installer_permission_list_item_label));
    assertEquals("com.example.permission.UNKNOWN", text(second, R.id.pc_installer_permission_list_item_permissions_list));
  }

  @Test
  public void acceptAndCancelButtonsGiveTheirResults() {
    AcceptPermissionsActivity accepted = start("com.example.permission.STEER");
    click(accepted, android.R.string.ok);
    assertTrue(accepted.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(accepted).getResultCode());

    AcceptPermissionsActivity cancelled = start("com.example.permission.STEER");
    click(cancelled, android.R.string.cancel);
    assertTrue(cancelled.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
  }
}
