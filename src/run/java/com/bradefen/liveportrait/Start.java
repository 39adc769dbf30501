package com.bradefen.liveportrait;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import studio.StudioServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric, its host here, from the launcher activity, against the studio
 * stand-in. Each argument is a step: the id name of a view to tap, "NAME/N" (its Nth child, from 1), "swipe:NAME"
 * (a finger from right to left across it), "see:NAME[,NAME]" (what the camera sees, "see:" for nothing), "deny" (the
 * next camera request is refused instead of allowed), "grant" (the camera allowed in the app's settings), "back",
 * "relaunch" (the launcher activity opens again) or "rotate" (the device turns, and the activity is recreated). After
 * each step the device's time passes, with GL frames, then the texts on screen are printed; at the end a PNG of the
 * screen is written.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static StudioServer studio;
    private static boolean allowCamera = true;
    private static Fragment surfaced;
    private static ShadowActivity.PermissionsRequest answered;
    private static ActivityController<LivePortraitActivity> controller;
    private static Object lastVibration;

    public static void main(String[] args) {
        System.setProperty("start.steps", String.join(" ", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        FragmentActivity activity = launch();
        screen(activity).forEach(text -> System.out.println("  " + text));
        String steps = System.getProperty("start.steps", "").trim();
        boolean finished = false;
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
            System.out.println("> " + step);
            activity = step(activity, step);
            screen(activity).forEach(text -> System.out.println("  " + text));
            if (activity.isFinishing() && !finished)
                System.out.println("  finished: " + activity.getClass().getSimpleName());
            finished = activity.isFinishing();
        }
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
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
        return open();
    }

    /** Draws the screen, as the device does each frame (scrolls move on only while it draws). */
    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Starts the launcher activity, in the same process. */
    private static FragmentActivity open() {
        controller = Robolectric.buildActivity(LivePortraitActivity.class).setup();
        FragmentActivity activity = controller.get();
        pass(activity, 500);
        return activity;
    }

    /** Runs a step and returns the activity on screen after it. */
    public static FragmentActivity step(FragmentActivity activity, String step) {
        if (step.startsWith("see:"))
            System.setProperty("vuforia.targets", step.substring(4));
        else if (step.startsWith("swipe:"))
            swipe(find(activity, step.substring(6)));
        else if (step.equals("deny"))
            allowCamera = false;
        else if (step.equals("back"))
            activity.onBackPressed();
        else if (step.equals("relaunch")) {
            controller.pause().stop().destroy();
            return open();
        } else if (step.equals("rotate")) {
            boolean land = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
            activity = controller.recreate().get();
        } else if (step.equals("grant")) {
            // The camera is allowed in the app's settings, which the app opened last, and the user comes back.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        } else if (step.contains("/")) {
            String[] child = step.split("/");
            tap(((ViewGroup) find(activity, child[0])).getChildAt(Integer.parseInt(child[1]) - 1));
        } else
            tap(find(activity, step));
        pass(activity, 2000);
        return activity;
    }

    /**
     * Finds the first view on screen with the id name, in the app's ids or Android's, in a showing dialog first
     * (several views can share an id, as the pages of a pager do).
     */
    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0)
            id = activity.getResources().getIdentifier(idName, "id", "android");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? shown(dialog.getWindow().getDecorView(), id) : null;
        if (view == null)
            view = shown(activity.getWindow().getDecorView(), id);
        if (view == null)
            throw new IllegalArgumentException("No view " + idName + " on screen");
        return view;
    }

    /** The first shown view with the id, in the tree of the given view. */
    private static View shown(View view, int id) {
        if (!onScreen(view))
            return null;
        if (view.getId() == id)
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null)
                return found;
        }
        return null;
    }

    /** A finger down and up in the middle of the view. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger across the view from right to left, in ten moves. */
    public static void swipe(View view) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f, from = view.getWidth() * 0.9f, to = view.getWidth() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, to, y, 0));
    }

    /**
     * Lets ms of the device's time pass in 50 ms ticks: background threads run in real time, the main looper
     * catches up, a pending camera request is answered as the user would, the screen and the GL thread draw a frame,
     * and a vibration is printed.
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
            draw(activity);
            // Each vibration comes with attributes of its own.
            ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
            if (vibrator.getVibrationAttributesFromLastVibration() != lastVibration) {
                lastVibration = vibrator.getVibrationAttributesFromLastVibration();
                System.out.println("  vibrate: " + vibrator.getMilliseconds() + " ms");
            }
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
            boolean camera = request.requestedPermissions[i].equals(android.Manifest.permission.CAMERA);
            boolean allow = allowCamera || !camera;
            if (allow)
                shadowOf(application).grantPermissions(request.requestedPermissions[i]);
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (camera) {
                // After a refusal the system asks the app to explain the permission the next time.
                shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(
                        request.requestedPermissions[i], !allow);
                allowCamera = true;
            }
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts and tappable ids on screen, a showing dialog's and the activities opened since the last call. */
    public static List<String> screen(Activity activity) {
        List<String> lines = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), "", lines);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            collect(dialog.getWindow().getDecorView(), "", lines);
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

    /**
     * Shown and inside the window, not scrolled out of it (as the other pages of a pager are). A WebView has no size
     * here, since Robolectric draws no web page.
     */
    private static boolean onScreen(View view) {
        return view.isShown() && (view.getGlobalVisibleRect(new Rect()) || view instanceof WebView);
    }

    /** Adds the lines of a view and its children; name is its step if it has no id ("" when it has no step). */
    private static void collect(View view, String name, List<String> lines) {
        if (!onScreen(view) || view.getAlpha() == 0)
            return;
        if (view.getId() != View.NO_ID)
            name = view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            lines.add("text: " + ((TextView) view).getText());
        if (view instanceof WebView)
            lines.add("page: " + shadowOf((WebView) view).getLastLoadedUrl());
        if (view.isClickable() && !name.isEmpty())
            lines.add("tap: " + name);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), view.getId() == View.NO_ID ? "" : name + "/" + (i + 1), lines);
    }
}
