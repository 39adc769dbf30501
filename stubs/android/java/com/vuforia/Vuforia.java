// Stand-in for the Vuforia SDK, which no package registry serves: only the members this app calls.
// Its camera and image tracker see the photos named by the system property vuforia.targets
// (comma-separated names, read on every frame).
package com.vuforia;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class Vuforia {

    public static final int INIT_SUCCESS = 100;
    public static final int INIT_NO_CAMERA_ACCESS = -2;

    private static boolean initialized;

    /** Needs the camera permission, as the SDK opens the camera. */
    public static int init(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            return INIT_NO_CAMERA_ACCESS;
        initialized = true;
        return INIT_SUCCESS;
    }

    public static void deinit() {
        initialized = false;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
