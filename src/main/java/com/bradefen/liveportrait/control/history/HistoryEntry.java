package com.bradefen.liveportrait.control.history;

import com.bradefen.liveportrait.control.mediainfo.Button;

import java.util.Date;

/**
 * One tapped button, when it was tapped and the title of the photo it belongs to.
 */
public class HistoryEntry {
    public Button button;
    public Date date;
    public String title;

    public HistoryEntry(Button button, Date date, String title) {
        this.button = button;
        this.date = date;
        this.title = title;
    }
}
