/*
 * Builds lists of installed apps for display, and holds one app's label, package name, icon, id
 * and secure flag. getApplicationsList calls getAdvanceAppList to get a section of selected system
 * apps (store, contacts, settings, galleries) that starts with an "AAAA" entry and ends with a
 * "zzzz" entry, and sorts it. It then appends a sorted section of the other launchable apps.
 * Labels and icons come from PackageManager. getAppInfoByPackageName builds a single entry without
 * an icon. Errors are logged through Logcat, and the list built so far is returned.
 */
package app.torrilin.applock.objects;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.torrilin.applock.utilities.Logcat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Model for the application information.
 */
public class ApplicationInformation {

    public static String _id = "Id";
    public static String _appName = "AppLocker";
    public static String _packageName = "PackageName";
    int id;
    String appName;
    String packageName;
    /**
     * Defaults to false until setSecure is called, because none of the constructors set it.
     */
    private boolean isSecure;
    /**
     * Null for entries made by the two-argument constructor and for the "AAAA" and "zzzz" marker
     * entries.
     */
    Drawable icon;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public ApplicationInformation(int id, String appName, String packageName) {
        this.id = id;
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSecure() {
        return isSecure;
    }

    public void setSecure(boolean isSecure) {
        this.isSecure = isSecure;
    }

    /**
     * Leaves id at 0 and icon null. getAppInfoByPackageName builds its result with this form.
     */
    public ApplicationInformation(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public ApplicationInformation(String appName, String packageName, Drawable icon) {
        this.appName = appName;
        this.packageName = packageName;
        this.icon = icon;
    }

    /**
     * Get the app list.
     *
     * @param context activity context.
     * @return {@link ArrayList} of {@link ApplicationInformation}.
     */
    public static ArrayList<ApplicationInformation> getAdvanceAppList(Context context) {

        List<ApplicationInfo> apps
                = context.getPackageManager().getInstalledApplications(0);

        List<ApplicationInfo> installedApps = new ArrayList<>();

        ArrayList<ApplicationInformation> applicationList = new ArrayList<>();

        // Marker entry with label "AAAA" and an empty package name. getApplicationsList sorts by
        // label with String.compareTo, which compares UTF-16 code units. So "AAAA" comes before a
        // label such as "Contacts" ('A' is 65, 'C' is 67) and stays at the head of this section.
        ApplicationInformation applicationInformation = new ApplicationInformation("AAAA", "", null);
        applicationList.add(applicationInformation);
        try {
            for (ApplicationInfo appInfo : apps) {
                if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1) {
                    installedApps.add(appInfo);
                } else {
                    String AppName;
                    String PackageName;
                    AppName = appInfo.loadLabel(context.getPackageManager()).toString();
                    PackageName = appInfo.packageName;
                    Drawable icon = appInfo.loadIcon(context.getPackageManager());

                    ApplicationInformation info = new ApplicationInformation(AppName, PackageName, icon);

                    // An app is kept only when its package name or its visible label matches one
                    // of these fixed values. The label checks also keep an app whose package is
                    // not listed but whose label reads, for example, "Gallery". Apps that match
                    // nothing are dropped.
                    if (PackageName.equals("com.android.vending")) {
                        applicationList.add(info);
                    } else if (PackageName.equals("com.android.contacts")) {
                        applicationList.add(info);
                    } else if (PackageName.equals("com.android.settings")) {
                        applicationList.add(info);
                    } else if (PackageName.equals("com.google.android.gallery3d")) {
                        applicationList.add(info);
                    } else if (PackageName.equals("com.google.android.apps.photos")) {
                        applicationList.add(info);
                    } else if (PackageName.equals("com.android.gallery3d")) {
                        applicationList.add(info);
                    } else if (PackageName.equals("com.htc.album")) {
                        applicationList.add(info);
                    } else if (PackageName.equals("com.cooliris.media")) {
                        applicationList.add(info);
                    } else if (PackageName.equals("com.motorola.MotGallery2")) {
                        applicationList.add(info);
                    } else if (AppName.equals("Gallery")) {
                        applicationList.add(info);
                    } else if (AppName.equals("Contacts")) {
                        applicationList.add(info);
                    } else if (AppName.equals("Google Play Store")) {
                        applicationList.add(info);
                    } else if (AppName.equals("Settings")) {
                        applicationList.add(info);
                    }
                }
            }

            // Added only when the loop finishes. "zzzz" sorts after a label such as "Settings"
            // because 'z' (122) is above 'S' (83), so it closes the section. If the loop throws,
            // the catch skips this line and the list has no closing marker.
            ApplicationInformation sentinel = new ApplicationInformation("zzzz", "", null);
            applicationList.add(sentinel);

        } catch (Exception e) {

            Logcat.e("getAdvanceAppList", "Error : " + e.toString());
        }

        // Returned unsorted; getApplicationsList does the ordering.
        return applicationList;
    }

    /**
     * Get the app list.
     *
     * @param context activity context.
     * @return {@link ArrayList} of {@link ApplicationInformation}.
     */
    public static ArrayList<ApplicationInformation> getApplicationsList(Context context) {

        ArrayList<ApplicationInformation> ApplicationListGeneral = new ArrayList<>();

        // Sorted on its own before the general apps are appended. This keeps the marker entries
        // around only the selected apps, with the general apps following after "zzzz".
        ArrayList<ApplicationInformation> ApplicationListAdvanced = getAdvanceAppList(context);

        Collections.sort(ApplicationListAdvanced, new Comparator<ApplicationInformation>() {
            @Override
            public int compare(ApplicationInformation v1, ApplicationInformation v2) {
                return v1.getAppName().compareTo(v2.getAppName());
            }
        });

        // Gives one entry per installed package, and each is checked separately below.
        List<PackageInfo> PackList = context.getPackageManager().getInstalledPackages(0);

        try {
            for (PackageInfo pi : PackList) {
                // Per-package try, so a package that fails is logged and skipped while the loop
                // continues. An example is the NameNotFoundException that getApplicationInfo
                // throws for an unknown package.
                try {
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pi.packageName, 0);

                    // Only packages with a launch intent are listed; packages without a launcher
                    // entry point return null here.
                    if (context.getPackageManager().getLaunchIntentForPackage(appInfo.packageName) != null) {

                        String AppName;
                        String PackageName;

                        AppName = pi.applicationInfo.loadLabel(context.getPackageManager()).toString();
                        PackageName = pi.applicationInfo.packageName;

                        // Drops this app itself, then each fixed package name and label tested in
                        // the chain below. An app is dropped as soon as any one test matches; only
                        // an app that passes every test gets an icon loaded and is added.
                        if (!"app.torrilin.applock".equals(PackageName)) { // not show current application
                            if (!PackageName.equals("com.android.vending"))
                                if (!PackageName.equals("com.android.contacts"))
                                    if (!PackageName.equals("com.android.settings"))
                                        if (!PackageName.equals("com.google.android.gallery3d"))
                                            if (!PackageName.equals("com.android.gallery3d"))
                                                if (!PackageName.equals("com.htc.album"))
                                                    if (!PackageName.equals("com.cooliris.media"))
                                                        if (!PackageName.equals("com.motorola.MotGallery2"))
                                                            if (!AppName.equals("Gallery"))
                                                                if (!AppName.equals("Contacts"))
                                                                    if (!AppName.equals("Google Play Store"))
                                                                        if (!AppName.equals("Settings")) {

                                                                            Drawable icon = pi.applicationInfo.loadIcon(context.getPackageManager());

                                                                            ApplicationInformation applicationInformation = new ApplicationInformation(AppName, PackageName, icon);
                                                                            ApplicationListGeneral.add(applicationInformation);
                                                                        }
                        }
                    }
                } catch (Exception e) {
                    Logcat.e("getApplicationList", "For Error : " + e.toString());
                }
            }

            // Sorted by label the same way as the first section, then appended after its "zzzz"
            // marker.
            Collections.sort(ApplicationListGeneral, new Comparator<ApplicationInformation>() {
                @Override
                public int compare(ApplicationInformation v1, ApplicationInformation v2) {
                    return v1.getAppName().compareTo(v2.getAppName());
                }
            });

            ApplicationListAdvanced.addAll(ApplicationListGeneral);
            // The two section titles alone list no application.
            if (ApplicationListAdvanced.size() == 2) {
                ApplicationListAdvanced.clear();
            }


        } catch (Exception e) {
            Logcat.e("getApplicationList", "Error : " + e.toString());
        }

        return ApplicationListAdvanced;
    }

