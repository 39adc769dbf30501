package com.bradefen.liveportrait.views.videoplayer.rendering;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.bradefen.liveportrait.control.tracking.TrackingManager;

/**
 * Defines a sub-area of the texture to be rendered. This subclass is needed to
 * work with the unscaled video background.
 */

class VideoBackgroundMesh extends QuadMesh
{
    private Point videoSize;
    private int orientation;

    VideoBackgroundMesh()
    {
        videoSize = new Point(0, 0);
        // No Surface rotation is -1, so the first update always rebuilds the coordinates.
        orientation = -1;
    }

    /**
     * Updates texture coordinates for the background mesh which are calculated
     * depending upon the current orientation and the image size. The texture coordinate data
     * should match the current size/orientation of the screen. <br> <br>
     * Texture coordinates are defined for the full size texture. <br>
     * The coordinates are defined for the actual image that is drawn on the
     * full size texture value of its bottom right corner (texcoord data below) <br>
     * <br>
     * Layout for the texcoord data array:
     * { topLeft.u, topLeft.v, bottomleft.u, bottomLeft.v,
     *  topRight.u, topRight.v, bottomRight.u, bottomRight.v }
     * @param context App context
     * @param info Current tracking video background information
     */
    void update(Context context, TrackingManager.VideoBackgroundInfo info)
    {
        int rotation = Surface.ROTATION_0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display defaultDisplay = wm.getDefaultDisplay();
            if (defaultDisplay != null)
                rotation = defaultDisplay.getRotation();
        }

        // Recomputes only when the image size or display rotation changes, because fillBuffer
        // makes a new buffer each time.
        if (!videoSize.equals(info.imageSize) || orientation != rotation)
        {
            videoSize = info.imageSize;
            // Cache is updated even when the size check below skips the rebuild, so a zero size
            // keeps the old coordinates until the size changes again.
            orientation = rotation;

            // Texture coordinates for the background mesh depend on the current orientation
            if (info.imageSize.x > 0 && info.imageSize.y > 0)
            {
                float width = info.imageSize.x;
                float height = info.imageSize.y;

                // get texture dimensions of the resulting
                float textureWidth = info.textureSize.x;
                float textureHeight = info.textureSize.y;

                // compute the texcoord width and height values
                float texcoordw = width / textureWidth;
                // Image may fill only part of a larger texture. For example, 640x480 in 1024x512
                // gives texcoordw 0.625 and texcoordh 0.9375; a zero texture size would give
                // infinity.
                float texcoordh = height / textureHeight;

                // Each case orders the same four corners differently, so the image turns with the
                // display. Pairs follow the top-left, bottom-left, top-right, bottom-right layout
                // above.
                switch (orientation)
                {
                    case Surface.ROTATION_90: // LANDSCAPE_LEFT
                        mOrthoQuadTexCoords = fillBuffer(new float[]{
                            0, texcoordh,
                            0, 0,
                            texcoordw, texcoordh,
                            texcoordw, 0
                        });
                        break;
                    case Surface.ROTATION_180: // PORTRAIT_UPSIDEDOWN
                        mOrthoQuadTexCoords = fillBuffer(new float[]{
                            0, 0,
                            texcoordw, 0,
                            0, texcoordh,
                            texcoordw, texcoordh
                        });
                        break;
                    case Surface.ROTATION_270: // LANDSCAPE_RIGHT
                        mOrthoQuadTexCoords = fillBuffer(new float[]{
                            texcoordw, 0,
                            texcoordw, texcoordh,
                            0, 0,
                            0, texcoordh
                        });
                        break;
                    case Surface.ROTATION_0: // PORTRAIT
                    default:
                        mOrthoQuadTexCoords = fillBuffer(new float[]{
                            texcoordw, texcoordh,
                            0, texcoordh,
                            texcoordw, 0,
                            0, 0
                        });
                        break;
                }
            }
        }
    }
}
