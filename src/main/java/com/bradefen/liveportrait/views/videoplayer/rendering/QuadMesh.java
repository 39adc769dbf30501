package com.bradefen.liveportrait.views.videoplayer.rendering;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A quad drawn as two triangles, covering the whole screen in device coordinates. Vertices and
 * texture coordinates follow the corner order top-left, bottom-left, top-right, bottom-right.
 */

class QuadMesh
{
    static final int NUM_QUAD_INDEX = 6;

    FloatBuffer mOrthoQuadVertices = fillBuffer(new float[]{-1, 1, -1, -1, 1, 1, 1, -1});
    FloatBuffer mOrthoQuadTexCoords = fillBuffer(new float[]{0, 0, 0, 1, 1, 0, 1, 1});
    ShortBuffer mOrthoQuadIndices;

    QuadMesh()
    {
        mOrthoQuadIndices = ByteBuffer.allocateDirect(2 * NUM_QUAD_INDEX).order(ByteOrder.nativeOrder()).asShortBuffer();
        mOrthoQuadIndices.put(new short[]{0, 1, 2, 2, 1, 3}).rewind();
    }

    /**
     * Copies the values into a new direct buffer that GL can read.
     */
    FloatBuffer fillBuffer(float[] values)
    {
        FloatBuffer buffer = ByteBuffer.allocateDirect(4 * values.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).rewind();
        return buffer;
    }
}
