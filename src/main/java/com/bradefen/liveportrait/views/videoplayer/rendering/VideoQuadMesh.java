package com.bradefen.liveportrait.views.videoplayer.rendering;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.bradefen.liveportrait.views.videoplayer.VideoPlayer;

/**
 * Defines a quad mesh object to display a VideoPlayer
 */

class VideoQuadMesh extends ScalableQuadMesh
{
    private float[] rawTexCoords;
    private PointF videoSize, targetSize;
    private float[] videoMatrix;

    VideoQuadMesh() {
        videoSize = new PointF(0, 0);
        targetSize = new PointF(0, 0);
        rawTexCoords = new float[8];
        videoMatrix = new float[16];
    }

    /**
     * Fills the whole target surface with the VideoPlayer,
     * cropping video frames that doesn't fit the same proportions
     * as the surface
     * @param video VideoPlayer to be shown
     * @param targetScaledSize Target surface size
     */
    void fillVideoOnTarget(VideoPlayer video, PointF targetScaledSize)
    {
        PointF updatedVideoSize = new PointF(video.getVideoWidth(), video.getVideoHeight());
        if (!videoSize.equals(updatedVideoSize) || !targetSize.equals(targetScaledSize))
        {
            videoSize = updatedVideoSize;
            targetSize = targetScaledSize;

            // scale takes half-extents, so the quad spans the whole target.
            float hw = targetSize.x * 0.5f;
            float hh = targetSize.y * 0.5f;
            scale(hw, hh);

            // Zero video or target height gives infinite or NaN ratios and unusable coordinates.
            float vRatio = videoSize.x / videoSize.y;
            float tRatio = targetSize.x / targetSize.y;
            float u = 0, U = 1, v = 0, V = 1;
            // Target narrower than the video, so crop left and right. For example, target
            // 1080x1920 (0.5625) and video 1920x1080 (1.778) give hw 0.158, so u spans 0.342 to
            // 0.658.
            if (tRatio < vRatio)
            {
                hw = tRatio * 0.5f / vRatio;
                u = 0.5f - hw;
                U = 0.5f + hw;
            }
            else
            {
                // Target wider than or equal to the video, so crop top and bottom, centred on 0.5
                // in the same way.
                hh = vRatio * 0.5f / tRatio;
                v = 0.5f - hh;
                V = 0.5f + hh;
            }
            // Raw corners before the per-frame transform; updateTexCoords applies that transform.
            rawTexCoords = new float[]{u, v, u, V, U, v, U, V};
        }
    }

    /**
     * Fits the whole VideoPlayer on the target surface,
     * adding black margins to the surface to maintain the
     * same proportions as the VideoPlayer without cropping it
     * @param video VideoPlayer to be shown
     * @param fittedSurfaceSize Target surface size
     * @param padding Maximum margin applied to each side of the target surface
     */
    void fitVideoOnTarget(VideoPlayer video, Point fittedSurfaceSize, int padding)
    {
        PointF updatedVideoSize = new PointF(video.getVideoWidth(), video.getVideoHeight());
        PointF fullSurfaceSize = new PointF(fittedSurfaceSize.x, fittedSurfaceSize.y);
        // Padding is taken off both sides. For example, 1080x1920 with padding 20 gives 1040x1880.
        PointF updatedTargetSize = new PointF(
            fittedSurfaceSize.x - (2 * padding),
            fittedSurfaceSize.y - (2 * padding));

        if (!videoSize.equals(updatedVideoSize) || !targetSize.equals(updatedTargetSize))
        {
            videoSize = updatedVideoSize;
            targetSize = updatedTargetSize;
            Log.d("LP", String.format("Fitting video %fx%f on surface %fx%f with real size %fx%f",
                updatedVideoSize.x, videoSize.y, targetSize.x, targetSize.y, fullSurfaceSize.x, fullSurfaceSize.y));
            rawTexCoords = new float[]{0, 0, 0, 1, 1, 0, 1, 1};

            float vRatio = videoSize.x / videoSize.y;
            float tRatio = targetSize.x / targetSize.y;
            // Device coordinates span 2 units across the full surface, so these scales turn pixels
            // into device units.
            float wScale = 2.0f / fullSurfaceSize.x;
            float hScale = 2.0f / fullSurfaceSize.y;
            float hw, hh;
            // Tall video fits the target height, wide video fits the target width. For example,
            // video 1.778 in 1040x1880 on 1080x1920 gives hw 1.926 and hh 0.609, then scale halves
            // them.
            if (vRatio <= tRatio)
            {
                hw = wScale * targetSize.y * vRatio;
                hh = hScale * targetSize.y;
            }
            else
            {
                hw = wScale * targetSize.x;
                hh = hScale * targetSize.x / vRatio;
            }

            scale(hw * 0.5f, hh * 0.5f);
        }
    }

    /**
     * Updates the quad mesh texture coordinates applying the
     * current video frame transform.
     * This should be called every time the video texture is updated
     * to properly handle video frame transformations.
     * @param video VideoPlayer to be shown
     */
    void updateTexCoords(VideoPlayer video)
    {
        video.getSurfaceTextureTransformMatrix(videoMatrix);
        // Transform comes from the video surface and is read again on each call, so the raw coords
        // are never overwritten.
        mOrthoQuadTexCoords = fillBuffer(transformTexCoords(rawTexCoords, videoMatrix));
    }

    /**
     * Applies the specified transform matrix to the texture coordinates
     * @param uvs Input texture coordinate
     * @param transform Transform matrix to be applied
     * @return Texture coordinates array with the specified transforms
     */
    private float[] transformTexCoords(float[] uvs, float[] transform)
    {
        float[] tuv0 = uvMultMat4f(uvs[0], uvs[1], transform);
        float[] tuv1 = uvMultMat4f(uvs[2], uvs[3], transform);
        float[] tuv2 = uvMultMat4f(uvs[4], uvs[5], transform);
        float[] tuv3 = uvMultMat4f(uvs[6], uvs[7], transform);

        return new float[]{tuv0[0], tuv0[1], tuv1[0], tuv1[1], tuv2[0], tuv2[1], tuv3[0], tuv3[1]};
    }

    /**
     * Multiply texture coordinate with the transform matrix.
     * Used for VideoPlayer transforms.
     *
     * @param u Input texture u coordinate
     * @param v Input texture v coordinate
     * @param m Direct transform matrix
     * @return Transformed texture uv coordinates
     */
    private float[] uvMultMat4f(float u, float v, float[] m)
    {
        // Column-major 4x4 matrix applied to (u, v, 0, 1): m[12] and m[13] are the translation,
        // and z and w are dropped.
        float x = m[0] * u + m[4] * v + m[12] * 1.f;
        float y = m[1] * u + m[5] * v + m[13] * 1.f;

        return new float[] { x, y };
    }
}
