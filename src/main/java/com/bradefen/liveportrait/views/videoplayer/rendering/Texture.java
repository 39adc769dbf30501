package com.bradefen.liveportrait.views.videoplayer.rendering;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Single channel OpenGL texture data loaded from the APK assets.
 */

public class Texture
{
    /**
     * Loads a texture from the APK assets.
     * @param fileName Assets relative filename
     * @param assets Asset manager used to open the file
     * @return Loaded texture, null if the file could not be read
     */
    static Texture loadTextureFromApk(String fileName, AssetManager assets)
    {
        try (InputStream inputStream = assets.open(fileName, AssetManager.ACCESS_BUFFER);
             BufferedInputStream bufferedStream = new BufferedInputStream(inputStream))
        {
            Bitmap bitMap = BitmapFactory.decodeStream(bufferedStream);

            return loadTextureFromBitmap(bitMap);
        }
        catch (IOException e)
        {
            Log.e("LP", "Failed to load texture '" + fileName + "' from APK");
            Log.i("LP", e.getMessage());
            return null;
        }
    }

    private static Texture loadTextureFromBitmap(Bitmap bitMap)
    {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        int[] data = new int[width * height];
        byte[] dataBytes = new byte[width * height];

        // getPixels fills packed ARGB ints, one per pixel, row stride equal to width.
        bitMap.getPixels(data, 0, width, 0, 0, width, height);
        // Keep only the lowest byte of each pixel as the single channel value
        for (int p = 0; p < width * height; ++p)
        {
            // The cast keeps only the low 8 bits, the blue channel: 0xFF808080 becomes 0x80. For
            // grey images this equals the grey level.
            dataBytes[p] = (byte) data[p];
        }

        Texture texture = new Texture();
        texture.mWidth = width;
        texture.mHeight = height;
        // One byte per pixel, so mData holds exactly width * height bytes.
        texture.mChannels = 1;
        texture.mData = ByteBuffer.wrap(dataBytes);
        // Read position starts at 0, so a GL upload reads from the first pixel.
        texture.mData.rewind();
        texture.mSuccess = true;
        return texture;
    }

    int mWidth;
    int mHeight;

    // The pixel data
    ByteBuffer mData;

    int[] mTextureID = new int[1];

    private int mChannels;
    private boolean mSuccess = false;
}
