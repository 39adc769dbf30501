// Stand-in for the Vuforia SDK, which no package registry serves: only the members this app calls.
// Its camera and image tracker see the photos named by the system property vuforia.targets
// (comma-separated names, read on every frame).
// The image tracker: while recognition runs every photo in view is found; otherwise only photos
// found before and still in view stay tracked.
package com.vuforia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ObjectTracker {

    private static final ObjectTracker INSTANCE = new ObjectTracker();

    private boolean started;
    private boolean recognizing;
    private Set<String> tracked = new HashSet<>();

    public static ObjectTracker getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = Vuforia.isInitialized();
    }

    public void stop() {
        started = false;
        tracked.clear();
    }

    public void startRecognition() {
        recognizing = true;
    }

    public void stopRecognition() {
        recognizing = false;
    }

    State update() {
        List<TrackableResult> results = new ArrayList<>();
        Set<String> found = new HashSet<>();
        if (started && CameraDevice.getInstance().isStarted()) {
            for (String name : System.getProperty("vuforia.targets", "").split(",")) {
                name = name.trim();
                if (!name.isEmpty() && (recognizing || tracked.contains(name)) && found.add(name))
                    results.add(new TrackableResult(name));
            }
        }
        tracked = found;
        return new State(results);
    }
}
