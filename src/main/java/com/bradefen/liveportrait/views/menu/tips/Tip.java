/*
 * Holds a page's title, body text and the drawable resource id of its picture.
 */
package com.bradefen.liveportrait.views.menu.tips;

/**
 * One page of the how-to pager.
 */
public class Tip {

    public String title;
    public String text;
    public int imageResource;

    public Tip(String title, String text, int imageResource) {
	this.title = title;
	this.text = text;
	this.imageResource = imageResource;
    }
}
