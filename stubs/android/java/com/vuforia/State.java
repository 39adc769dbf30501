// Stand-in for the Vuforia SDK, which no package registry serves: only the members this app calls.
// Its camera and image tracker see the photos named by the system property vuforia.targets
// (comma-separated names, read on every frame).
// What the tracker found in one camera frame.
package com.vuforia;

import java.util.List;

public class State {

    private final List<TrackableResult> trackableResults;

    State(List<TrackableResult> trackableResults) {
        this.trackableResults = trackableResults;
    }

    public List<TrackableResult> getTrackableResults() {
        return trackableResults;
    }
}
