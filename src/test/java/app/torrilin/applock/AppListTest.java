/*
 * Tests the app list screen under Robolectric. install puts fake packages into the shadow package
 * manager, and openList starts MainActivity and runs its queued work. The checks read each row
 * through the adapter, as the list would draw it. They cover section order, which apps appear,
 * locking by checkbox, the empty message and the settings menu item.
 */
package app.torrilin.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.torrilin.applock.databases.DatabaseFunctions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppListTest extends AppTest {

    /** Installs an app in Robolectric's package manager, with a launcher activity when launchable. */
    static void install(String packageName, String label, boolean launchable) {
        // The label is set as nonLocalizedLabel so it can be read without a string resource.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Only packages given a MAIN/LAUNCHER activity are meant to be listed.
        // "com.example.service" is installed without one so that it is left out.
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    static ListView openList() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Idling the main looper runs whatever the activity posted. The AsyncTask executor is made
        // inline in AppTest, so the list is filled by the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.findViewById(R.id.list_app);
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row for the position.
        return list.getAdapter().getView(position, null, list);
    }

    /** The text of a view of the row, or null when it or a view around it is hidden. */
    static String text(View row, int id) {
        // The walk stops at the row itself, so only the view and its parents inside the row are
        // checked. A TextView that is visible inside a GONE wrapper still reads as null.
        for (View view = row.findViewById(id); view != row; view = (View) view.getParent()) {
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
        }
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsAdvancedThenGeneralLaunchableApps() {
        install("com.android.settings", "Settings", true);
        install("com.example.zebra", "Zebra", true);
        install("com.example.alpha", "Alpha", true);
        install("com.example.service", "Service", false);
        ListView list = openList();

        // Five rows are expected: the "Advanced" header with Settings, then the "General" header
        // with Alpha and Zebra in label order, though Zebra was installed first. The service
        // package has no launcher and is absent. Null marks a text that must be hidden.
        String[][] rows = {{"Advanced", null, null}, {null, "Settings", "com.android.settings"},
                {"General", null, null}, {null, "Alpha", "com.example.alpha"}, {null, "Zebra", "com.example.zebra"}};
        assertEquals(rows.length, list.getAdapter().getCount());
        View row = null;
        for (int i = 0; i < rows.length; i++) {
            // Each row reuses the one above, as a scrolled list does.
            row = list.getAdapter().getView(i, row, list);
            assertEquals(rows[i][0], text(row, R.id.textview_type));
            assertEquals(rows[i][1], text(row, R.id.textview_appname));
            assertEquals(rows[i][2], text(row, R.id.textview_packagename));
            // Header rows, which have no app name, must hide the lock checkbox, and app rows must
            // show it.
            assertEquals(rows[i][1] == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.check_locker).getVisibility());
        }
        // Position 3 is Alpha's row, and its icon view must have a drawable set.
        assertNotNull(row(list, 3).findViewById(R.id.icon).getBackground());
    }

    @Test
    public void checkBoxLocksAndUnlocksTheApp() {
        install("com.example.alpha", "Alpha", true);
        ListView list = openList();
        // With only Alpha installed, the test expects its row at position 2. The same checkbox
        // view is clicked twice.
        View box = row(list, 2).findViewById(R.id.check_locker);

        box.performClick();
        // Each click is read back both from DatabaseFunctions and from a newly opened list. This
        // shows that the row's checked state follows the stored lock.
        assertEquals("Alpha", DatabaseFunctions.isApplicationProtected("com.example.alpha").getAppName());
        assertTrue(((CheckBox) row(openList(), 2).findViewById(R.id.check_locker)).isChecked());

        box.performClick();
        assertNull(DatabaseFunctions.isApplicationProtected("com.example.alpha"));
        assertFalse(((CheckBox) row(openList(), 2).findViewById(R.id.check_locker)).isChecked());
    }

    @Test
    public void noAppsShowsTheEmptyMessage() {
        ListView list = openList();
        // With no packages installed, the list shows its empty view with the empty-list text.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals("No applications here yet.", ((TextView) list.getEmptyView().findViewById(R.id.textview_loading)).getText().toString());
    }

    @Test
    public void settingsMenuItemOpensSettings() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // clickMenuItem sends the item to the activity's menu handler without a real menu being
        // opened.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
