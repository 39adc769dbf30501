package com.bradefen.liveportrait.views.videoplayer.rendering;

/**
 * A quad centred on the origin whose extent can be changed.
 */

class ScalableQuadMesh extends QuadMesh
{
    void scale(float halfWidth, float halfHeight)
    {
        mOrthoQuadVertices = fillBuffer(new float[]{
            -halfWidth, halfHeight,
            -halfWidth, -halfHeight,
            halfWidth, halfHeight,
            halfWidth, -halfHeight
        });
    }
}
