/*
 * Builds the Retrofit client for the interactive-image endpoints and downloads bitmaps off the
 * main thread. The singleton's constructor configures Retrofit with an OkHttp interceptor that
 * stamps each request with an API key, device ID, locale, device model and app version. init fills
 * in the device ID later, and the interceptor reads it at request time. download runs a
 * BitmapDownloadTask whose result comes back to one of the two listeners on the main thread.
 */
package com.bradefen.liveportrait.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.bradefen.liveportrait.BuildConfig;
import com.bradefen.liveportrait.control.mediainfo.MediaInfo;

import io.reactivex.Observable;

import java.io.DataInputStream;
import java.net.URL;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class API {

    public static API INSTANCE = new API();

    public interface ErrorListener {
        void onError();
    }

    public interface SuccessListener<T> {
        void onSuccess(T resp);
    }

    /**
     * AsyncTask calls onPostExecute on the main thread, so the listeners may touch views; a task
     * instance can be executed only once.
     */
    private class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {

        SuccessListener<Bitmap> successListener;
        ErrorListener errorListener;

        public BitmapDownloadTask(SuccessListener<Bitmap> successListener, ErrorListener errorListener) {
            this.successListener = successListener;
            this.errorListener = errorListener;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            Bitmap bitmap = null;

            try {
                // Only the first argument is read; download passes a single URL.
                URL url = new URL(params[0]);
                try (DataInputStream dataInputStream = new DataInputStream(url.openStream())) {
                    // decodeStream returns null for data it cannot decode, which reaches the error
                    // listener the same way as a network failure.
                    bitmap = BitmapFactory.decodeStream(dataInputStream);
                }
            } catch (Exception ex) {
                // Any failure is logged and swallowed, leaving bitmap null so onPostExecute
                // reports an error instead of the worker crashing.
                OSManager.INSTANCE.printError(ex);
            }

            return bitmap;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            if (result != null)
                successListener.onSuccess(result);
            else
                errorListener.onError();
        }
}

     /*
         * Interactive image endpoints
        */

    public interface InteractiveImages {
        @GET("interactive_images/{mediaId}/state")
        Observable<MediaInfo> state(@Path("mediaId") String mediaId);

        @POST("interactive_images/{mediaId}/buttons/{buttonId}/tap")
        Observable<Object> tap(@Path("mediaId") String mediaId, @Path("buttonId") String buttonId);
    }

    public InteractiveImages interactiveImages;

    public API() {
        // The base URL comes from the liveportrait.api system property when it is set, otherwise
        // from the default given with it.
        Retrofit.Builder builder = new Retrofit.Builder();

        // Add base url
        builder.baseUrl(System.getProperty("liveportrait.api", "https://my.studio.example/api/"));

        // HTTP Client with Interceptor
        OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder();
        // The lambda reads deviceID on each request, so requests made after init carry the ID even
        // though this constructor runs first.
        okClientBuilder.addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();

            request.addHeader("Api-Key", "YOUR_API_KEY");
            request.addHeader("Accept", "application/json");
            request.addHeader("X-LP-Device-ID", deviceID);
            request.addHeader("X-LP-Language", Locale.getDefault().toString());
            request.addHeader("X-LP-Device-Manufacturer", Build.MANUFACTURER);
            request.addHeader("X-LP-Device-Model", Build.MODEL);
            request.addHeader("X-LP-OS", Build.VERSION.RELEASE);
            // Locale.US keeps the number in ASCII digits; with the values in BuildConfig this
            // yields "Android 1.0.0 2".
            request.addHeader("X-LP-App-Version", String.format(Locale.US, "Android %s %d", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));
            return chain.proceed(request.build());
        });
        builder.client(okClientBuilder.build());

        // Add converter for data
        builder.addConverterFactory(GsonConverterFactory.create());
        // Lets interface methods return RxJava 2 Observables; a call goes out only when the
        // Observable is subscribed to.
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        Retrofit retrofit = builder.build();

        // Create API interface
        interactiveImages = retrofit.create(InteractiveImages.class);
    }

    private String deviceID;

    public void init(Context context) {
        deviceID = getDeviceID(context);
    }

    private String getDeviceID(Context context) {
        // Stays empty when no Context is given, so the header is still sent.
        String androidId = "";
        if (context != null)
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public void download(String url, SuccessListener<Bitmap> successListener, ErrorListener errorListener) {
        BitmapDownloadTask task = new BitmapDownloadTask(successListener, errorListener);
        task.execute(url);
    }
}
