/*
 * Runs a camera AR screen that looks for tracked image targets, fetches media info for a detected
 * target, and plays its video either drawn onto the target or fullscreen. onViewCreated builds the
 * tracking manager, video player and GL view, then startAR initializes tracking off the main
 * thread once camera permission is held. Every GL frame goes through onDrawFrame to renderFrame,
 * which draws the camera background, scanner, video and smoke on the GL thread and posts the play,
 * pause and panel decisions to the main thread. The volatile fields are shared between those two
 * threads. Each visible flag records the last state a blend method asked for, so calling a blend
 * method every frame starts an animation only on a real change.
 */
package com.bradefen.liveportrait.views;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradefen.liveportrait.Constants;
import com.bradefen.liveportrait.R;
import com.bradefen.liveportrait.control.OSManager;
import com.bradefen.liveportrait.control.PreferenceManager;
import com.bradefen.liveportrait.control.mediainfo.MediaInfoCache;
import com.bradefen.liveportrait.control.tracking.TrackingManager;
import com.bradefen.liveportrait.control.tracking.TrackingManager_Vuforia;
import com.bradefen.liveportrait.views.menu.MenuFragment;
import com.bradefen.liveportrait.views.videoplayer.ActionButtonsView;
import com.bradefen.liveportrait.views.videoplayer.VideoPlayer;
import com.bradefen.liveportrait.views.videoplayer.rendering.LivePortraitGLView;
import com.bradefen.liveportrait.views.videoplayer.rendering.LivePortraitRenderer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Serves as its own GLSurfaceView renderer and its own progress seek bar listener, so GL frames
 * and seeking both arrive through methods of this class.
 */
public class ARFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, GLSurfaceView.Renderer {

    /**
     * These views are filled in by ButterKnife.bind in onCreateView and are only usable after that
     * call.
     */
    @BindView(R.id.menu_container) View menuContainer;
    @BindView(R.id.splash) View splash;
    @BindView(R.id.ui_ar) View uiAR;
    @BindView(R.id.ui_main) View uiMain;
    @BindView(R.id.ui_video) View uiVideo;
    @BindView(R.id.ui_video_loading) View uiLoading;
    @BindView(R.id.ui_video_playing) View uiPlaying;
    @BindView(R.id.ui_video_fullscreen) View uiVideoFullScreen;
    @BindView(R.id.label_video_title) TextView labelVideoTitle;
    @BindView(R.id.video_loading_progress) ProgressBar videoLoadingProgress;
    @BindView(R.id.button_torch) AlphaImageButton btnFlash;
    @BindView(R.id.button_pause_play) AlphaImageButton buttonPausePlay;
    @BindView(R.id.button_download) AlphaImageButton buttonDownload;
    @BindView(R.id.button_fullscreen) AlphaImageButton buttonFullScreen;
    @BindView(R.id.videoplayback_imageview_overlay) View imageViewOverlay;
    @BindView(R.id.video_time) TextView videoTime;
    @BindView(R.id.video_duration) TextView videoDuration;
    @BindView(R.id.video_progress) SeekBar videoProgress;
    @BindView(R.id.cameraView) FrameLayout cameraView;
    @BindView(R.id.focus_widget_holder) View focusWidgetHolder;
    @BindView(R.id.focus_widget) View focusWidget;
    @BindView(R.id.action_buttons) ActionButtonsView actionButtons;

    /**
     * Created in onViewCreated and used by the renderer, so it must exist before the renderer is
     * built.
     */
    private TrackingManager trackingManager;
    private VideoPlayer videoPlayer;
    /**
     * The target whose video is loaded or loading; null means none. It is set at the start of
     * loadVideo and cleared by unloadVideo, and the GL thread reads it every frame.
     */
    private volatile TrackingManager.TrackingTarget currentTarget;
    private LivePortraitRenderer renderer;
    private LivePortraitGLView mGlView;
    private OrientationEventListener orientationEventListener;
    /**
     * Pending tracking initialization, kept so onDestroy can dispose it.
     */
    private Disposable initARDisposable;
    /**
     * Pending media info request for the current target; disposed by unloadVideo and onDestroy.
     */
    private Disposable loadVideoDisposable;

