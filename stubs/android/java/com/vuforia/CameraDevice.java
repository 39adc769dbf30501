// Stand-in for the Vuforia SDK, which no package registry serves: only the members this app calls.
// A camera of fixed video mode and field of view; it keeps its started, torch and focus state.
package com.vuforia;

public class CameraDevice {

    public static final int FOCUS_MODE_TRIGGERAUTO = 1;

    private static final CameraDevice INSTANCE = new CameraDevice();

    private boolean initialized;
    private boolean started;
    private boolean torch;
    private int focusTriggers;

    public static CameraDevice getInstance() {
        return INSTANCE;
    }

    public boolean init() {
        initialized = Vuforia.isInitialized();
        return initialized;
    }

    public void deinit() {
        stop();
        initialized = false;
    }

    public void start() {
        started = initialized;
    }

    /** The torch goes out with the camera. */
    public void stop() {
        started = false;
        torch = false;
    }

    boolean isStarted() {
        return started;
    }

    /** Only a started camera lights its torch. */
    public void setFlashTorchMode(boolean on) {
        if (started)
            torch = on;
    }

    public boolean getFlashTorchMode() {
        return torch;
    }

    /** Each FOCUS_MODE_TRIGGERAUTO on a started camera runs one focus. */
    public void setFocusMode(int mode) {
        if (started && mode == FOCUS_MODE_TRIGGERAUTO)
            focusTriggers++;
    }

    public int getFocusTriggers() {
        return focusTriggers;
    }

    /** Width and height of the camera image. */
    public int[] getVideoSize() {
        return new int[] {640, 480};
    }

    /** Vertical field of view in degrees, across the image height. */
    public float getFieldOfView() {
        return 60f;
    }
}
