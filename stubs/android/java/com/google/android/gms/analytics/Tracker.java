// Stand-in for Google Analytics' Tracker (not served): takes its tracking id from its tracker XML and logs each hit.
package com.google.android.gms.analytics;

import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private String trackingId;
    private String screenName;

    Tracker(XmlResourceParser config) {
        try {
            for (int event = config.next(); event != XmlPullParser.END_DOCUMENT; event = config.next()) {
                if (event == XmlPullParser.START_TAG && "ga_trackingId".equals(config.getAttributeValue(null, "name")))
                    trackingId = config.nextText();
            }
        } catch (Exception e) {
            Log.e("GAv4", "Could not read the tracker configuration", e);
        } finally {
            config.close();
        }
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only logs the hit under the tag GAv4, unlike the library, which queues it for dispatch to
     * Google Analytics.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> params = new HashMap<>(hit);
        params.put("tid", trackingId);
        if (screenName != null)
            params.put("cd", screenName);
        Log.i("GAv4", "Hit " + params);
    }
}
