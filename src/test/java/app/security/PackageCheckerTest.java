/*
 * Runs PackageChecker against the Robolectric application. It checks permission answers before and
 * after a shadow grant, then application info, package info and the label for the app's own
 * package, then the instant-app checks. It also checks that package names and uids that are not
 * installed are refused or answered false. JUnit creates a new instance for each test method, so
 * the fields, including the checker, are built again for every test.
 */
package app.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageCheckerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String self = app.getPackageName();
    private final PackageChecker checker = new PackageChecker(app);

    @Test
    public void answersForTheInstalledPackage() throws Exception {
        // The camera permission starts denied. Granting it through the shadow application turns
        // the same call into granted.
        assertEquals(PackageManager.PERMISSION_DENIED, checker.checkOwnPermission(Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, checker.checkOwnPermission(Manifest.permission.CAMERA));

        assertEquals(self, checker.getAppInfo(self, 0).packageName);
        assertEquals(self, checker.getPackageInfo2(self, 0).packageName);
        // The label is read from the installed app's resources, so a change to the app name breaks
        // this line.
        assertEquals("Nature Blend", checker.getAppLabel(self).toString());
        assertFalse(checker.isCallerInstantApp());
        assertFalse(InstantAppDetector.isInstantApp2(app));
    }

    @Test
    public void unknownPackagesAndUidsAreRefused() {
        assertThrows(PackageManager.NameNotFoundException.class, () -> checker.getAppInfo("no.such.app", 0));
        assertThrows(PackageManager.NameNotFoundException.class, () -> checker.getAppLabel("no.such.app"));
        // Uid 4242 is mapped to exactly one package through the shadow package manager, so the
        // lookup must return that one-element array.
        shadowOf(app.getPackageManager()).setPackagesForUid(4242, "other.app");
        assertArrayEquals(new String[]{"other.app"}, checker.getPackagesForUid2(4242));
        // The app's own uid matches its own package name but not a package that is not installed.
        assertTrue(checker.isPackageOfUid(Process.myUid(), self));
        assertFalse(checker.isPackageOfUid(Process.myUid(), "no.such.app"));
    }
}