    /**
     * The splash starts shown and is faded out once tracking has initialized.
     */
    private boolean visibleSplash = true;
    private boolean visibleUIAR = true;
    private boolean visibleUIMain = true;
    /**
     * Video controls start hidden until a video is on screen.
     */
    private boolean visibleUIVideo = false;
    /**
     * Written on the main thread and read on the GL thread in renderFrame, like the other volatile
     * flags.
     */
    private volatile boolean visibleFullscreen = false;
    private volatile boolean visibleBlur = false;
    private volatile boolean visibleMenu = false;
    private boolean forceFullScreen = false;
    /**
     * Color handed to renderVideoBackground while visibleBlur is set: white for the menu, black
     * for fullscreen video.
     */
    private volatile int blendColor = Color.WHITE;
    /**
     * Time in milliseconds of the first frame in which the loaded video was playing; 0 means not
     * yet set. It drives the one-second fade in renderVideoOnTarget and is reset to 0 when the
     * video leaves the screen.
     */
    private volatile long lastPlayedVideo = 0;

    /**
     * Request code for the camera permission; onRequestPermissionsResult and onActivityResult also
     * match on it for the settings screen.
     */
    private final int PERMISSION_CAMERA = 0;
    private final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * True while the user drags the progress bar, so renderFrame stops moving it and
     * onProgressChanged seeks.
     */
    private boolean userSeeking = false;
    /**
     * Whether the video was playing when the drag began, so it resumes when the drag ends.
     */
    private boolean playAfterSeeking = false;

    /**
     * Inflates the layout and binds the annotated views and click handlers to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ar, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Order matters here: the renderer takes the tracking manager, and the GL view is added at
     * index 0 so it lies beneath the other children of cameraView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Create AR
        trackingManager = new TrackingManager_Vuforia();

        // Create video player
        videoPlayer = new VideoPlayer();
        videoPlayer.init(getActivity());
        videoProgress.setOnSeekBarChangeListener(this);

        // Add GLView
        renderer = new LivePortraitRenderer(trackingManager);
        mGlView = new LivePortraitGLView(getActivity());
        mGlView.init(16, 0);
        mGlView.setRenderer(this);
        mGlView.setVisibility(View.VISIBLE);
        cameraView.addView(mGlView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Setup tap to focus
        GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            // Centres the focus ring on the tap using the ring's own size. A tap at (300, 400)
            // with an 80 by 80 ring puts the holder at (260, 360). It plays the focus animation
            // and asks the tracker to autofocus, and taps while the menu is open are ignored.
            @Override public boolean onSingleTapUp(MotionEvent e) {
                if (!visibleMenu) {
                    focusWidgetHolder.setX(e.getX() - (focusWidget.getWidth() / 2));
                    focusWidgetHolder.setY(e.getY() - (focusWidget.getHeight() / 2));
                    focusWidget.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.focus_widget);
                    focusWidget.startAnimation(animation);
                    trackingManager.autoFocus();
                }
                return true;
            }
        });
        // Every touch on the camera view goes through the detector, whose result tells the view
        // whether the event was consumed.
        cameraView.setOnTouchListener((v, e) -> gestureDetector.onTouchEvent(e));

        // Screen orientation listener
        orientationEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            public void onOrientationChanged(int orientation) {
                updateViewOrientation();
            }
        };

        // Start AR
        startAR();
    }

    /**
     * Unloads any video first so a target from before the pause is seen as new again, then
     * restarts tracking and the GL view.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Runs before resumeAR, and the unload clears currentTarget and the keep-screen-on flag.
        unloadVideo();
        resumeAR();

        if (mGlView != null) {
            mGlView.setVisibility(View.VISIBLE);
            mGlView.onResume();
        }

        orientationEventListener.enable();
    }

    /**
     * Stops orientation updates and GL drawing before releasing the player's surface texture, then
     * turns off the torch, stops the video and stops tracking through pauseAR.
     */
    @Override
    public void onPause() {
        super.onPause();

        orientationEventListener.disable();

        if (mGlView != null) {
            mGlView.setVisibility(View.INVISIBLE);
            mGlView.onPause();
        }

        if (videoPlayer != null) {
            videoPlayer.pause();
            videoPlayer.releaseSurfaceTexture();
        }

        pauseAR();
    }

