package com.bradefen.liveportrait.control.mediainfo;

/**
 * An action button of a MediaInfo. type picks what OSManager.clickButton does with value.
 */
public class Button {
    public String id;
    public String type;
    public String value;
    public String image_url;
}
