package com.bradefen.liveportrait.control.tracking;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.List;

/**
 * Camera and image tracking as the AR screen and the renderer use it. beginRendering and
 * endRendering enclose each frame drawn on the GL thread.
 */
public abstract class TrackingManager {

    public enum ERROR_CODE {
        NONE,
        INITIALIZATION,
        CAMERA_PERMISSION,
        NETWORK
    }

    /**
     * A photo found in the camera image. Its name is the media id; targets of the same name are
     * equal, so the same photo seen on two frames compares equal.
     */
    public static class TrackingTarget {
        public final String name;
        /** Model-view matrix of the target's centre, column-major. */
        public final float[] pose;
        /** Width and height of the target in the pose's units. */
        public final PointF size;

        public TrackingTarget(String name, float[] pose, PointF size) {
            this.name = name;
            this.pose = pose;
            this.size = size;
        }

        @Override public boolean equals(Object o) {
            return o instanceof TrackingTarget && name.equals(((TrackingTarget) o).name);
        }

        @Override public int hashCode() {
            return name.hashCode();
        }
    }

    /**
     * Size of the camera image and of the texture that holds it at its top-left corner.
     */
    public static class VideoBackgroundInfo {
        public final Point imageSize;
        public final Point textureSize;

        public VideoBackgroundInfo(Point imageSize, Point textureSize) {
            this.imageSize = imageSize;
            this.textureSize = textureSize;
        }
    }

    public abstract ERROR_CODE initialize(Activity activity);
    public abstract void deinitialize();
    public abstract void startTracking();
    public abstract void stopTracking();
    /** Scanning finds new targets; targets already found keep being tracked while it is off. */
    public abstract void startScanning();
    public abstract void stopScanning();
    public abstract List<TrackingTarget> beginRendering();
    public abstract void endRendering();
    public abstract void updateViewSize(Point size, int orientation);
    public abstract void autoFocus();
    public abstract boolean isFlashEnabled();
    public abstract void enableFlash();
    public abstract void disableFlash();
    public abstract float[] getProjectionMatrix();
    public abstract VideoBackgroundInfo getVideoBackgroundInfo();
    /** Loads this frame's camera image into the texture; false when there is none. */
    public abstract boolean updateVideoBackground(int textureID);
}
