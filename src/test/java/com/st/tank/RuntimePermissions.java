package com.st.tank;

import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Robolectric reports every permission of the app's own package as granted by PackageManager. On a
 * device runtime permissions start denied: with this shadow PackageManager.checkPermission answers
 * as the granted and denied permissions set on the application do.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class RuntimePermissions extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected int checkPermission(String permName, String pkgName) {
        return RuntimeEnvironment.getApplication().checkPermission(permName, Process.myPid(), Process.myUid());
    }
}
