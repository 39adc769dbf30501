// Stand-in for the Vuforia SDK, which no package registry serves: only the members this app calls.
// A photo in view: a 15 x 10 cm print held upright 30 cm in front of the camera (units are metres,
// the camera looks down -z).
package com.vuforia;

public class TrackableResult {

    private final String name;

    TrackableResult(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Column-major model-view matrix of the target's centre. */
    public float[] getPose() {
        float[] pose = new float[16];
        android.opengl.Matrix.setIdentityM(pose, 0);
        pose[14] = -0.3f;
        return pose;
    }

    public float[] getSize() {
        return new float[] {0.15f, 0.1f};
    }
}
