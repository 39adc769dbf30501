package com.bradefen.liveportrait.views.videoplayer.rendering;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Surface that the AR scene is drawn on, with an OpenGL ES 2 context.
 */

public class LivePortraitGLView extends GLSurfaceView
{
    public LivePortraitGLView(Context context)
    {
        super(context);
    }

    /**
     * Must run before setRenderer.
     * @param depth Depth buffer bits
     * @param stencil Stencil buffer bits
     */
    public void init(int depth, int stencil)
    {
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 0, depth, stencil);
    }
}
