/*
 * Background job that builds the block-apps list. It scans installed packages and keeps those that
 * request the INTERNET permission, except the core "android" package. It marks each kept app as
 * selected if its package is in the activity's selectedPackages, stores the list on the activity,
 * and posts BlockAppsRefresher to the UI thread.
 */
package app.purchase;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.free.vpn.dto.AppInfo;
import com.android.free.vpn.ui.BlockAppsActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class InstalledAppsLoader implements Runnable {
    public final BlockAppsActivity activity;

    public final void run() {
        boolean hasInternet;
        BlockAppsActivity activity = this.activity;
        PackageManager packageManager = activity.getPackageManager();
        // GET_PERMISSIONS is needed for requestedPermissions to be filled.
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (PackageInfo packageInfo : packageInfoList) {
            String[] permissions = packageInfo.requestedPermissions;
            // A package that requests no permissions has a null array and is skipped entirely.
            if (permissions != null) {
                int length = permissions.length;
                int index = 0;
                // Linear search: hasInternet becomes true at the first INTERNET entry, and false
                // if the array runs out, which includes an empty array.
                while (true) {
                    if (index >= length) {
                        hasInternet = false;
                        break;
                    } else if (permissions[index].equals(Manifest.permission.INTERNET)) {
                        hasInternet = true;
                        break;
                    } else {
                        index++;
                    }
                }
                if (!hasInternet || packageInfo.packageName.equals("android")) {
                    continue;
                }
                // The system flag comes from masking FLAG_SYSTEM out of the app flags. Label and
                // icon are loaded through the package manager for each kept app.
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // Every new entry starts unselected.
                apps.add(new AppInfo(applicationInfo.loadLabel(packageManager).toString(),
                        packageInfo.packageName,
                        applicationInfo.loadIcon(packageManager),
                        (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0,
                        0));
            }
        }
        HashSet<String> selectedPackages = activity.selectedPackages;
        // With a null or empty selection every entry keeps its initial 0. Otherwise each entry
        // gets 1 exactly when its package name is in the set.
        if (selectedPackages != null && selectedPackages.size() > 0) {
            for (AppInfo appInfo : apps) {
                appInfo.setSelected(selectedPackages.contains(appInfo.getPackageName()) ? 1 : 0);
            }
        }
        // The list is assigned before the refresh is posted, so notifyDataSetChanged runs against
        // the new list.
        activity.apps = apps;
        activity.runOnUiThread(new BlockAppsRefresher(activity));
    }

    public InstalledAppsLoader(BlockAppsActivity activity) {
        this.activity = activity;
    }
}
