/*
 * Keeps each button image in a map keyed by its image URL and downloads through API only when that
 * URL is missing. The downloaded bitmap is stored before the caller's listener gets it. A failed
 * download stores nothing, so the next request tries again.
 */
package com.bradefen.liveportrait.control.mediainfo;

import android.graphics.Bitmap;

import com.bradefen.liveportrait.control.API;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each button image in memory once downloaded. Must be used on the main thread.
 */
public class ButtonImageCache {

    public static ButtonImageCache INSTANCE = new ButtonImageCache();

    private final Map<String, Bitmap> images = new HashMap<>();

    public void getButtonImage(Button button, API.SuccessListener<Bitmap> successListener, API.ErrorListener errorListener) {
        Bitmap image = images.get(button.image_url);
        // A cached image reaches the listener at once, before this method returns.
        if (image != null) {
            successListener.onSuccess(image);
            return;
        }

        API.INSTANCE.download(button.image_url, bitmap -> {
            images.put(button.image_url, bitmap);
            successListener.onSuccess(bitmap);
        }, errorListener);
    }
}
