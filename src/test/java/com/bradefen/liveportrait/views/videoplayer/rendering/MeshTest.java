/*
 * Checks under Robolectric the vertex and texture-coordinate buffers that VideoQuadMesh and
 * VideoBackgroundMesh compute. It covers fill and fit placement of fake videos on a target, and
 * background texture coordinates for each display rotation. Each case sets the placement or
 * display state first, then calls updateTexCoords or update, then reads the mesh's buffers.
 */
package com.bradefen.liveportrait.views.videoplayer.rendering;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.Surface;
import android.view.WindowManager;

import com.bradefen.liveportrait.control.tracking.TrackingManager.VideoBackgroundInfo;
import com.bradefen.liveportrait.views.videoplayer.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.FloatBuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Texture coordinates and extents of the camera background and video quads.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshTest {

    /** Videos whose frames need no transform. */
    private final VideoPlayer wide = video(1920, 1080), tall = video(1080, 1920);

    /**
     * The fixed size and identity transform make the expected coordinates depend only on the
     * aspect ratios of video and target.
     */
    private static VideoPlayer video(int width, int height) {
        return new VideoPlayer() {
            @Override public int getVideoWidth() { return width; }
            @Override public int getVideoHeight() { return height; }
            @Override public void getSurfaceTextureTransformMatrix(float[] m) { Matrix.setIdentityM(m, 0); }
        };
    }

    private static void assertBuffer(FloatBuffer buffer, float... expected) {
        float[] values = new float[expected.length];
        // Reading through a duplicate leaves the mesh buffer's position untouched, so a later
        // assert on the same buffer starts from the same place.
        buffer.duplicate().get(values);
        assertArrayEquals(expected, values, 0.001f);
    }

    @Test
    public void fillCropsTheVideoToTheTarget() {
        VideoQuadMesh mesh = new VideoQuadMesh();
        // Target narrower than the video: the sides are cut off.
        mesh.fillVideoOnTarget(wide, new PointF(1080, 1920));
        mesh.updateTexCoords(wide);
        // The vertices are in target pixels, half the 1080 x 1920 target on each side of the
        // centre.
        assertBuffer(mesh.mOrthoQuadVertices, -540, 960, -540, -960, 540, 960, 540, -960);
        // Scaled to height 1920, the video is 1920*1920/1080 = 3413 wide, so 1080/3413 = 0.316 of
        // it shows, centred: 0.5 ± 0.158 gives 0.342 and 0.658.
        assertBuffer(mesh.mOrthoQuadTexCoords, 0.342f, 0, 0.342f, 1, 0.658f, 0, 0.658f, 1);
        // Target wider than the video: top and bottom are cut off.
        mesh.fillVideoOnTarget(tall, new PointF(1920, 1080));
        mesh.updateTexCoords(tall);
        // The same cut applied to v: the video's height is cropped to 0.316, centred.
        assertBuffer(mesh.mOrthoQuadTexCoords, 0, 0.342f, 0, 0.658f, 1, 0.342f, 1, 0.658f);
    }

    @Test
    public void fitShowsTheWholeVideoInsideThePadding() {
        VideoQuadMesh mesh = new VideoQuadMesh();
        // A wide video spans the padded width of a portrait surface.
        mesh.fitVideoOnTarget(wide, new Point(1080, 1920), 20);
        mesh.updateTexCoords(wide);
        // Fit crops nothing, so u and v span the whole 0 to 1 range.
        assertBuffer(mesh.mOrthoQuadTexCoords, 0, 0, 0, 1, 1, 0, 1, 1);
        // Width is (1080 - 2*20)/1080 = 0.963 of the half-extent, and height is 1040*1080/1920 =
        // 585 pixels, 585/1920 = 0.305.
        assertBuffer(mesh.mOrthoQuadVertices, -0.963f, 0.305f, -0.963f, -0.305f, 0.963f, 0.305f, 0.963f, -0.305f);
        // A tall video spans the height of a landscape surface.
        mesh.fitVideoOnTarget(tall, new Point(1920, 1080), 0);
        // With no padding the height fills the surface, and the width is 1080*1080/1920 = 607.5,
        // 607.5/1920 = 0.316.
        assertBuffer(mesh.mOrthoQuadVertices, -0.316f, 1, -0.316f, -1, 0.316f, 1, 0.316f, -1);
    }

    @Test
    public void backgroundTurnsWithTheDisplay() {
        Context context = RuntimeEnvironment.getApplication();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        VideoBackgroundInfo info = new VideoBackgroundInfo(new Point(640, 480), new Point(1024, 512));
        // The camera image fills 640/1024 = 0.625 of the texture's width and 480/512 = 0.9375 of
        // its height.
        float w = 0.625f, h = 0.9375f;
        float[][] expected = {
            {w, h, 0, h, w, 0, 0, 0},
            {0, h, 0, 0, w, h, w, 0},
            {0, 0, w, 0, 0, h, w, h},
            {w, 0, w, h, 0, 0, 0, h}};
        VideoBackgroundMesh mesh = new VideoBackgroundMesh();
        // ROTATION_0 to ROTATION_270 are the ints 0 to 3, so rotation indexes the expected rows
        // directly.
        for (int rotation = Surface.ROTATION_0; rotation <= Surface.ROTATION_270; rotation++) {
            shadowOf(windowManager.getDefaultDisplay()).setRotation(rotation);
            mesh.update(context, info);
            assertBuffer(mesh.mOrthoQuadTexCoords, expected[rotation]);
        }
    }
}
