/*
 * Wraps a Context to answer package and permission questions through the PackageManager,
 * AppOpsManager and the Binder caller identity. Most methods pass straight through.
 * isCallerInstantApp and isPackageOfUid add version checks and fallbacks for older platforms.
 */
package app.security;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import com.google.android.gms.common.util.PlatformVersion;

public class PackageChecker {

    private final Context context;

    public PackageChecker(Context context) {
        this.context = context;
    }

    public int checkOwnPermission(String permission) {
        // Checks the current IPC caller, or this app itself outside a binder call. Returns
        // PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return this.context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(String permission, String packageName) {
        return this.context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getAppInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    // both int arguments are ignored; 64 is PackageManager.GET_SIGNATURES
    public final PackageInfo getPackageInfoForPackage(String packageName, int flags, int options) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, 64);
    }

    /**
     * Calls from this app's own uid use the cached InstantAppDetector result. Other callers give
     * false unless PlatformVersion.isAtLeastO() is true and the caller's uid maps to a package marked instant.
     */
    public boolean isCallerInstantApp() {
        boolean bool = false;
        // A call from inside this process, or a binder call from this uid, goes to
        // InstantAppDetector, which caches its answer.
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantAppDetector.isInstantApp2(this.context);
        }
        if (PlatformVersion.isAtLeastO()) {
            String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            // getNameForUid can return null for an unknown uid, which counts as not instant.
            if (nameForUid != null && context.getPackageManager().isInstantApp(nameForUid)) {
                bool = true;
            }
        }
        return bool;
    }

    @TargetApi(19)
    public final boolean isPackageOfUid(int uid, String packageName) {
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).checkPackage(uid, packageName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            // Before KitKat the uid's package list is scanned. A null name or an unknown uid gives
            // false.
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageName == null || packageNames == null) {
                return false;
            }
            for (int i = 0; i < packageNames.length; i++) {
                if (packageName.equals(packageNames[i])) {
                    return true;
                }
            }
            return false;
        }
    }

    public final String[] getPackagesForUid2(int uid) {
        return context.getPackageManager().getPackagesForUid(uid);
    }

    public PackageInfo getPackageInfo2(String packageName, int i) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, i);
    }

    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        // Looks up the ApplicationInfo with no flags and asks the package manager for its display
        // label. An unknown package throws NameNotFoundException.
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(packageName, 0));
    }

}
