/*
 * Turns a button from the media info into a device action and provides small dialog and logging
 * helpers. clickButton picks a handler from the button's type string, and each handler builds an
 * Intent from the button's value. Several handlers try an app-specific URI first and fall back to
 * a web URL when no app can handle it. Dialogs are built and shown at once; only showWait returns
 * its dialog, so the caller must dismiss it.
 */
package com.bradefen.liveportrait.control;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bradefen.liveportrait.Constants;
import com.bradefen.liveportrait.control.mediainfo.Button;

public class OSManager {

    public static OSManager INSTANCE = new OSManager();

    public interface DialogListener {
        void onButtonClick();
    }

    public void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(Constants.vibrationDuration);
        }
    }

    public void clickButton(Context context, Button button) {

        // Switching on a String throws NullPointerException when type is null; unrecognized types
        // fall to the default and treat the value as a URL.
        switch (button.type) {
            case "phone":
                INSTANCE.dialNumber(context, button.value);
                break;
            case "email":
                INSTANCE.sendEmail(context, button.value);
                break;
            case "url":
                INSTANCE.openURL(context, button.value);
                break;
            case "facebook":
                INSTANCE.openFacebook(context, button.value);
                break;
            case "instagram":
                INSTANCE.openInstagram(context, button.value);
                break;
            case "youtube":
                INSTANCE.openYouTube(context, button.value);
                break;
            case "linkedin":
                INSTANCE.openURL(context, button.value);
                break;
            case "twitter":
                INSTANCE.openURL(context, button.value);
                break;
            case "text":
                INSTANCE.openText(context, button.value);
                break;
            case "maps":
                INSTANCE.openMaps(context, button.value);
                break;
            default:
                INSTANCE.openURL(context, button.value);
                break;
        }
    }

    public void dialNumber(Context context, String phoneNum) {

        // Check permission
        int check = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        // With CALL_PHONE granted the dialer opens with the number; otherwise only the permission
        // request is made, with request code 0, and nothing is dialed.
        if (check == PackageManager.PERMISSION_GRANTED) {
            String uri = "tel:" + phoneNum;
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
            context.startActivity(intent);
        } else {
            // The cast requires context to be an Activity; any other Context throws
            // ClassCastException here.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 0);
        }
    }

    public void sendEmail(Context context, String email) {

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        context.startActivity(Intent.createChooser(intent, "Send email"));
    }

    public void openURL(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // startActivity throws ActivityNotFoundException when nothing handles the URI; the
        // Instagram fallback depends on this propagating.
        context.startActivity(intent);
    }

    public void openFacebook(Context context, String url) {
        // The value is appended as the id query parameter, so it must be a profile ID rather than
        // a URL.
        openURL(context, "https://m.facebook.com/profile.php?id=" + url);
    }

    public void openInstagram(Context context, String url) {
        try {
            // If no installed app handles the instagram scheme, the thrown exception switches to
            // the web profile for the same username.
            openURL(context, "instagram://user?username=" + url);
        } catch (android.content.ActivityNotFoundException ignored) {
            // 브라우저 열기
            openURL(context,"https://www.instagram.com/" + url);
        }
    }

    public void openYouTube(Context context, String url) {
        // The value is a video ID, used both in the app URI and as the v parameter of the web
        // fallback.
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + url));

        try {
            context.startActivity(appIntent);
        } catch (android.content.ActivityNotFoundException ignored) {
            openURL(context,"https://youtube.com/watch?v=" + url);
        }
    }

    private void openText(Context context, String url) {
        // For example "5551234" becomes smsto:5551234, which opens a messaging app addressed to
        // that number.
        openURL(context,String.format("smsto:%s", url));
    }

    private void openMaps(Context context, String url) {
        // The value becomes the search query, appended as given; when no map app is installed the
        // same query goes to the web maps search.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + url));
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
            openURL(context,"https://www.google.com/maps/search/?api=1&query=" + url);
        }
    }

    public void printError(Throwable throwable) {

        // Falls back to the class name because an exception may have no message and the log line
        // still needs text.
        if (throwable.getMessage() != null)
            Log.e("LP", throwable.getMessage());
        else
            Log.e("LP", throwable.getClass().getName());
    }

    /**
     * The dialog has no buttons, so it stays until the caller dismisses it or the user cancels it.
     */
    public AlertDialog showWait(Context context, String strMessage) {

        AlertDialog progressDialog = new AlertDialog.Builder(context)
            .setMessage(strMessage)
            .create();
        progressDialog.show();

        return progressDialog;
    }

    public void showMessage(Context context, String strMessage, DialogListener dialogListener) {

        // The listener is optional; the dialog closes on OK whether or not one was given.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(strMessage)
                .setPositiveButton("OK", (dialog1, which) -> {
                    if (dialogListener != null)
                        dialogListener.onButtonClick();
                })
                .create();
        dialog.show();
    }

    public void showErrorMessage(Context context, String strMessage, DialogListener dialogListener) {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Error")
                .setMessage(strMessage)
                .setPositiveButton("OK", (dialog1, which) -> {
                    if (dialogListener != null)
                        dialogListener.onButtonClick();
                })
                .create();
        dialog.show();
    }
}
