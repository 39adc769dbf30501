// Stand-in for the Vuforia SDK, which no package registry serves: only the members this app calls.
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
