package com.bradefen.liveportrait.control.mediainfo;

import java.util.List;

/**
 * State of one interactive image as the studio API sends it. Field names follow its JSON.
 */
public class MediaInfo {
    public String id;
    public String title;
    public String video_url;
    public String auto_forward_url;
    public boolean video_can_be_downloaded;
    public boolean force_full_screen;
    public List<Button> buttons;
}