    /**
     * Get {@link ApplicationInformation} by package name.
     *
     * @param context     Application context.
     * @param packageName name of the package.
     * @return {@link ApplicationInformation}.
     */
    public static ApplicationInformation getAppInfoByPackageName(Context context, String packageName) {
        // Stays null when the package lookup fails or an error occurs before the entry is built.
        ApplicationInformation information = null;
        try {
            PackageManager pm = context.getPackageManager();

            PackageInfo packInfo = null;
            try {
                // The exception is swallowed, so an unknown package name leaves packInfo null and
                // the method returns null instead of throwing.
                packInfo = pm.getPackageInfo(packageName, 0);
            } catch (Exception e) {
            }

            if (packInfo != null) {
                String versionName = packInfo.versionName;
                String packagename = packInfo.packageName;
                String applicationName = pm.getApplicationLabel(packInfo.applicationInfo).toString();

                Intent intent = pm.getLaunchIntentForPackage(packagename);
                String activityName = null;
                if (intent != null) {
                    ComponentName componentName = intent.getComponent();
                    activityName = componentName.getClassName();
                }

                // Only the label and package name are kept; id stays 0, icon null and isSecure
                // false.
                information = new ApplicationInformation(applicationName, packagename);
            }

        } catch (Exception e) {
            // The error is logged, and information is returned as it stood, which is null unless
            // the entry was already built.
            Logcat.e("getSystemApp Error", "" + e.toString());
        }
        return information;
    }
}
