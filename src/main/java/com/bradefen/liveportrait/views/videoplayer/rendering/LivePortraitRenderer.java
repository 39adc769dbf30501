/*
 * Draws each layer as one textured quad through a single draw helper that sets a shader, a
 * texture, a matrix, a colour with alpha and a blur value. initRendering runs on the GL thread
 * once a context exists. It loads three shaders and creates the camera, scanner and smoke
 * textures. Each frame, setupRendering clears the view and copies the camera image into the camera
 * texture, and the render methods are then called in drawing order. Source-alpha blending lets
 * later layers lie over earlier ones. Quads on a target use the projection times the target pose;
 * screen-space quads use the identity matrix.
 */
package com.bradefen.liveportrait.views.videoplayer.rendering;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.View;

import com.bradefen.liveportrait.control.tracking.TrackingManager;
import com.bradefen.liveportrait.views.videoplayer.VideoPlayer;

import java.util.Arrays;
import java.util.List;

/**
 * Draws the AR scene on the GL thread: the camera image, the scanner overlay, and smoke and video
 * on the tracked photo or fitted to the screen.
 */

public class LivePortraitRenderer
{
    /** Blur radius of the coloured background, in camera texels per sample step. */
    private static final float BLUR_STEP = 3f;
    /**
     * These are the attribute names draw looks up in every shader.
     */
    private static final List<String> ATTRIBS = Arrays.asList("vertexPosition", "vertexTexCoord");
    /** Every shader is asked for all uniforms; a shader without one gets -1, which GL ignores. */
    private static final List<String> UNIFORMS = Arrays.asList("mvp", "tex", "color", "blur");

    private final TrackingManager trackingManager;
    private final Shader backgroundShader = new Shader();
    private final Shader maskShader = new Shader();
    private final Shader videoShader = new Shader();
    private final VideoBackgroundMesh backgroundMesh = new VideoBackgroundMesh();
    private final ScalableQuadMesh scannerMesh = new ScalableQuadMesh();
    private final ScalableQuadMesh smokeMesh = new ScalableQuadMesh();
    private final VideoQuadMesh targetMesh = new VideoQuadMesh();
    private final VideoQuadMesh fullScreenMesh = new VideoQuadMesh();
    /**
     * Quads already in device coordinates are drawn with this matrix.
     */
    private final float[] identity = new float[16];
    /**
     * Scratch matrix overwritten by each targetMVP call, so its result must be used before the
     * next call.
     */
    private final float[] mvp = new float[16];
    /**
     * A one-element array because glGenTextures writes its names into an array.
     */
    private final int[] cameraTexture = new int[1];
    private int scannerTexture;
    private int smokeTexture;
    /**
     * Stays 0 by 0 until updateViewSize runs, so the viewport is empty before then.
     */
    private Point viewSize = new Point(0, 0);

    public LivePortraitRenderer(TrackingManager trackingManager)
    {
        this.trackingManager = trackingManager;
        Matrix.setIdentityM(identity, 0);
    }

    /**
     * Creates the GL objects. Runs each time the GL context is created.
     */
    public void initRendering(Context context)
    {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Each layer is mixed over what lies beneath it by the alpha passed in the colour uniform.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        backgroundShader.load(context, "shaders/quad_vert.glsl", "shaders/background_frag.glsl", ATTRIBS, UNIFORMS);
        maskShader.load(context, "shaders/quad_vert.glsl", "shaders/mask_frag.glsl", ATTRIBS, UNIFORMS);
        videoShader.load(context, "shaders/quad_vert.glsl", "shaders/video_frag.glsl", ATTRIBS, UNIFORMS);

        // Only created and filtered here; its pixels come from updateVideoBackground each frame.
        newTexture(cameraTexture);
        scannerTexture = loadTexture(context, "textures/scanner.png");
        smokeTexture = loadTexture(context, "textures/smoke.png");
    }

    /**
     * Starts a frame. False when the camera has no image for it, and nothing should be drawn.
     */
    public boolean setupRendering(Context context)
    {
        GLES20.glViewport(0, 0, viewSize.x, viewSize.y);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The background mesh is updated every frame from the tracking manager's current sizes.
        backgroundMesh.update(context, trackingManager.getVideoBackgroundInfo());
        // The tracking manager writes the camera frame into the texture name made in
        // initRendering.
        return trackingManager.updateVideoBackground(cameraTexture[0]);
    }

    /**
     * The scanner is a square of 80% of the shorter side, centred.
     */
    public void updateViewSize(Point size, int orientation)
    {
        viewSize = size;
        float side = 0.8f * Math.min(size.x, size.y);
        // Example: a 1080x1920 view gives a side of 864 and half extents of 0.8 and 0.45 in device
        // coordinates, which are 864 pixels in each direction.
        scannerMesh.scale(side / size.x, side / size.y);
    }

    public void renderVideoBackground()
    {
        draw(backgroundShader, backgroundMesh, identity, GLES20.GL_TEXTURE_2D, cameraTexture[0], Color.BLACK, 0, 0);
    }

