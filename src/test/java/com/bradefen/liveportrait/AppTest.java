/*
 * Robolectric tests for the launch path: the start screen's content and font, the default
 * vibration setting, the empty history, and analytics hits logged under the GAv4 tag. Hits are
 * read back as ShadowLog messages in the order they were logged. The third test counts them
 * exactly: three in total, with the event and the Settings screen view last, so launch must add
 * exactly one screen-view hit.
 */
package com.bradefen.liveportrait;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bradefen.liveportrait.control.PreferenceManager;
import com.bradefen.liveportrait.control.history.HistoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppTest {

    /**
     * Keeps only the message text of entries under the GAv4 tag, in logging order, so assertions
     * can match hit parameters by substring.
     */
    private static List<String> hits() {
        return ShadowLog.getLogsForTag("GAv4").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startShowsTheStartScreenWithSettingsHistoryAndFontLoaded() throws Exception {
        FragmentActivity activity = Start.launch();

        assertTrue(Start.screen(activity).containsAll(List.of("tap: start_scan_btn", "text: Start scanning")));
        Start.find(activity, "splash_logo_2");
        // Comparing with Typeface.DEFAULT checks that a loaded font, not the platform default, was
        // set on the start button.
        assertNotEquals(Typeface.DEFAULT, ((TextView) Start.find(activity, "start_scan_btn")).getTypeface());
        assertTrue(PreferenceManager.INSTANCE.getVibration());
        assertTrue(HistoryManager.INSTANCE.getHistory().isEmpty());
        assertTrue(hits().stream().anyMatch(hit -> hit.contains("cd=Main Screen") && hit.contains("t=screenview")));
    }

    @Test
    public void turningTheDeviceKeepsTheScreenOnShow() throws Exception {
        // Rotation is applied to the activity that the start-scan step returns, and the nested
        // step's result is the one asserted on.
        FragmentActivity activity = Start.step(Start.step(Start.launch(), "start_scan_btn"), "rotate");
        assertTrue(Start.screen(activity).contains("text: Point the camera at a photo"));
    }

    @Test
    public void analyticsHitsCarryTheGlobalTrackerId() throws Exception {
        LivePortraitApplication application = (LivePortraitApplication) Start.launch().getApplication();
        application.sendEvent("video", "play", "photo1");
        application.measureScreen("Settings");

        List<String> hits = hits();
        // allMatch also holds on an empty list, so the size check below is what proves hits were
        // logged.
        assertTrue(hits.stream().allMatch(hit -> hit.contains("tid=UA-00000000-1")));
        // With three hits, index 0 is the launch screen view, index 1 the video event and index 2
        // the Settings screen view.
        String event = hits.get(hits.size() - 2);
        assertTrue(event.contains("t=event") && event.contains("ec=video") && event.contains("ea=play") && event.contains("el=photo1"));
        assertTrue(hits.get(hits.size() - 1).contains("cd=Settings"));
        assertEquals(3, hits.size());
    }
}
