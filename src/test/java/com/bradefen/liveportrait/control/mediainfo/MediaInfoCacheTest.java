/*
 * Covers MediaInfoCache's two jobs: returning parsed MediaInfo through an RxJava stream read with
 * blockingFirst, and downloading media files with progress, finished and error callbacks. The
 * first test moves the Robolectric system clock to show that an entry is reused until exactly
 * Constants.maxCacheTime has passed. The second downloads one file twice and then a missing file,
 * recording each callback as a line in events. Both tests launch through Start, which also
 * provides the server address used to build the media URL.
 */
package com.bradefen.liveportrait.control.mediainfo;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.bradefen.liveportrait.Constants;
import com.bradefen.liveportrait.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MediaInfoCacheTest {

    /**
     * Shared by the listener and the assertions. Each callback appends one line: progress with its
     * float, finished with the byte length of the file at the returned Uri, and error with no
     * detail.
     */
    private final List<String> events = new ArrayList<>();
    private final MediaInfoCache.MediaCacheListener listener = new MediaInfoCache.MediaCacheListener() {
        @Override public void onMediaCacheProgress(String url, float progress) {
            events.add("progress " + progress);
        }

        @Override public void onMediaCacheFinished(String url, Uri uri) {
            events.add("finished " + new File(uri.getPath()).length());
        }

        @Override public void onMediaCacheError(String url, Throwable e) {
            events.add("error");
        }
    };

    @Test
    public void mediaInfoIsKeptForMaxCacheTime() throws Exception {
        Start.launch();
        // Infos cached by earlier tests of this JVM expire.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));

        MediaInfo first = MediaInfoCache.INSTANCE.getMediaInfo("photo1").blockingFirst();
        assertEquals("Anna & Ben, summer 2019", first.title);
        // The video URL is the API URL with "api/" swapped for the media path, so it follows
        // whatever address the test server has.
        assertEquals(Start.studio.apiUrl().replace("api/", "media/portrait1.mp4"), first.video_url);
        assertEquals("hello@portrait.example", first.buttons.get(1).value);

        // At maxCacheTime - 1 ms the same instance comes back. One more millisecond reaches
        // maxCacheTime exactly, and the next call returns a new object with the same content.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Constants.maxCacheTime - 1));
        assertSame(first, MediaInfoCache.INSTANCE.getMediaInfo("photo1").blockingFirst());

        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        MediaInfo second = MediaInfoCache.INSTANCE.getMediaInfo("photo1").blockingFirst();
        assertNotSame(first, second);
        assertEquals(first.video_url, second.video_url);
    }

    @Test
    public void mediaIsDownloadedOnceAndAMissingOneFails() throws Exception {
        FragmentActivity activity = Start.launch();
        String url = Start.studio.apiUrl().replace("api/", "media/portrait1.mp4");

        MediaInfoCache.INSTANCE.cacheMedia(activity, url, listener);
        Start.pass(activity, 500);
        assertEquals(List.of("progress 1.0", "finished 2243"), events);

        events.clear();
        // A second call for an already cached URL reports only finished, with no progress line, so
        // the file is not fetched again.
        MediaInfoCache.INSTANCE.cacheMedia(activity, url, listener);
        Start.pass(activity, 500);
        assertEquals(List.of("finished 2243"), events);

        events.clear();
        MediaInfoCache.INSTANCE.cacheMedia(activity, url.replace("portrait1", "missing"), listener);
        Start.pass(activity, 500);
        assertEquals(List.of("error"), events);
        // The size counts only the one 2243-byte download; the failed request for the missing file
        // added nothing.
        assertEquals(2243, MediaInfoCache.INSTANCE.getSize(activity));
    }
}
