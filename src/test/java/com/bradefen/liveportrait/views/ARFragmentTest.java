/*
 * Drives ARFragment through Start steps, where "see:<id>" reports a photo target to the camera and
 * "see:" reports it lost, then checks dialogs, views, VideoPlayer state and CameraDevice flags.
 * Private state is reached through reflection. The trackingManager field is swapped out to force
 * each init error, initAR and loadVideo are invoked directly, and videoPlayer and its mediaPlayer
 * are read so they can be compared by identity. The activity field is set by startScan or by the
 * test itself before shown reads it.
 */
package com.bradefen.liveportrait.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bradefen.liveportrait.Constants;
import com.bradefen.liveportrait.R;
import com.bradefen.liveportrait.Start;
import com.bradefen.liveportrait.control.PreferenceManager;
import com.bradefen.liveportrait.control.tracking.TrackingManager.ERROR_CODE;
import com.bradefen.liveportrait.control.tracking.TrackingManager.TrackingTarget;
import com.bradefen.liveportrait.control.tracking.TrackingManager_Vuforia;
import com.bradefen.liveportrait.views.videoplayer.VideoPlayer;
import com.bradefen.liveportrait.views.videoplayer.VideoPlayer.MEDIA_STATE;
import com.vuforia.CameraDevice;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AR screen driven by frames and what the stand-in camera sees.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ARFragmentTest {

    /**
     * Must be set before shown is called, because shown looks views up on it.
     */
    private FragmentActivity activity;

    /**
     * Launches, taps start scanning, and casts the fragment hosted in R.id.fragment, so the cast
     * fails if a different fragment sits there.
     */
    private ARFragment startScan() throws Exception {
        activity = Start.launch();
        Start.step(activity, "start_scan_btn");
        return (ARFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * getDeclaredField does not search superclasses, so the field must be declared on the object's
     * exact runtime class.
     */
    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * isShown also requires every ancestor to be visible, not just the view itself.
     */
    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    @Test
    public void startFadesTheSplashAndEachInitErrorShowsItsMessage() throws Exception {
        ARFragment fragment = startScan();
        assertFalse(shown(R.id.splash));

        // messages is indexed by ordinal() - 1, so the three codes must be ERROR_CODE ordinals 1
        // to 3 in this order; for example, NETWORK at ordinal 3 reads messages[2].
        String[] messages = {"Error initializing the application", "Camera permission not granted",
                "Please check your network connection"};
        Field tracking = ARFragment.class.getDeclaredField("trackingManager");
        tracking.setAccessible(true);
        Method initAR = ARFragment.class.getDeclaredMethod("initAR");
        initAR.setAccessible(true);
        for (ERROR_CODE code : new ERROR_CODE[] {ERROR_CODE.INITIALIZATION, ERROR_CODE.CAMERA_PERMISSION, ERROR_CODE.NETWORK}) {
            // The anonymous subclass overrides only initialize, returning the code captured in
            // this iteration, so initAR meets that failure.
            tracking.set(fragment, new TrackingManager_Vuforia() {
                @Override public ERROR_CODE initialize(Activity activity) {
                    return code;
                }
            });
            initAR.invoke(fragment);
            Start.pass(activity, 500);
            // getLatestAlertDialog returns the newest dialog, so each pass checks the dialog
            // raised by its own initAR call.
            assertEquals(messages[code.ordinal() - 1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    @Test
    public void deniedCameraShowsTheErrorThenTheAppSettingsWhereGrantingItStartsAR() throws Exception {
        activity = Start.launch();
        // "deny" comes before the start-scan tap so that scanning meets a refused camera
        // permission.
        Start.step(activity, "deny");
        Start.step(activity, "start_scan_btn");
        assertTrue(Start.screen(activity).contains("text: JAML cannot run without being granted access to the camera"));
        // button1 is the AlertDialog's positive button.
        Start.step(activity, "button1");
        assertTrue(Start.screen(activity).contains(
                "opened: android.settings.APPLICATION_DETAILS_SETTINGS package:com.bradefen.liveportrait"));
        // The splash stays up while the permission is missing and is hidden once "grant" lets AR
        // start.
        assertTrue(shown(R.id.splash));
        Start.step(activity, "grant");
        assertFalse(shown(R.id.splash));
    }

    @Test
    public void photoInViewLoadsOnceAndLosingItFollowsAutoFullscreen() throws Exception {
        VideoPlayer player = (VideoPlayer) field(startScan(), "videoPlayer");
        Start.step(activity, "see:photo1");
        assertTrue(Start.screen(activity).contains("text: Anna & Ben, summer 2019"));
        // The vibrator ran for Constants.vibrationDuration, because vibration is on by default.
        assertEquals(Constants.vibrationDuration, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Kept for an identity check: after more time passes, the same player must still be in
        // use, so the video was loaded once.
        Object mediaPlayer = field(player, "mediaPlayer");
        Start.pass(activity, 1000);
        assertSame(mediaPlayer, field(player, "mediaPlayer"));
        assertEquals(MEDIA_STATE.PLAYING, player.getStatus());

        // Auto-fullscreen is on by default.
        Start.step(activity, "see:");
        // With auto-fullscreen on, losing the target moves the video to fullscreen and keeps it
        // playing.
        assertTrue(shown(R.id.ui_video_fullscreen));
        assertEquals(MEDIA_STATE.PLAYING, player.getStatus());
        Start.step(activity, "button_fullscreen_close");

        PreferenceManager.INSTANCE.setAutoFullscreen(false);
        Start.step(activity, "see:photo1");
        // After fullscreen is closed, scanning photo1 again builds a new media player instead of
        // reusing the first.
        assertNotSame(mediaPlayer, field(player, "mediaPlayer"));
        Start.step(activity, "see:");
        assertTrue(shown(R.id.ui_ar));
        // With auto-fullscreen off, losing the target returns to the AR layout and the player
        // drops back to NOT_READY.
        assertEquals(MEDIA_STATE.NOT_READY, player.getStatus());
    }

    @Test
    public void mediaInfoArrivingAfterTheScreenIsGoneIsDropped() throws Exception {
        ARFragment fragment = startScan();
        // Calling loadVideo directly starts the media-info request without going through a scan.
        Method loadVideo = ARFragment.class.getDeclaredMethod("loadVideo", TrackingTarget.class);
        loadVideo.setAccessible(true);
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver go to this global handler. Collecting them shows whether
        // the response arriving after the relaunch caused one. The reset in finally restores the
        // default handler for later tests.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            loadVideo.invoke(fragment, new TrackingTarget("photo1", new float[16], new PointF(1, 1)));
            Start.step(activity, "relaunch");
        } finally {
            RxJavaPlugins.reset();
        }
        assertEquals(List.of(), crashes);
    }

    @Test
    public void forwardingForcedFullscreenAndMissingVideo() throws Exception {
        startScan();
        Start.step(activity, "see:photo2");
        // Scanning photo2 opens its web address instead of playing a video.
        assertTrue(Start.screen(activity).contains("opened: android.intent.action.VIEW https://portrait.example/welcome"));

        PreferenceManager.INSTANCE.setAutoFullscreen(false);
        Start.step(activity, "see:photo3");
        // photo3 goes fullscreen even though auto-fullscreen was just turned off.
        assertTrue(shown(R.id.ui_video_fullscreen));
        Start.step(activity, "see:");
        Start.step(activity, "button_fullscreen_close");
        Start.step(activity, "see:photo4");
        // photo4's video fails to download, and the failure is shown as text.
        assertTrue(Start.screen(activity).contains("text: There was a problem downloading the video"));
    }

    @Test
    public void videoControls() throws Exception {
        VideoPlayer player = (VideoPlayer) field(startScan(), "videoPlayer");
        PreferenceManager.INSTANCE.setAutoFullscreen(false);
        Start.step(activity, "see:photo1");

        Start.step(activity, "button_pause_play");
        assertEquals(MEDIA_STATE.PAUSED, player.getStatus());
        Start.step(activity, "button_pause_play");
        assertEquals(MEDIA_STATE.PLAYING, player.getStatus());

        // A tap in the middle of the bar seeks to half of the ten-second video, then plays on.
        Start.step(activity, "video_progress");
        // The check is >= 5000 because playback may have moved on past the seek point before the
        // position is read.
        assertTrue(player.getCurrentPosition() >= 5000);
        assertEquals(MEDIA_STATE.PLAYING, player.getStatus());

        Start.step(activity, "button_fullscreen");
        assertTrue(shown(R.id.ui_video_fullscreen));
        Start.step(activity, "button_fullscreen");
        // A second tap on the same button leaves fullscreen, so the button toggles.
        assertFalse(shown(R.id.ui_video_fullscreen));

        Start.step(activity, "button_fullscreen");
        Start.tap(Start.find(activity, "button_fullscreen_close"));
        // The tap is made directly and the main looper is then drained, so queued work from the
        // close runs before the status is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Closing fullscreen unloads the video back to NOT_READY.
        assertEquals(MEDIA_STATE.NOT_READY, player.getStatus());
    }

    @Test
    public void torchTogglesTheCameraFlash() throws Exception {
        startScan();
        Start.step(activity, "button_torch");
        assertTrue(CameraDevice.getInstance().getFlashTorchMode());
        ImageView torch = (ImageView) Start.find(activity, "button_torch");
        // The icon shows the next action: with the torch on, the "off" drawable is displayed, and
        // the reverse after the second tap.
        assertEquals(R.drawable.button_torch_off, shadowOf(torch.getDrawable()).getCreatedFromResId());
        Start.step(activity, "button_torch");
        assertFalse(CameraDevice.getInstance().getFlashTorchMode());
        assertEquals(R.drawable.button_torch_on, shadowOf(torch.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapFocusesExceptWhileTheMenuIsOpen() throws Exception {
        startScan();
        // A baseline is taken because the trigger count belongs to the shared CameraDevice
        // instance and may already be nonzero.
        int focused = CameraDevice.getInstance().getFocusTriggers();
        Start.step(activity, "cameraView");
        View widget = Start.find(activity, "focus_widget");
        View camera = Start.find(activity, "cameraView");
        // The holder is centred on the camera view: with a 1080 px view and a 100 px widget, x =
        // 540 - 50 = 490.
        assertEquals(camera.getWidth() / 2 - widget.getWidth() / 2, (int) Start.find(activity, "focus_widget_holder").getX());
        assertEquals(focused + 1, CameraDevice.getInstance().getFocusTriggers());

        Start.step(activity, "button_menu");
        Start.tap(camera);
        // While the menu is open, a tap on the camera view adds no focus trigger.
        assertEquals(focused + 1, CameraDevice.getInstance().getFocusTriggers());
    }
}
