/*
 * Sets up process-wide services at startup and reports analytics hits. onCreate gives the API
 * singleton its Context and installs a ViewPump font interceptor with a default font. getTracker
 * lazily creates one Google Analytics Tracker per TrackerName and caches it in mTrackers;
 * measureScreen and sendEvent both send through the APP_TRACKER instance.
 */
package com.bradefen.liveportrait;

import android.app.Application;

import com.bradefen.liveportrait.control.API;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.HashMap;

public class LivePortraitApplication extends Application{

    @Override
    public void onCreate() {
        // Application.onCreate runs before any activity, so the API device ID is set before
        // screens issue requests.
        super.onCreate();

        // API Initialization
        API.INSTANCE.init(getApplicationContext());

        // Set custom font
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Bison-Regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
        .build());
    }

    // Google Analytics 구성은 xml 리소스 디렉터리에 XML 형식으로 저장됩니다.
    public enum TrackerName {
        APP_TRACKER, // 앱별 추적기
        GLOBAL_TRACKER, // 글로벌 추적기
        ECOMMERCE_TRACKER, // 전자상거래용 추적기
    }

    public int PROPERTY_ID = 1000;

    // Google Analytics 객체에 대한 참조
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    // 해당하는 TrackerName에 대한 Analytics Tracker를 검색합니다.
    synchronized Tracker getTracker(TrackerName trackerId) {
        // synchronized keeps two threads from each creating and storing a Tracker for the same
        // key; after the first call the cached instance is returned.
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerName.APP_TRACKER) {
                // APP_TRACKER and GLOBAL_TRACKER load the same configuration but remain separate
                // Tracker objects under separate keys; ECOMMERCE_TRACKER takes the else branch.
                t = analytics.newTracker(R.xml.global_tracker); // APP_TRACKER에도 global_tracker 구성 사용
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    public void measureScreen(String str) {
        // The screen name stays set on the tracker, so later hits from sendEvent also carry the
        // last screen reported here.
        Tracker t = getTracker(TrackerName.APP_TRACKER);

        // 화면의 이름을 정의하고 전송
        t.setScreenName(str);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void sendEvent(String category, String action, String label) {
        Tracker t =  getTracker(TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                        .setLabel(label)
                        .build());
    }
}