    /**
     * Camera image blurred and half covered by the color.
     */
    public void renderVideoBackground(int color)
    {
        // The blur is converted from texels to texture coordinates through the texture width.
        // Example: a 1024-wide texture gives 3 / 1024 ≈ 0.0029.
        float blur = BLUR_STEP / trackingManager.getVideoBackgroundInfo().textureSize.x;
        draw(backgroundShader, backgroundMesh, identity, GLES20.GL_TEXTURE_2D, cameraTexture[0], color, 0.5f, blur);
    }

    public void renderScanner(float alpha)
    {
        draw(maskShader, scannerMesh, identity, GLES20.GL_TEXTURE_2D, scannerTexture, Color.WHITE, alpha, 0);
    }

    public void renderSmoke(TrackingManager.TrackingTarget target, float alpha)
    {
        // Half extents of half the target size make the smoke cover the photo exactly in pose
        // units. The mesh buffer is rebuilt on every call.
        smokeMesh.scale(target.size.x * 0.5f, target.size.y * 0.5f);
        draw(maskShader, smokeMesh, targetMVP(target), GLES20.GL_TEXTURE_2D, smokeTexture, Color.WHITE, alpha, 0);
    }

    /**
     * The video fills the photo, cropped to its proportions.
     */
    public void renderVideoOnTarget(TrackingManager.TrackingTarget target, VideoPlayer video, float fade)
    {
        // Runs before the mesh methods read the video.
        video.updateVideoData();
        targetMesh.fillVideoOnTarget(video, target.size);
        targetMesh.updateTexCoords(video);
        // The video texture is bound as an external OES texture, and fade becomes the alpha.
        draw(videoShader, targetMesh, targetMVP(target), GLES11Ext.GL_TEXTURE_EXTERNAL_OES, video.getTextureID(), Color.WHITE, fade, 0);
    }

    /**
     * The whole video fits the camera view, with a margin of 5% of its shorter side.
     */
    public void renderVideoFullScreen(VideoPlayer video, View cameraView, float alpha)
    {
        video.updateVideoData();
        Point size = new Point(cameraView.getWidth(), cameraView.getHeight());
        // The margin uses integer division; a 1080x1920 view gives 1080 / 20 = 54 pixels.
        fullScreenMesh.fitVideoOnTarget(video, size, Math.min(size.x, size.y) / 20);
        fullScreenMesh.updateTexCoords(video);
        draw(videoShader, fullScreenMesh, identity, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, video.getTextureID(), Color.WHITE, alpha, 0);
    }

    private float[] targetMVP(TrackingManager.TrackingTarget target)
    {
        // Vertices pass through the pose first, then through the projection.
        Matrix.multiplyMM(mvp, 0, trackingManager.getProjectionMatrix(), 0, target.pose, 0);
        return mvp;
    }

    private void draw(Shader shader, QuadMesh mesh, float[] matrix, int textureTarget, int texture,
                      int color, float alpha, float blur)
    {
        // Every uniform is set on every call, so no value carries over from an earlier draw.
        shader.bind();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, texture);
        // The sampler reads texture unit 0, the unit made active just above.
        GLES20.glUniform1i(shader.getUniform("tex"), 0);
        GLES20.glUniformMatrix4fv(shader.getUniform("mvp"), 1, false, matrix, 0);
        // Channels are scaled from 0–255 to 0–1; the colour's own alpha is ignored in favour of
        // the alpha argument.
        GLES20.glUniform4f(shader.getUniform("color"),
            Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, alpha);
        GLES20.glUniform1f(shader.getUniform("blur"), blur);
        // Vertex data come from the mesh's direct client-side buffers: two floats per vertex,
        // tightly packed.
        GLES20.glVertexAttribPointer(shader.getAttrib("vertexPosition"), 2, GLES20.GL_FLOAT, false, 0, mesh.mOrthoQuadVertices);
        GLES20.glVertexAttribPointer(shader.getAttrib("vertexTexCoord"), 2, GLES20.GL_FLOAT, false, 0, mesh.mOrthoQuadTexCoords);
        // Six indices draw the quad as two triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, QuadMesh.NUM_QUAD_INDEX, GLES20.GL_UNSIGNED_SHORT, mesh.mOrthoQuadIndices);
        shader.unbind();
    }

    private void newTexture(int[] textureID)
    {
        GLES20.glGenTextures(1, textureID, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[0]);
        // Linear filtering without mipmaps, so the texture is complete with only level 0.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    }

    private int loadTexture(Context context, String fileName)
    {
        Texture texture = Texture.loadTextureFromApk(fileName, context.getAssets());
        // Texture holds the name in an array, and newTexture fills it in and binds it.
        newTexture(texture.mTextureID);
        // Rows of one-byte luminance pixels can have any width, so the unpack alignment is lowered
        // from its default of 4.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // Uploaded as one byte per pixel of luminance from the loaded data.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, texture.mWidth, texture.mHeight, 0,
            GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, texture.mData);
        return texture.mTextureID[0];
    }
}
