// Stand-in for the Vuforia SDK, which no package registry serves: only the members this app calls.
// Frames run between begin and end; the camera image reaches a GL texture only inside a frame and
// while the camera runs. The stand-in camera has no light source: its image is black.
package com.vuforia;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

public class Renderer {

    private static final Renderer INSTANCE = new Renderer();

    private boolean inFrame;
    private ByteBuffer image;

    public static Renderer getInstance() {
        return INSTANCE;
    }

    public State begin() {
        inFrame = true;
        return ObjectTracker.getInstance().update();
    }

    public void end() {
        inFrame = false;
    }

    /** The camera image's size rounded up to powers of two. */
    public int[] getTextureSize() {
        int[] size = CameraDevice.getInstance().getVideoSize();
        return new int[] {Integer.highestOneBit(size[0] - 1) << 1, Integer.highestOneBit(size[1] - 1) << 1};
    }

    public boolean updateVideoBackgroundTexture(int textureID) {
        if (!inFrame || !CameraDevice.getInstance().isStarted())
            return false;
        int[] size = getTextureSize();
        if (image == null)
            image = ByteBuffer.allocateDirect(size[0] * size[1]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, size[0], size[1], 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, image);
        return true;
    }
}
