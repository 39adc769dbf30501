package com.bradefen.liveportrait;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradefen.liveportrait.views.ARFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import studio.StudioServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric, its host here, from the launcher activity, against the studio
 * stand-in. Each argument is a step: the id name of a view to tap, "see:NAME[,NAME]" (what the camera sees, "see:" for
 * nothing), "deny" (the next camera request is refused instead of allowed) or "back". After each step the device's
 * time passes, with GL frames, then the texts on screen are printed and a PNG of the screen is written.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static StudioServer studio;
    private static boolean allowCamera = true;
    private static Fragment surfaced;
    private static ShadowActivity.PermissionsRequest answered;

    public static void main(String[] args) {
        System.setProperty("start.steps", String.join(" ", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        FragmentActivity activity = launch();
        String steps = System.getProperty("start.steps", "").trim();
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
            System.out.println("> " + step);
            step(activity, step);
            for (String text : screen(activity))
                System.out.println("  " + text);
        }
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /** Starts the studio stand-in, gives the device its id and starts the launcher activity. */
    public static FragmentActivity launch() throws Exception {
        if (studio == null)
            studio = StudioServer.start(new File("stubs/studio/data"));
        System.setProperty("liveportrait.api", studio.apiUrl());
        System.clearProperty("vuforia.targets");
        allowCamera = true;
        surfaced = null;
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "robolectric-device");
        // The device's decoder knows every media file it is handed as a ten-second video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        FragmentActivity activity = Robolectric.buildActivity(LivePortraitActivity.class).setup().get();
        pass(activity, 500);
        return activity;
    }

    public static void step(FragmentActivity activity, String step) {
        if (step.startsWith("see:"))
            System.setProperty("vuforia.targets", step.substring(4));
        else if (step.equals("deny"))
            allowCamera = false;
        else if (step.equals("back"))
            activity.onBackPressed();
        else
            tap(find(activity, step));
        pass(activity, 2000);
    }

    /** Finds a shown view by id name, in the app's ids or Android's, in a showing dialog first. */
    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0)
            id = activity.getResources().getIdentifier(idName, "id", "android");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (view == null)
            view = activity.getWindow().getDecorView().findViewById(id);
        if (view == null || !view.isShown())
            throw new IllegalArgumentException("No view " + idName + " on screen");
        return view;
    }

    /** A finger down and up in the middle of the view. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Lets ms of the device's time pass in 50 ms ticks: background threads run in real time, the main looper
     * catches up, a pending camera request is answered as the user would, and the GL thread draws a frame.
     */
    public static void pass(FragmentActivity activity, long ms) {
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            answerPermission(activity);
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
            if (fragment instanceof ARFragment && fragment.getView() != null) {
                ARFragment ar = (ARFragment) fragment;
                if (surfaced != ar) {
                    surfaced = ar;
                    ar.onSurfaceCreated(null, null);
                    ar.onSurfaceChanged(null, fragment.getView().getWidth(), fragment.getView().getHeight());
                }
                ar.onDrawFrame(null);
            }
        }
    }

    private static void answerPermission(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || request == answered)
            return;
        answered = request;
        Application application = RuntimeEnvironment.getApplication();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            boolean allow = allowCamera || !request.requestedPermissions[i].equals(android.Manifest.permission.CAMERA);
            if (allow)
                shadowOf(application).grantPermissions(request.requestedPermissions[i]);
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts and tappable ids on screen, a showing dialog's and the activities opened since the last call. */
    public static List<String> screen(Activity activity) {
        List<String> lines = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lines);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            collect(dialog.getWindow().getDecorView(), lines);
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CHOOSER.equals(intent.getAction()))
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // Permission requests are answered by pass().
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()))
                lines.add("opened: " + intent.getAction() + " " + intent.getDataString());
        }
        return lines;
    }

    private static void collect(View view, List<String> lines) {
        if (!view.isShown() || view.getAlpha() == 0)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            lines.add("text: " + ((TextView) view).getText());
        if (view.isClickable() && view.getId() != View.NO_ID)
            lines.add("tap: " + view.getResources().getResourceEntryName(view.getId()));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), lines);
    }
}