    /**
     * Exceptions from player teardown are printed and not rethrown, so disposing the pending
     * requests and stopAR still run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (videoPlayer != null) {
            try {
                videoPlayer.unload();
                videoPlayer.deinit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Disposing drops an initialization result that has not yet arrived.
        cancelInitAR();
        if (loadVideoDisposable != null)
            loadVideoDisposable.dispose();
        stopAR();
    }

    private void startAR() {
        if (checkCameraPermission()) {
            initAR();
        }
    }

    /**
     * Calls trackingManager.initialize on a new thread after a 200 ms delay and handles the result
     * on the main thread. NONE resumes tracking and fades out the splash. Any other code shows an
     * error dialog, whose message stays empty for codes the switch does not list, and an exception
     * in the stream shows the general initialization message.
     */
    private void initAR() {
        // Initialize AR system
        initARDisposable = Observable
                .defer(() -> Observable.just(trackingManager.initialize(getActivity())))
                .delaySubscription(200L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(initRet -> {
                    if (initRet == TrackingManager.ERROR_CODE.NONE) {
                        resumeAR();
                        blendOutSplash();
                    } else {
                        String error = "";
                        switch (initRet) {
                            case INITIALIZATION:
                                error = "Error initializing the application";
                                break;
                            case CAMERA_PERMISSION:
                                error = "Camera permission not granted";
                                break;
                            case NETWORK:
                                error = "Please check your network connection";
                                break;
                        }

                        new AlertDialog.Builder(getActivity())
                                .setTitle("Error")
                                .setMessage(error)
                                .setPositiveButton("OK", null)
                                .show();
                    }
                }, throwable -> {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Error")
                            .setMessage("Error initializing the application")
                            .setPositiveButton("OK", null)
                            .show();
                });
    }

    private void cancelInitAR() {
        if (initARDisposable != null)
            initARDisposable.dispose();
    }

    /**
     * Starts tracking and pushes the current view size and rotation to tracker and renderer.
     */
    private void resumeAR() {
        trackingManager.startTracking();
        updateViewOrientation();
    }

    /**
     * Turns the torch off first so the torch button icon is reset along with the hardware.
     */
    private void pauseAR() {
        turnOffTorch();
        videoPlayer.stop();
        trackingManager.stopTracking();
    }

    /**
     * Does everything pauseAR does, then releases the tracker.
     */
    private void stopAR() {
        pauseAR();
        trackingManager.deinitialize();
    }

    /**
     * Both tracker and renderer get the same size and rotation so the camera image and drawn
     * content line up.
     */
    private void updateViewOrientation() {
        Point size = getViewSize();
        int orientation = getViewOrientation();

        trackingManager.updateViewSize(size, orientation);
        renderer.updateViewSize(size, orientation);
    }

    /**
     * Measured size of the fragment's root view, or (0, 0) when there is no view yet.
     */
    private Point getViewSize() {
        Point size = new Point(0, 0);
        View view = getView();
        if (view != null)
            size = new Point(view.getMeasuredWidth(), view.getMeasuredHeight());
        return size;
    }

    /**
     * Display rotation as one of Surface's ROTATION_ constants (0 to 3), falling back to 0 when
     * the activity, window manager or display is missing.
     */
    private int getViewOrientation() {
        int rotation = 0;
        Activity activity = getActivity();
        if (activity != null) {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null)
                    rotation = display.getRotation();
            }
        }

