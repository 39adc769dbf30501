/*
 * Builds a row of image buttons from the buttons listed in a MediaInfo, replacing any row shown
 * before. Each button's image is requested from ButtonImageCache and set when delivered. A tap
 * reports the tap through API on an IO thread, passes the button to OSManager to act on, and adds
 * a history entry, in that order.
 */
package com.bradefen.liveportrait.views.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradefen.liveportrait.R;
import com.bradefen.liveportrait.control.API;
import com.bradefen.liveportrait.control.OSManager;
import com.bradefen.liveportrait.control.history.HistoryManager;
import com.bradefen.liveportrait.control.mediainfo.Button;
import com.bradefen.liveportrait.control.mediainfo.ButtonImageCache;
import com.bradefen.liveportrait.control.mediainfo.MediaInfo;
import com.bradefen.liveportrait.views.AlphaImageButton;

import io.reactivex.schedulers.Schedulers;

public class ActionButtonsView extends LinearLayout {

    public ActionButtonsView(Context context) {
	super(context);
    }

    public ActionButtonsView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public ActionButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
    }

    public ActionButtonsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void update(MediaInfo mediaInfo) {
	// Cleared first so a null or button-less MediaInfo leaves an empty row rather than stale
	// buttons.
	removeAllViews();

	if (mediaInfo == null || mediaInfo.buttons == null) {
	    return;
	}

	for (Button button : mediaInfo.buttons) {
	    AlphaImageButton buttonView = new AlphaImageButton(getContext());
	    addView(buttonView);
	    // Each button is a square of video_button_size pixels with a small left margin only, so
	    // the first button is also offset from the row's start.
	    final int size = getResources().getDimensionPixelSize(R.dimen.video_button_size);
	    final int margin = getResources().getDimensionPixelSize(R.dimen.margin_small);
	    final LayoutParams lp = new LayoutParams(size, size);
	    lp.setMargins(margin, 0, 0, 0);
	    buttonView.setLayoutParams(lp);
	    buttonView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    // The failure callback does nothing, so a button whose image can't be loaded stays blank
	    // but still responds to taps.
	    ButtonImageCache.INSTANCE.getButtonImage(button, buttonView::setImageBitmap, () -> {});
	    buttonView.setOnClickListener((v) -> {
		notifyTap(mediaInfo, button);
		OSManager.INSTANCE.clickButton(getContext(), button);
		HistoryManager.INSTANCE.addHistoryEntry(getContext(), mediaInfo, button);
	    });
	}
    }

    private void notifyTap(final MediaInfo mediaInfo, final Button button) {
	// Fire-and-forget: the response is ignored, errors are only printed, and the subscription is
	// not kept, so it can't be cancelled.
	API.INSTANCE.interactiveImages.tap(mediaInfo.id, button.id)
		.subscribeOn(Schedulers.io())
		.subscribe(
			(tapResponse) -> { /* nothing to do */ },
			(error) -> OSManager.INSTANCE.printError(error)
		);
    }
}
