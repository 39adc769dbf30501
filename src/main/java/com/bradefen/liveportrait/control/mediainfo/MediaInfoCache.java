/*
 * Holds two caches. Media infos from the studio API stay in a map for Constants.maxCacheTime
 * milliseconds of elapsed realtime. Media files are kept in a "media" folder under the app's cache
 * directory. getMediaInfo looks up the map only when it is subscribed, so freshness is judged at
 * that moment, and a stale or missing entry brings a new request whose result is stored.
 * cacheMedia downloads on an io thread into a temporary part file, renames it into place, and
 * reports progress, completion or error on the main thread.
 */
package com.bradefen.liveportrait.control.mediainfo;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.bradefen.liveportrait.Constants;
import com.bradefen.liveportrait.control.API;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps media infos in memory for Constants.maxCacheTime ms, and media files in the app's cache
 * folder until clear.
 */
public class MediaInfoCache {

    public static MediaInfoCache INSTANCE = new MediaInfoCache();

    /**
     * All callbacks run on the main thread. Progress goes from 0 to 1.
     */
    public interface MediaCacheListener {
        void onMediaCacheProgress(String url, float progress);

        void onMediaCacheFinished(String url, Uri uri);

        void onMediaCacheError(String url, Throwable e);
    }

    private static class CachedMediaInfo {
        final MediaInfo mediaInfo;
        /**
         * elapsedRealtime keeps counting through deep sleep and does not jump when the wall clock
         * is changed.
         */
        final long time = SystemClock.elapsedRealtime();

        CachedMediaInfo(MediaInfo mediaInfo) {
            this.mediaInfo = mediaInfo;
        }
    }

    /**
     * A concurrent map, so lookups and stores from different threads need no locking.
     */
    private final Map<String, CachedMediaInfo> mediaInfos = new ConcurrentHashMap<>();

    public Observable<MediaInfo> getMediaInfo(String id) {
        return Observable.defer(() -> {
            CachedMediaInfo cached = mediaInfos.get(id);
            // Example: if maxCacheTime were 60000, an entry stored at 1000 ms is served until
            // 60999 ms and fetched again from 61000 ms.
            if (cached != null && SystemClock.elapsedRealtime() - cached.time < Constants.maxCacheTime)
                return Observable.just(cached.mediaInfo);
            return API.INSTANCE.interactiveImages.state(id)
                    .doOnNext(mediaInfo -> mediaInfos.put(id, new CachedMediaInfo(mediaInfo)));
        });
    }

    public void cacheMedia(Context context, String url, MediaCacheListener listener) {
        // The name comes from the URL's hash code in hex plus ".mp4", so the same URL always maps
        // to the same file and a second call finds it already there.
        File file = new File(getFolder(context), Integer.toHexString(url.hashCode()) + ".mp4");
        Observable.<Float>create(emitter -> {
                    // A file that exists is complete, since downloads are renamed into place only
                    // when they end.
                    if (!file.exists())
                        download(url, file, emitter);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> listener.onMediaCacheProgress(url, progress),
                        error -> listener.onMediaCacheError(url, error),
                        () -> listener.onMediaCacheFinished(url, Uri.fromFile(file)));
    }

    private void download(String url, File file, ObservableEmitter<Float> emitter) throws IOException {
        // The part file is created in the target's own folder, so the final rename stays within
        // one directory.
        File part = File.createTempFile("media", ".part", file.getParentFile());
        try {
            URLConnection connection = new URL(url).openConnection();
            // This is -1 when the server sends no length, and then no progress is reported at all.
            long length = connection.getContentLengthLong();
            long done = 0;
            int percent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Reported once per whole percent, when the length is known.
                    if (length > 0 && done * 100 / length != percent) {
                        // Example: with a length of 200000, the first 8192 bytes give 819200 /
                        // 200000 = 4, so 0.04096 is emitted and percent becomes 4. Later chunks
                        // emit only when that whole number changes.
                        percent = (int) (done * 100 / length);
                        emitter.onNext((float) done / length);
                    }
                }
            }
            // A failed rename becomes an error for the subscriber, and no file is left under the
            // final name.
            if (!part.renameTo(file))
                throw new IOException("Could not store " + file);
        } finally {
            // After a successful rename the part file is gone and delete does nothing; after a
            // failure it removes the partial download.
            part.delete();
        }
    }

    /**
     * Bytes of all cached media.
     */
    public long getSize(Context context) {
        long size = 0;
        // Sums every file directly in the folder, including part files of downloads still running.
        for (File file : getFolder(context).listFiles())
            size += file.length();
        return size;
    }

    public void clear(Context context) {
        for (File file : getFolder(context).listFiles())
            file.delete();
    }

    private File getFolder(Context context) {
        File folder = new File(context.getCacheDir(), "media");
        // Called on every access, so the folder exists before files are listed or created in it.
        folder.mkdirs();
        return folder;
    }
}
