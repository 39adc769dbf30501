/*
 * Implements TrackingManager with the Vuforia library. initialize starts the engine and the camera
 * and records the camera-image and background-texture sizes. startTracking starts the camera, then
 * the object tracker, then recognition. For each frame, beginRendering opens a Vuforia render
 * frame and turns its trackable results into TrackingTargets, and endRendering closes that frame.
 * updateViewSize rebuilds the projection matrix that getProjectionMatrix hands out.
 */
package com.bradefen.liveportrait.control.tracking;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.Matrix;

import com.vuforia.CameraDevice;
import com.vuforia.ObjectTracker;
import com.vuforia.Renderer;
import com.vuforia.TrackableResult;
import com.vuforia.Vuforia;

import java.util.ArrayList;
import java.util.List;

public class TrackingManager_Vuforia extends TrackingManager {

    /**
     * Holds zero sizes until initialize succeeds.
     */
    private VideoBackgroundInfo videoBackgroundInfo = new VideoBackgroundInfo(new Point(0, 0), new Point(0, 0));
    /**
     * The same array is always returned by getProjectionMatrix, so holders of it see every later
     * update.
     */
    private final float[] projection = new float[16];

    @Override public ERROR_CODE initialize(Activity activity) {
        int ret = Vuforia.init(activity);
        // A missing camera permission gets its own code, apart from other failures.
        if (ret == Vuforia.INIT_NO_CAMERA_ACCESS)
            return ERROR_CODE.CAMERA_PERMISSION;
        // The camera is initialised only after Vuforia.init succeeded, since || short-circuits.
        if (ret != Vuforia.INIT_SUCCESS || !CameraDevice.getInstance().init())
            return ERROR_CODE.INITIALIZATION;

        int[] image = CameraDevice.getInstance().getVideoSize();
        int[] texture = Renderer.getInstance().getTextureSize();
        videoBackgroundInfo = new VideoBackgroundInfo(new Point(image[0], image[1]), new Point(texture[0], texture[1]));
        return ERROR_CODE.NONE;
    }

    @Override public void deinitialize() {
        CameraDevice.getInstance().deinit();
        Vuforia.deinit();
    }

    @Override public void startTracking() {
        // The camera starts before the tracker; stopTracking stops them in the reverse order.
        CameraDevice.getInstance().start();
        ObjectTracker.getInstance().start();
        startScanning();
    }

    @Override public void stopTracking() {
        ObjectTracker.getInstance().stop();
        CameraDevice.getInstance().stop();
    }

    @Override public void startScanning() {
        ObjectTracker.getInstance().startRecognition();
    }

    @Override public void stopScanning() {
        ObjectTracker.getInstance().stopRecognition();
    }

    @Override public List<TrackingTarget> beginRendering() {
        List<TrackingTarget> targets = new ArrayList<>();
        for (TrackableResult result : Renderer.getInstance().begin().getTrackableResults()) {
            float[] size = result.getSize();
            // The pose is used as the target's model-view matrix as it comes, and getSize gives
            // width then height.
            targets.add(new TrackingTarget(result.getName(), result.getPose(), new PointF(size[0], size[1])));
        }
        return targets;
    }

    @Override public void endRendering() {
        Renderer.getInstance().end();
    }

    /**
     * The camera sensor lies in landscape (ROTATION_90), so the projection of its frame is
     * turned by 90 degrees for each step of the display away from that.
     */
    @Override public void updateViewSize(Point size, int orientation) {
        // Example: a 1080x1920 view at orientation 0 gives an aspect of 1920 / 1080 ≈ 1.78,
        // measured along the sensor's landscape axes.
        float aspect = orientation % 2 == 0 ? (float) size.y / size.x : (float) size.x / size.y;
        float[] perspective = new float[16];
        float[] rotation = new float[16];
        // Near and far planes are 0.01 and 10 in the pose's units.
        Matrix.perspectiveM(perspective, 0, CameraDevice.getInstance().getFieldOfView(), aspect, 0.01f, 10f);
        // The angle is 90 degrees at orientation 0, 0 at 1, -90 at 2 and -180 at 3.
        Matrix.setRotateM(rotation, 0, 90f * (1 - orientation), 0, 0, 1);
        // The rotation is applied after the perspective, so it turns the projected image in screen
        // space.
        Matrix.multiplyMM(projection, 0, rotation, 0, perspective, 0);
    }

    @Override public void autoFocus() {
        // Requests a single autofocus pass rather than continuous focusing.
        CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE_TRIGGERAUTO);
    }

    @Override public boolean isFlashEnabled() {
        return CameraDevice.getInstance().getFlashTorchMode();
    }

    @Override public void enableFlash() {
        CameraDevice.getInstance().setFlashTorchMode(true);
    }

    @Override public void disableFlash() {
        CameraDevice.getInstance().setFlashTorchMode(false);
    }

    @Override public float[] getProjectionMatrix() {
        return projection;
    }

    @Override public VideoBackgroundInfo getVideoBackgroundInfo() {
        return videoBackgroundInfo;
    }

    @Override public boolean updateVideoBackground(int textureID) {
        return Renderer.getInstance().updateVideoBackgroundTexture(textureID);
    }
}
