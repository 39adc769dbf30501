/*
 * Wires an ARFragment to the views of its inflated layout using Butter Knife's helpers. The
 * constructor looks up each required view by id and stores it in the fragment's fields, casting it
 * where a specific type is needed. It also attaches debounced click listeners that forward to the
 * fragment's handler methods. The six clickable views are kept here as well, so unbind can later
 * detach their listeners. unbind may run at most once per binding; afterwards the fragment's view
 * fields are null and no view reaches the fragment through a listener.
 */
package com.bradefen.liveportrait.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradefen.liveportrait.R;
import com.bradefen.liveportrait.views.videoplayer.ActionButtonsView;

public class ARFragment_ViewBinding implements Unbinder {
  private ARFragment target;

  /**
   * Each view that got a click listener is held here only so unbind can remove that listener; the
   * fragment itself keeps no field for the menu and full-screen-close buttons.
   */
  private View torchButtonView;

  private View pausePlayButtonView;

  private View fullScreenButtonView;

  private View downloadButtonView;

  private View menuButtonView;

  private View fullScreenCloseButtonView;

  /**
   * source is the root of the fragment's layout. Every lookup here is required, so a missing id or
   * a view of the wrong class stops construction with an IllegalStateException whose message
   * includes the quoted field or method description.
   */
  public ARFragment_ViewBinding(final ARFragment target, View source) {
    this.target = target;

    View view;
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraView'", FrameLayout.class);
    target.splash = Utils.findRequiredView(source, R.id.splash, "field 'splash'");
    // One lookup serves two bindings: after a checked cast to AlphaImageButton the view becomes
    // the btnFlash field, and it is also the click target for onTorch.
    view = Utils.findRequiredView(source, R.id.button_torch, "field 'btnFlash' and method 'onTorch'");
    target.btnFlash = Utils.castView(view, R.id.button_torch, "field 'btnFlash'", AlphaImageButton.class);
    torchButtonView = view;
    // The debouncing listener ignores rapid repeat clicks. The anonymous class captures target,
    // which is why unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTorch();
      }
    });
    target.imageViewOverlay = Utils.findRequiredView(source, R.id.videoplayback_imageview_overlay, "field 'imageViewOverlay'");
    target.focusWidgetHolder = Utils.findRequiredView(source, R.id.focus_widget_holder, "field 'focusWidgetHolder'");
    target.focusWidget = Utils.findRequiredView(source, R.id.focus_widget, "field 'focusWidget'");

    target.uiAR = Utils.findRequiredView(source, R.id.ui_ar, "field 'uiAR'");
    target.uiMain = Utils.findRequiredView(source, R.id.ui_main, "field 'uiMain'");
    target.uiVideo = Utils.findRequiredView(source, R.id.ui_video, "field 'uiVideo'");

    target.uiLoading = Utils.findRequiredView(source, R.id.ui_video_loading, "field 'uiLoading'");
    target.videoLoadingProgress = Utils.findRequiredViewAsType(source, R.id.video_loading_progress, "field 'videoLoadingProgress'", ProgressBar.class);

    target.uiPlaying = Utils.findRequiredView(source, R.id.ui_video_playing, "field 'uiPlaying'");
    target.videoProgress = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'videoProgress'", SeekBar.class);
    target.videoTime = Utils.findRequiredViewAsType(source, R.id.video_time, "field 'videoTime'", TextView.class);
    target.videoDuration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'videoDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_pause_play, "field 'buttonPausePlay' and method 'onPausePlay'");
    target.buttonPausePlay = Utils.castView(view, R.id.button_pause_play, "field 'buttonPausePlay'", AlphaImageButton.class);
    pausePlayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPausePlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_fullscreen, "field 'buttonFullScreen' and method 'onFullScreen'");
    target.buttonFullScreen = Utils.castView(view, R.id.button_fullscreen, "field 'buttonFullScreen'", AlphaImageButton.class);
    fullScreenButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_download, "field 'buttonDownload' and method 'onDownload'");
    target.buttonDownload = Utils.castView(view, R.id.button_download, "field 'buttonDownload'", AlphaImageButton.class);
    downloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownload();
      }
    });

    target.uiVideoFullScreen = Utils.findRequiredView(source, R.id.ui_video_fullscreen, "field 'uiVideoFullScreen'");
    target.labelVideoTitle = Utils.findRequiredViewAsType(source, R.id.label_video_title, "field 'labelVideoTitle'", TextView.class);

    target.menuContainer = Utils.findRequiredView(source, R.id.menu_container, "field 'menuContainer'");

    target.actionButtons = Utils.findRequiredViewAsType(source, R.id.action_buttons, "field 'actionButtons'", ActionButtonsView.class);

    // The menu and full-screen-close buttons are bound only for clicks. Nothing is stored on the
    // fragment for them, so only this binding holds those views.
    view = Utils.findRequiredView(source, R.id.button_menu, "method 'onMenu'");
    menuButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_fullscreen_close, "method 'onFullScreenClose'");
    fullScreenCloseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullScreenClose();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled before any clearing, so a second unbind
    // call hits the check and throws instead of clearing twice.
    ARFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the view hierarchy be released while the fragment
    // instance itself lives on.
    target.cameraView = null;
    target.splash = null;
    target.btnFlash = null;
    target.imageViewOverlay = null;
    target.focusWidgetHolder = null;
    target.focusWidget = null;

    target.uiAR = null;
    target.uiMain = null;
    target.uiVideo = null;

    target.uiLoading = null;
    target.videoLoadingProgress = null;

    target.uiPlaying = null;
    target.videoProgress = null;
    target.videoTime = null;
    target.videoDuration = null;
    target.buttonPausePlay = null;
    target.buttonFullScreen = null;
    target.buttonDownload = null;

    target.uiVideoFullScreen = null;
    target.labelVideoTitle = null;

    target.menuContainer = null;

    target.actionButtons = null;

    // Listeners are removed too, because each anonymous listener holds the fragment; a view that
    // outlives this call would otherwise still invoke its handlers.
    torchButtonView.setOnClickListener(null);
    torchButtonView = null;
    pausePlayButtonView.setOnClickListener(null);
    pausePlayButtonView = null;
    fullScreenButtonView.setOnClickListener(null);
    fullScreenButtonView = null;
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
    fullScreenCloseButtonView.setOnClickListener(null);
    fullScreenCloseButtonView = null;
  }
}
