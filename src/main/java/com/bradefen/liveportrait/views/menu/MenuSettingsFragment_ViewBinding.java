/*
 * Connects the settings fragment to its layout: it stores the two toggle buttons and the size
 * label on the fragment and routes clicks on six views to the matching handlers through debouncing
 * listeners. unbind nulls the fragment's fields, removes all six listeners, then runs the base
 * unbind.
 */
package com.bradefen.liveportrait.views.menu;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradefen.liveportrait.R;
import com.bradefen.liveportrait.views.AlphaImageButton;

public class MenuSettingsFragment_ViewBinding extends BaseMenuFragment_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind, so it marks whether the bindings are still live.
   */
  private MenuSettingsFragment target;

  /**
   * References to the clickable views, held only so unbind can remove their click listeners.
   */
  private View vibrationView;
  private View autoFullscreenView;
  private View clearHistoryView;
  private View termsAndConditionsView;
  private View openSourceView;
  private View privacyPolicyView;

  @UiThread
  public MenuSettingsFragment_ViewBinding(final MenuSettingsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description names both the field and the method and appears in the exception thrown if
    // the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.button_vibration, "field 'buttonVibration' and method 'onVibration'");
    target.buttonVibration = Utils.castView(view, R.id.button_vibration, "field 'buttonVibration'", AlphaImageButton.class);
    vibrationView = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast double
    // tap runs onVibration once rather than flipping the setting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVibration();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_auto_fullscreen, "field 'buttonAutoFullscreen' and method 'onAutoFullscreen'");
    target.buttonAutoFullscreen = Utils.castView(view, R.id.button_auto_fullscreen, "field 'buttonAutoFullscreen'", AlphaImageButton.class);
    autoFullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoFullscreen();
      }
    });
    target.historySize = Utils.findRequiredViewAsType(source, R.id.historySize, "field 'historySize'", TextView.class);
    // Clear history, the two link buttons and the open-source button have no field on the
    // fragment, so only a listener is attached.
    view = Utils.findRequiredView(source, R.id.button_clear_history, "method 'onClearHistory'");
    clearHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_terms_and_conditions, "method 'onTermsAndConditions'");
    termsAndConditionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsAndConditions();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_open_source, "method 'onOpenSource'");
    openSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenSource();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_privacy_policy, "method 'onPrivacyPolicy'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyPolicy();
      }
    });
  }

  @Override
  public void unbind() {
    MenuSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonVibration = null;
    target.buttonAutoFullscreen = null;
    target.historySize = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the fragment and would otherwise keep it reachable from the view.
    vibrationView.setOnClickListener(null);
    vibrationView = null;
    autoFullscreenView.setOnClickListener(null);
    autoFullscreenView = null;
    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;
    termsAndConditionsView.setOnClickListener(null);
    termsAndConditionsView = null;
    openSourceView.setOnClickListener(null);
    openSourceView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;

    super.unbind();
  }
}