        return rotation;
    }

    // Permissions
    protected boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                explainCameraPermission();
            } else {
                // No explanation needed, we can request the permission.
                requestCameraPermission();
            }
            return false;
        }
        return true;
    }

    /**
     * The dialog's OK button leads straight into the system permission request.
     */
    private void explainCameraPermission() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Camera permission")
                .setMessage("We need camera access in order to enable the interactive photo experience.")
                .setPositiveButton("OK", (dialog, which) -> {
                    requestCameraPermission();
                })
                .create()
                .show();
    }

    private void requestCameraPermission() {
        requestPermissions(new String[] {Manifest.permission.CAMERA}, PERMISSION_CAMERA);
    }

    /**
     * Only the camera request code is handled here. An empty result array, as when the request is
     * cancelled, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == PERMISSION_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initAR();
            } else {
                // The error message's callback opens this app's system settings page; returning
                // from it lands in onActivityResult with the same request code.
                OSManager.INSTANCE.showErrorMessage(getActivity(), "JAML cannot run without being granted access to the camera", () -> {
                    // Show app settings so user can grant camera permissions manually
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                    startActivityForResult(intent, PERMISSION_CAMERA);
                });
            }
        }
    }

    /**
     * Any result code triggers startAR, which checks the permission again and requests it once
     * more if it is still missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the app settings, where the camera may have been granted.
        if (requestCode == PERMISSION_CAMERA)
            startAR();
    }

    /**
     * Splits milliseconds into minutes and leftover seconds: 125000 ms is 2 minutes and 5 seconds,
     * giving "2:05". Minutes are not wrapped into hours, so 3725000 ms gives "62:05".
     */
    private String formatTime(int mediaLength) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(mediaLength);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(mediaLength) - TimeUnit.MINUTES.toSeconds(minutes);
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Called on the GL thread for each frame. beginRendering and endRendering bracket the frame,
     * and endRendering runs even when setupRendering returns false and nothing is drawn. Only the
     * first tracked target counts as the one to play.
     */
    public void renderFrame() {

        // Get tracking results
        List<TrackingManager.TrackingTarget> targets = trackingManager.beginRendering();
        TrackingManager.TrackingTarget playingTarget = targets.isEmpty() ? null : targets.get(0);

        // Render background
        if (renderer.setupRendering(getActivity())) {
            View view = getView();
            if (view != null) {
                // UI changes must happen on the main thread, so they are posted there. The posted
                // code sees playingTarget as captured for this frame.
                view.post(() -> {
                    if (!visibleMenu) {
                        // Play and pause if necessary
                        if (!visibleFullscreen && playingTarget != null && !playingTarget.equals(currentTarget)) {
                            if (PreferenceManager.INSTANCE.getVibration())
                                OSManager.INSTANCE.vibrate(getActivity());

                            unloadVideo();
                            loadVideo(playingTarget);
                        }

                        // Update video progress
                        if (videoPlayer.isPlaying()) {
                            videoTime.setText(formatTime(videoPlayer.getCurrentPosition()));
                            videoDuration.setText(formatTime(videoPlayer.getVideoDuration()));
                            if (!userSeeking) {
                                // Integer percent of the way through the video: 30000 ms of 120000
                                // ms gives 30000 * 100 / 120000 = 25.
                                int percent = videoPlayer.getCurrentPosition() * 100 / videoPlayer.getVideoDuration();
                                videoProgress.setProgress(percent);
                            }
                        }

                        // Handle error
                        else if (videoPlayer.getStatus() == VideoPlayer.MEDIA_STATE.ERROR) {
                            unloadVideo();
                            OSManager.INSTANCE.showErrorMessage(getActivity(), "There was a problem downloading the video", null);
                        }

                        // Handle loading
                        else if (videoPlayer.getStatus() == VideoPlayer.MEDIA_STATE.LOADING) {
                            videoLoadingProgress.setProgress(videoPlayer.getLoadingProgress());
                        }

                        // Set video control buttons state
                        uiLoading.setVisibility(videoPlayer.getStatus() == VideoPlayer.MEDIA_STATE.LOADING ? View.VISIBLE : View.INVISIBLE);
                        uiPlaying.setVisibility(videoPlayer.isPlaying() ? View.VISIBLE : View.INVISIBLE);
                        buttonPausePlay.setImageResource(videoPlayer.getStatus() == VideoPlayer.MEDIA_STATE.PLAYING ? R.drawable.button_pause : R.drawable.button_play);
                        // The fullscreen toggle is hidden when auto-fullscreen is on, because the
                        // state logic below then switches to fullscreen by itself.
                        buttonFullScreen.setVisibility(PreferenceManager.INSTANCE.getAutoFullscreen() ? View.GONE : View.VISIBLE);
                        buttonFullScreen.setImageResource(visibleFullscreen ? R.drawable.button_fullscreen_off : R.drawable.button_fullscreen_on);

                        // Resolve UI state
                        if (currentTarget != null) {
                            boolean autoFullscreen = PreferenceManager.INSTANCE.getAutoFullscreen();
                            // When auto-fullscreen is on and the target comes back into view, this
                            // branch leaves fullscreen and returns to drawing on the target.
                            if (playingTarget != null && playingTarget.equals(currentTarget) && (!visibleFullscreen || autoFullscreen) && !forceFullScreen) {
                                blendOutScanning();
                                blendInVideoControls();
                                blendOutVideoFullscreen();
                            } else if (visibleFullscreen || autoFullscreen || forceFullScreen) {
                                blendOutScanning();
                                blendInVideoControls();
                                blendInVideoFullscreen();
                            } else {
                                // Resetting the start time makes the next video fade in from zero
                                // again.
                                lastPlayedVideo = 0;
                                blendInScanning();
                                blendOutVideoControls();
                                blendOutVideoFullscreen();
                                unloadVideo();
                            }
                        } else {
                            lastPlayedVideo = 0;
                            blendInScanning();
                            blendOutVideoControls();
                            blendOutVideoFullscreen();
                        }
                    }
                });
            }

            // The blur color replaces the plain camera background while the menu or fullscreen is
            // shown. The scanner overlay is drawn only when no video is loaded.
            if (visibleBlur) {
                renderer.renderVideoBackground(blendColor);
            } else {
                if (currentTarget == null) {
                    renderer.renderVideoBackground();
                    renderer.renderScanner(1.0f);
                } else {
                    renderer.renderVideoBackground();
                }
            }

            // Render target
            if (!visibleMenu && currentTarget != null) {
                // Stamps the first frame in which the loaded video is playing, which starts the
                // fade-in.
                if (videoPlayer.isPlaying() && lastPlayedVideo == 0) {
                    lastPlayedVideo = System.currentTimeMillis();
                }

                // Render video on the frame
                if (playingTarget != null && playingTarget.equals(currentTarget) && !visibleFullscreen) {
                    renderVideoOnTarget(playingTarget);
                }

                // Render video fullscreen
                else if (visibleFullscreen) {
                    renderVideoFullscreen();
                }
            }
        }

        trackingManager.endRendering();
    }

    /**
     * The video's opacity rises linearly from 0 to 1 over one second from lastPlayedVideo, while
     * smoke fades from 0.6 to 0. At 400 ms, fade is 0.4 and smoke is (1 - 0.4) * 0.6 = 0.36. Until
     * the video plays, only smoke at 0.6 is drawn.
     */
    private void renderVideoOnTarget(TrackingManager.TrackingTarget target) {
        if (videoPlayer.isPlaying() && lastPlayedVideo != 0) {
            // Get fade time in seconds
            float fadeTime = (System.currentTimeMillis() - lastPlayedVideo) * 0.001f;
            float fade = Math.min(1.0f, fadeTime / 1.0f);

            // Render video
            renderer.renderVideoOnTarget(target, videoPlayer, fade);

            // Render smoke
            if (fade < 1.0f)
                renderer.renderSmoke(target, (1.0f - fade) * 0.6f);
        }

        // Render only smoke
        else {
            renderer.renderSmoke(target, 0.6f);
        }
    }

    private void renderVideoFullscreen() {
        // Draws the current video frame over the whole camera view at full opacity.
        renderer.renderVideoFullScreen(videoPlayer, cameraView, 1.0f);
    }

    @OnClick(R.id.button_menu)
    public void onMenu() {
        // Opens the menu overlay with its first page.
        blendInMenu();
    }

    /**
     * Makes the view visible as the fade starts, so it animates from its current alpha up to 1.
     */
    private void blendInView(View view) {
        view.animate()
                .alpha(1.0f)
                .setDuration(Constants.animationDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }
                    @Override public void onAnimationEnd(Animator animation) {}
                    @Override public void onAnimationCancel(Animator animation) {}
                    @Override public void onAnimationRepeat(Animator animation) {}
                })
                .start();
    }

    /**
     * Fades to alpha 0 and only then sets GONE, so the view stays visible while it fades out.
     */
    private void blendOutView(View view) {
        view.animate()
                .alpha(0.0f)
                .setDuration(Constants.animationDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) {}
                    @Override public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }
                    @Override public void onAnimationCancel(Animator animation) {}
                    @Override public void onAnimationRepeat(Animator animation) {}
                })
                .start();
    }

    /**
     * Shows the splash at once, without a fade.
     */
    private void blendInSplash() {
        if (!visibleSplash) {
            visibleSplash = true;
            splash.setVisibility(View.VISIBLE);
        }
    }

    private void blendOutSplash() {
        if (visibleSplash) {
            visibleSplash = false;
            blendOutView(splash);
        }
    }

    /**
     * Showing the scanning panel also restarts scanning in the tracker, and blendOutScanning stops
     * it, so the panel and scanning stay in step.
     */
    private void blendInScanning() {
        if (!visibleUIAR) {
            visibleUIAR = true;
            blendInView(uiAR);

            trackingManager.startScanning();
        }
    }

    private void blendOutScanning() {
        if (visibleUIAR) {
            visibleUIAR = false;
            blendOutView(uiAR);

            trackingManager.stopScanning();
        }
    }

    private void blendInUIMain() {
        if (!visibleUIMain) {
            visibleUIMain = true;
            blendInView(uiMain);
        }
    }

    private void blendOutUIMain() {
        if (visibleUIMain) {
            visibleUIMain = false;
            blendOutView(uiMain);
        }
    }

    private void blendInVideoControls() {
        if (!visibleUIVideo) {
            visibleUIVideo = true;
            blendInView(uiVideo);
        }
    }

    private void blendOutVideoControls() {
        if (visibleUIVideo) {
            visibleUIVideo = false;
            blendOutView(uiVideo);
        }
    }

    /**
     * The color is stored only when the blur turns on, so while the blur is already on a second
     * call keeps the first color.
     */
    private void blendInBlur(int color) {
        if (!visibleBlur) {
            visibleBlur = true;
            blendColor = color;
        }
    }

    /**
     * Only the flag changes; renderFrame goes back to the plain background on its next frame.
     */
    private void blendOutBlur() {
        if (visibleBlur) {
            visibleBlur = false;
        }
    }
    
    /**
     * visibleMenu is set first, so later frames skip the posted UI logic and the on-target
     * drawing. It unloads the video, hides every other panel, pushes the first menu page and fades
     * in its container.
     */
    private void blendInMenu() {
        if (!visibleMenu) {
            visibleMenu = true;
            unloadVideo();
            blendInBlur(Color.WHITE);
            blendOutUIMain();
            blendOutVideoControls();
            blendOutVideoFullscreen();
            blendOutScanning();

            // Push fragment
            pushMenuFragment(new MenuFragment());

            blendInView(menuContainer);
        }
    }
    
    /**
     * Reverses blendInMenu: it drops the blur, hides the container and brings back the main UI and
     * scanning.
     */
    private void blendOutMenu() {
        if (visibleMenu) {
            visibleMenu = false;
            blendOutBlur();
            blendOutView(menuContainer);
            blendInUIMain();
            blendInScanning();
        }
    }

    /**
     * Each page replaces the previous one in the menu container and goes on the back stack so
     * popMenuFragment can step back. commitAllowingStateLoss lets the commit go through even after
     * state has been saved.
     */
    public void pushMenuFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.menu_container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The count is read before popping, so a count of 1 or 0 means the menu is down to its last
     * page or empty and is closed. With two pages, one is popped and the menu stays open.
     */
    public void popMenuFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            int count = fragmentManager.getBackStackEntryCount();
            if (count > 0)
                fragmentManager.popBackStack();
            if (count <= 1)
                blendOutMenu();
        }
    }

    @OnClick(R.id.button_fullscreen)
    public void onFullScreen() {
        // Toggles fullscreen without unloading the video.
        if (visibleFullscreen) {
            blendOutVideoFullscreen();
        } else {
            blendInVideoFullscreen();
        }
    }

    @OnClick(R.id.button_close)
    public void onFullScreenClose() {
        // Closing fullscreen also unloads the video, unlike the fullscreen toggle.
        unloadVideo();
        blendOutVideoFullscreen();
    }

    /**
     * Hides the main UI, puts a black blur behind the video and fades in the fullscreen controls.
     */
    private void blendInVideoFullscreen() {
        if (!visibleFullscreen) {
            visibleFullscreen = true;
            blendOutUIMain();
            blendInBlur(Color.BLACK);
            blendInView(uiVideoFullScreen);
        }
    }

    /**
     * Undoes blendInVideoFullscreen, bringing back the main UI.
     */
    private void blendOutVideoFullscreen() {
        if (visibleFullscreen) {
            visibleFullscreen = false;
            blendOutBlur();
            blendOutView(uiVideoFullScreen);
            blendInUIMain();
        }
    }

    @OnClick(R.id.button_torch)
    protected void onTorch() {
        // The torch state is read from the tracker, not stored here.
        if (trackingManager.isFlashEnabled())
            turnOffTorch();
        else
            turnOnTorch();
    }

    private void turnOnTorch() {
        // The icon shows what the next tap will do, so a lit torch shows the off icon.
        btnFlash.setImageResource(R.drawable.button_torch_off);
        trackingManager.enableFlash();
    }

    private void turnOffTorch() {
        btnFlash.setImageResource(R.drawable.button_torch_on);
        trackingManager.disableFlash();
    }

    /**
     * currentTarget is set before the info arrives, so renderFrame treats this target as the
     * current one right away and does not reload it each frame. An auto-forward URL opens that
     * link in place of playing the video. Otherwise the video loads, the UI is configured from the
     * media info and the screen is kept on. A failed lookup unloads everything again.
     */
    private void loadVideo(final TrackingManager.TrackingTarget target) {
        currentTarget = target;
        loadVideoDisposable = MediaInfoCache.INSTANCE.getMediaInfo(target.name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaInfo -> {
                    if (mediaInfo.auto_forward_url != null && !mediaInfo.auto_forward_url.isEmpty()) {
                        OSManager.INSTANCE.openURL(getActivity(), mediaInfo.auto_forward_url);
                    } else {
                        videoPlayer.load(mediaInfo.video_url);

                        // The download button appears only for videos marked as downloadable.
                        buttonDownload.setVisibility(mediaInfo.video_can_be_downloaded ? View.VISIBLE : View.GONE);

                        // Full screen
                        forceFullScreen = mediaInfo.force_full_screen;

                        // Update action buttons
                        actionButtons.update(mediaInfo);

                        // Update UI
                        if (mediaInfo.title != null) {
                            labelVideoTitle.setVisibility(View.VISIBLE);
                            labelVideoTitle.setText(mediaInfo.title);
                        } else {
                            labelVideoTitle.setVisibility(View.INVISIBLE);
                        }

                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }, throwable -> {
                    unloadVideo();
                });
    }

    /**
     * Also disposes any pending info request, unloads the player and lets the screen turn off
     * again.
     */
    private void unloadVideo() {
        // Clearing currentTarget lets the next detected target be treated as new. A media info reply
        // still on its way is dropped with it.
        currentTarget = null;
        if (loadVideoDisposable != null)
            loadVideoDisposable.dispose();
        videoPlayer.unload();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @OnClick(R.id.button_pause_play)
    public void onPausePlay() {
        // Any state other than PLAYING, such as paused or loaded, leads to play.
        if (videoPlayer != null) {
            if (videoPlayer.getStatus() == VideoPlayer.MEDIA_STATE.PLAYING)
                videoPlayer.pause();
            else
                videoPlayer.play();
        }
    }

    @OnClick(R.id.button_download)
    public void onDownload() {
        // Without storage permission it only requests the permission and returns; the user has to
        // tap download again once it is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // The wait dialog stays up until onSuccess or onError dismisses it.
            AlertDialog waitDialog = OSManager.INSTANCE.showWait(getActivity(),"Saving video...");

            // Cache media
            MediaInfoCache.INSTANCE.cacheMedia(getActivity(), videoPlayer.getCurrentMediaURL(), new MediaInfoCache.MediaCacheListener() {
                @Override
                public void onMediaCacheProgress(String url, float progress) {

                }

                @Override
                public void onMediaCacheFinished(String url, Uri uri) {
                    // Names have one-second resolution; the media store gives a second save within
                    // the same second a name of its own.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.TITLE, timeStamp);
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                    // The video is registered in the media store, which makes its file in the
                    // public Pictures/JAML folder. A null content URI counts as a failure.
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, "VID_"+ timeStamp + ".mp4");
                    values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "JAML");

                    // Insert the video into the media store
                    Uri contentUri = getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    if (contentUri == null) {
                        onError();
                        return;
                    }

                    // Copy original file as new one
                    // Copies the cached file into the media store's file. Channels are closed
                    // on success and on failure.
                    try (FileChannel inChannel = new FileInputStream(uri.getPath()).getChannel();
                         FileChannel outChannel = ((FileOutputStream) getActivity().getContentResolver().openOutputStream(contentUri)).getChannel()) {
                        // Transfers the whole cached file, from position 0 up to its size.
                        outChannel.transferFrom(inChannel, 0, inChannel.size());
                    } catch (IOException e) {
                        Log.d("LP", "Failed to copy file");
                        onError();
                        return;
                    }

                    onSuccess();
                }

                @Override
                public void onMediaCacheError(String url, Throwable e) {
                    onError();
                }

                // Dismisses the wait dialog before the result message is shown, as onError does
                // too.
                private void onSuccess() {
                    waitDialog.dismiss();
                    OSManager.INSTANCE.showMessage(getActivity(), "Video saved", null);
                }

                private void onError() {
                    waitDialog.dismiss();
                    OSManager.INSTANCE.showErrorMessage(getActivity(), "Could not save the video", null);
                }
            });

        } else {
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Runs on the GL thread whenever the surface is created, including after the GL context has
     * been lost, so rendering resources are set up again there.
     */
    @Override public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        renderer.initRendering(getActivity());
    }

    /**
     * The width and height passed in are ignored; size and rotation are recomputed from the view
     * instead.
     */
    @Override public void onSurfaceChanged(GL10 unused, int width, int height) {
        updateViewOrientation();
    }

    @Override public void onDrawFrame(GL10 unused) {
        // Each GL frame is drawn by renderFrame.
        renderFrame();
    }

    /**
     * Seeks only during a user drag, so progress set by renderFrame does not seek. It maps percent
     * to milliseconds: 25 on a 120000 ms video seeks to 30000.
     */
    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (userSeeking)
            videoPlayer.seekTo(progress * videoPlayer.getVideoDuration() / 100);
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
        // Remembers whether the video was playing, then pauses it for the drag.
        playAfterSeeking = videoPlayer.getStatus() == VideoPlayer.MEDIA_STATE.PLAYING;
        videoPlayer.pause();
        userSeeking = true;
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        // Restarts playback only if it was playing when the drag began.
        userSeeking = false;
        if (playAfterSeeking)
            videoPlayer.play();
    }

    /**
     * The menu is handled first, one page per press, then fullscreen, which is closed together
     * with its video. Returning false leaves the press to the caller.
     */
    @Override
    public boolean onBackPressed() {
        if (visibleMenu) {
            popMenuFragment();
            return true;
        }

        if (visibleFullscreen) {
            unloadVideo();
            blendOutVideoFullscreen();
            return true;
        }

        return false;
    }
}
